package com.cybezo.contacts.addcontact.presenter;

import android.content.Context;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the entries of a member picker page and hands them, sorted by their sort key, to the page
 * on the UI thread. Subclasses say what is loaded, how it is sorted and which rows the list has.
 */
public abstract class AddMemberPresenter<T> {
    protected final BasePageInterface page;
    protected final IMemberSelectView<T> view;

    public AddMemberPresenter(BasePageInterface page, IMemberSelectView<T> view) {
        this.page = page;
        this.view = view;
    }

    protected abstract String getSearchHint();

    public abstract String getTitle(Context context);

    protected abstract String getSortKey(T item);

    public abstract void setupAdapter(ListDelegationAdapter adapter);

    protected abstract void loadData(NetCallBack<List<T>> callBack);

    public String getHint() {
        return getSearchHint();
    }

    public void load() {
        loadData(new NetCallBack<List<T>>() {
            @Override
            public void onSuccess(List<T> result) {
                final List<T> members = result == null ? new ArrayList<T>() : new ArrayList<>(result);
                // Entries without a key ("#" and the like included) go after the letters.
                Collections.sort(members, new Comparator<T>() {
                    @Override
                    public int compare(T a, T b) {
                        return sortKey(a).compareTo(sortKey(b));
                    }
                });
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showMembers(members);
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showLoadFailed(exception);
                    }
                });
            }
        });
    }

    private String sortKey(T item) {
        String key = getSortKey(item);
        if (key == null || key.isEmpty() || !Character.isLetter(key.charAt(0))) {
            return "\uffff";
        }
        return key.toUpperCase();
    }
}
