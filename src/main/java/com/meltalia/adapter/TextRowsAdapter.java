/*
 * Base for read-only detail lists. Each subclass turns an item into an array of strings, and
 * getView places them in order into up to three text views of the layout given at construction.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalia.R;

import java.util.List;

/**
 * Read-only rows of up to three texts (row_first, row_second, row_third of the row layout); a
 * missing text hides its view.
 */
public abstract class TextRowsAdapter<T> extends BaseAdapter {
    private static final int[] IDS = {R.id.row_first, R.id.row_second, R.id.row_third};
    private List<T> list;
    private LayoutInflater mLayoutInflater;
    private int layout;

    TextRowsAdapter(List<T> list, Context context, int layout) {
        this.list = list;
        this.layout = layout;
        mLayoutInflater = LayoutInflater.from(context);
    }

    abstract String[] getTexts(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mLayoutInflater.inflate(layout, viewGroup, false);
        }
        String[] texts = getTexts(list.get(i));
        // Example: a two-string item fills row_first and row_second and hides row_third; strings
        // past the third are ignored, and an id missing from the layout is skipped.
        for (int k = 0; k < IDS.length; k++) {
            TextView tv = (TextView) view.findViewById(IDS[k]);
            if (tv != null) {
                tv.setVisibility(k < texts.length ? View.VISIBLE : View.GONE);
                // Clearing the text of hidden views keeps a recycled row from carrying an older
                // item's text.
                tv.setText(k < texts.length ? texts[k] : "");
            }
        }
        return view;
    }
}
