/*
 * Draws text labels over the caller's list, which it keeps without copying. Changing an item's
 * selected flag and then refreshing the adapter restyles that label. Subclasses supply only the
 * label text and the 0/1 selected flag, while the constructor fixes the pair of backgrounds used
 * for the on and off looks.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalia.R;

import java.util.ArrayList;

/**
 * A grid of labels over the caller's live list, each styled "on" when its item is selected.
 */
public abstract class LabelGridAdapter<T> extends BaseAdapter {
    private Context mContext;
    private ArrayList<T> items;
    private LayoutInflater mLayoutInflater;
    private int onBackground, offBackground;

    LabelGridAdapter(Context cx, ArrayList<T> items, int onBackground, int offBackground) {
        mContext = cx;
        this.items = items;
        this.onBackground = onBackground;
        this.offBackground = offBackground;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    abstract String getText(T item);

    abstract int getSelected(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Recycled views are fully restyled below, both background and colour, so a reused
            // label never keeps its previous look.
            view = mLayoutInflater.inflate(R.layout.industry_menu_item, null);
        }
        TextView tv = (TextView) view.findViewById(R.id.label_tv);
        tv.setText(getText(items.get(i)));
        // Only a flag of exactly 1 counts as selected; 0 or any other value gets the off
        // background and gray text.
        if (getSelected(items.get(i)) == 1) {
            tv.setBackgroundResource(onBackground);
            tv.setTextColor(mContext.getResources().getColor(R.color.color_blue));
        } else {
            tv.setBackgroundResource(offBackground);
            tv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        return view;
    }
}
