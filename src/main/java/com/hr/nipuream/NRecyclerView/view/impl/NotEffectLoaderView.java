/*
 * Shows a full-width text label and a progress spinner as a load-more footer, with no visual
 * change beyond swapping the text and toggling the spinner. init inflates the footer layout and
 * keeps references to both views. setState then maps each of the four known states to a label,
 * with the spinner shown only while loading. setState relies on those references, so it must not
 * run before init has created them.
 */
package com.hr.nipuream.NRecyclerView.view.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hr.nipuream.NRecyclerView.R;
import com.hr.nipuream.NRecyclerView.view.base.BaseLoaderView;

public class NotEffectLoaderView extends BaseLoaderView {

    private View loaderView;
    private TextView stateTv;
    private ProgressBar progressBar;

    public NotEffectLoaderView(Context context) {
        super(context);
    }

    @Override
    public void setState(int state) {
        // The base class handles the state first. Any state other than the four cases below leaves
        // the current text and spinner unchanged.
        super.setState(state);
        switch (state) {
            case LOADING_MORE:
                stateTv.setText(context.getString(R.string.loading));
                progressBar.setVisibility(VISIBLE);
                break;
            case IDLE:
                stateTv.setText(context.getString(R.string.pull_load_more));
                progressBar.setVisibility(GONE);
                break;
            case RELEASE_TO_LOAD:
                stateTv.setText(context.getString(R.string.release_load_more));
                progressBar.setVisibility(GONE);
                break;
            case NO_MORE:
                stateTv.setText(context.getString(R.string.no_more));
                progressBar.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The layout is inflated with no parent, so it carries no layout params of its own. The
        // explicit params below give it full width and only as much height as its content needs.
        loaderView = LayoutInflater.from(context).inflate(R.layout.loader_layout, null);
        stateTv = loaderView.findViewById(R.id.loader_state);
        progressBar = loaderView.findViewById(R.id.loader_progressbar);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(loaderView, lp);
    }
}
