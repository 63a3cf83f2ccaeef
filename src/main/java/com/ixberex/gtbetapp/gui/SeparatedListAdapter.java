package com.ixberex.gtbetapp.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that shows sections, each a header row followed by the rows of its own adapter.
 * @param <T> type of the section header items.
 */
public class SeparatedListAdapter<T> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /** Holds the sections in order and renders their header rows. */
    private final ArrayAdapter<T> headers;
    private final List<Adapter> sections = new ArrayList<>();

    public SeparatedListAdapter(ArrayAdapter<T> headers) {
        this.headers = headers;
    }

    public void addSection(T section, Adapter adapter) {
        headers.add(section);
        sections.add(adapter);
    }

    public void clearSections() {
        headers.clear();
        sections.clear();
    }

    /**
     * Returns {section index, position inside the section}; the header row is at -1.
     */
    private int[] locate(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getCount() + 1;
            if (position < size) {
                return new int[] {i, position - 1};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : sections) {
            count += adapter.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] location = locate(position);
        return location[1] < 0 ? headers.getItem(location[0]) : sections.get(location[0]).getItem(location[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] location = locate(position);
        if (location[1] < 0) {
            return headers.getView(location[0], convertView, parent);
        }
        return sections.get(location[0]).getView(location[1], convertView, parent);
    }

    /** Constant, because ListView reads it only once, in setAdapter. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }
}
