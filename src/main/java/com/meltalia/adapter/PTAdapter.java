/*
 * Core team rows: the first line joins name and position with two spaces, the second shows the
 * introduction, and the third is hidden.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;
import com.meltalia.bean.ProjectInfo;

import java.util.List;

/**
 * 项目详情：核心团队
 */
public class PTAdapter extends TextRowsAdapter<ProjectInfo.TeamEntity> {

    public PTAdapter(List<ProjectInfo.TeamEntity> list, Context context) {
        super(list, context, R.layout.detail_row_item);
    }

    @Override
    String[] getTexts(ProjectInfo.TeamEntity item) {
        return new String[]{item.getName() + "  " + item.getPosition(), item.getIntroduce()};
    }
}
