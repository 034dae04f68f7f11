/*
 * Investor field picker: a label grid over IndustryListEntity items with the position_item on and
 * off backgrounds, reading each label's text and 0/1 selected flag straight from the item.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.InvestorDetails;

import java.util.ArrayList;

/**
 * 投资人选择投资领域
 */
public class IDFieldAdapater extends LabelGridAdapter<InvestorDetails.IndustryListEntity> {

    public IDFieldAdapater(Context cx, ArrayList<InvestorDetails.IndustryListEntity> list) {
        super(cx, list, R.drawable.position_item_on_bg, R.drawable.position_item_off_bg);
    }

    @Override
    String getText(InvestorDetails.IndustryListEntity item) {
        return item.getText();
    }

    @Override
    int getSelected(InvestorDetails.IndustryListEntity item) {
        return item.getSelected();
    }
}
