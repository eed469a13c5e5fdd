/*
 * Filtering runs through the Filter. performFiltering builds a new match list from names,
 * publishResults swaps it into shown, and getCount, getItem and getView read only shown. names is
 * the list passed in, not a copy, so changes to it show at the next filtering.
 */
package com.cybezo.login.autocompletetext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Offers the names that start with the typed text (in any case), at most maxCount of them, in the
 * order of the list.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<String> names;
    private final int maxCount;
    private List<String> shown = new ArrayList<>();

    public AutoCompleteAdapter(Context context, ArrayList<String> names, int maxCount) {
        this.context = context;
        this.names = names;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public String getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is set.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence typed) {
                // A null text gives an empty prefix, which every name starts with, so the first
                // maxCount names are offered.
                String prefix = typed == null ? "" : typed.toString().toLowerCase(Locale.ROOT);
                List<String> matches = new ArrayList<>();
                for (String name : names) {
                    // After maxCount matches the loop still runs but adds nothing. With maxCount
                    // 3, names "Ann", "anna", "Bob", "ANDY", "al" and typed "a", the matches are
                    // Ann, anna, ANDY.
                    if (matches.size() < maxCount && name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                        matches.add(name);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence typed, FilterResults results) {
                // performFiltering runs off the main thread, so a fresh list is built there and
                // only swapped in here, keeping the views from reading a half-built list.
                shown = (List<String>) results.values;
                // With no matches the data set is invalidated, which lets the dropdown close;
                // otherwise the views are told to redraw.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
