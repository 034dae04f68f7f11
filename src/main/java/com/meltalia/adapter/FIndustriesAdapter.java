/*
 * Financier industry picker: a label grid over IndustriesBean items with the position_item on and
 * off backgrounds, reading each label's text and 0/1 selected flag straight from the item.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.FinancierDetails;

import java.util.ArrayList;

/**
 * 融资方选择行业领域
 */
public class FIndustriesAdapter extends LabelGridAdapter<FinancierDetails.IndustriesBean> {

    public FIndustriesAdapter(Context cx, ArrayList<FinancierDetails.IndustriesBean> list) {
        super(cx, list, R.drawable.position_item_on_bg, R.drawable.position_item_off_bg);
    }

    @Override
    String getText(FinancierDetails.IndustriesBean item) {
        return item.getText();
    }

    @Override
    int getSelected(FinancierDetails.IndustriesBean item) {
        return item.getSelected();
    }
}
