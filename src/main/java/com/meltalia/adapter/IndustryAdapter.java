/*
 * Project filter by industry: a label grid over Industry items with the industry_menu on and off
 * shapes, selected when the item's flag is 1.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.Industry;

import java.util.ArrayList;

/**
 * 项目筛选：行业
 */
public class IndustryAdapter extends LabelGridAdapter<Industry> {

    public IndustryAdapter(Context cx, ArrayList<Industry> list) {
        super(cx, list, R.drawable.industry_menu_on_shape, R.drawable.industry_menu_off_shape);
    }

    @Override
    String getText(Industry item) {
        return item.getText();
    }

    @Override
    int getSelected(Industry item) {
        return item.getSelected();
    }
}
