/*
 * Project filter by stage: a label grid over Stage items with the industry_menu on and off shapes,
 * selected when the item's flag is 1.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.Stage;

import java.util.ArrayList;

/**
 * 项目筛选：阶段
 */
public class StageAdapter extends LabelGridAdapter<Stage> {

    public StageAdapter(Context cx, ArrayList<Stage> list) {
        super(cx, list, R.drawable.industry_menu_on_shape, R.drawable.industry_menu_off_shape);
    }

    @Override
    String getText(Stage item) {
        return item.getText();
    }

    @Override
    int getSelected(Stage item) {
        return item.getSelected();
    }
}
