/*
 * Project experience rows: the date goes in the first text view, the content in the second, and
 * the third is hidden.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.ProjectInfo;

import java.util.List;

/**
 * 项目详情：项目经历
 */
public class PEAdapter extends TextRowsAdapter<ProjectInfo.ExperienceEntity> {

    public PEAdapter(List<ProjectInfo.ExperienceEntity> list, Context context) {
        super(list, context, R.layout.detail_row_item);
    }

    @Override
    String[] getTexts(ProjectInfo.ExperienceEntity item) {
        return new String[]{item.getEx_date(), item.getContent()};
    }
}
