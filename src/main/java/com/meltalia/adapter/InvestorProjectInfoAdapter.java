/*
 * Lists an investor's invested projects, each row showing only the project name in its first text
 * view and hiding the rest.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.InvestorInfo;

import java.util.List;

/**
 * 投资人详情：已投项目
 */
public class InvestorProjectInfoAdapter extends TextRowsAdapter<InvestorInfo.ProjectListEntity> {

    public InvestorProjectInfoAdapter(List<InvestorInfo.ProjectListEntity> list, Context context) {
        super(list, context, R.layout.detail_row_item);
    }

    @Override
    String[] getTexts(InvestorInfo.ProjectListEntity item) {
        return new String[]{item.getName()};
    }
}
