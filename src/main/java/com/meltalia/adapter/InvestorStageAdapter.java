/*
 * Investor filter by stage: a label grid over Stage items with the industry_menu on and off
 * shapes, selected when the item's flag is 1.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.Stage;

import java.util.ArrayList;

/**
 * 投资人筛选：投资阶段
 */
public class InvestorStageAdapter extends LabelGridAdapter<Stage> {

    public InvestorStageAdapter(Context cx, ArrayList<Stage> list) {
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
