/*
 * Lists plain industry strings, each string alone in the first text view of a field_item row.
 */
package com.meltalia.adapter;

import android.content.Context;

import com.meltalia.R;

import java.util.List;

/**
 * 项目详情：行业标签
 */
public class FieldAdapter extends TextRowsAdapter<String> {

    public FieldAdapter(List<String> list, Context context) {
        super(list, context, R.layout.field_item);
    }

    @Override
    String[] getTexts(String item) {
        return new String[]{item};
    }
}
