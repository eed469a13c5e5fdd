package com.cybezo.widget.treelist.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree shown as a flat list: each visible node is one row, indented by its level. Children are
 * handed in per node (addChildNodes), which also opens the node; toggleNode closes and reopens a
 * node whose children are known. Nodes are told apart with equals.
 */
public abstract class TreeListViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Activity activity;
    /** The rows: the visible nodes in order. */
    private final List<Node<T>> visible = new ArrayList<>();

    private static class Node<T> {
        final T value;
        final int level;
        boolean expanded;
        List<Node<T>> children;

        Node(T value, int level) {
            this.value = value;
            this.level = level;
        }
    }

    public TreeListViewAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The top rows: the root's children at level 0; whatever was shown before is dropped.
     */
    public void setRootNodes(T root, List<T> children) {
        visible.clear();
        if (children != null) {
            for (T child : children) {
                visible.add(new Node<>(child, 0));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gives a visible node its children and opens it; a node not shown is ignored.
     */
    public void addChildNodes(T parent, List<T> children) {
        int index = indexOf(parent);
        if (index < 0) {
            return;
        }
        Node<T> node = visible.get(index);
        if (node.expanded) {
            collapse(index);
        }
        node.children = new ArrayList<>();
        if (children != null) {
            for (T child : children) {
                node.children.add(new Node<>(child, node.level + 1));
            }
        }
        expand(index);
        notifyDataSetChanged();
    }

    /**
     * Opens a closed node whose children are known, closes an open one.
     */
    public void toggleNode(T value) {
        int index = indexOf(value);
        if (index < 0) {
            return;
        }
        if (visible.get(index).expanded) {
            collapse(index);
        } else if (visible.get(index).children != null) {
            expand(index);
        }
        notifyDataSetChanged();
    }

    private void expand(int index) {
        Node<T> node = visible.get(index);
        node.expanded = true;
        visible.addAll(index + 1, node.children);
    }

    /** Removes every row below the node that is deeper than it. */
    private void collapse(int index) {
        Node<T> node = visible.get(index);
        node.expanded = false;
        while (index + 1 < visible.size() && visible.get(index + 1).level > node.level) {
            Node<T> removed = visible.remove(index + 1);
            removed.expanded = false;
        }
    }

    private int indexOf(T value) {
        for (int i = 0; i < visible.size(); i++) {
            if (visible.get(i).value.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** The values of the visible rows, in order. */
    public List<T> getNodes() {
        List<T> nodes = new ArrayList<>();
        for (Node<T> node : visible) {
            nodes.add(node.value);
        }
        return nodes;
    }

    public T getNode(int position) {
        return visible.get(position).value;
    }

    public boolean isExpanded(T value) {
        int index = indexOf(value);
        return index >= 0 && visible.get(index).expanded;
    }

    public int getLevel(T value) {
        int index = indexOf(value);
        return index >= 0 ? visible.get(index).level : 0;
    }

    /** Whether the node's children have been handed in. */
    public boolean hasChildNodes(T value) {
        int index = indexOf(value);
        return index >= 0 && visible.get(index).children != null;
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }
}
