/*
 * Financing history rows: the date goes in the first text view, the description in the second, and
 * the third is hidden.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.ProjectInfo;

import java.util.List;

/**
 * 项目详情：融资历史
 */
public class PHAdapter extends TextRowsAdapter<ProjectInfo.FinancingHistoryEntity> {

    public PHAdapter(List<ProjectInfo.FinancingHistoryEntity> list, Context context) {
        super(list, context, R.layout.detail_row_item);
    }

    @Override
    String[] getTexts(ProjectInfo.FinancingHistoryEntity item) {
        return new String[]{item.getFh_date(), item.getContent()};
    }
}
