/*
 * Lets the user pick investor positions, industries or stages from a grid and hands the edited
 * list back to the calling activity. The caller passes an int "type" (201 position, 202 industry,
 * 203 stage) and a serializable list under "content". onCreateView reads the type, and
 * initFindView shows the matching layout and binds that list to its adapter. Grid taps change each
 * entry's selected flag in place: positions allow one choice, industries and stages at most three.
 * Tapping head_more puts the same list into a result Intent under "position", "field" or "stage"
 * and finishes.
 */
package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltalia.adapter.IDFieldAdapater;
import com.meltalia.adapter.IDPositionAdapater;
import com.meltalia.adapter.IDStageAdapater;
import com.meltalia.bean.InvestorDetails;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 选择界面
 */

public class InvestorSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView save_tv;
    private GridView position_gird_view, field_gird_view, stage_gird_view;
    private LinearLayout position_layout, field_layout, stage_layout;
    private Bundle bundle;
    /**
     * Stays 0 until onCreateView reads the extra; a value other than 201, 202 or 203 sets no
     * title, binds no adapter and makes onClick return nothing.
     */
    private int type = 0;//选择类型
    private IDPositionAdapater positionAdapater;
    private IDFieldAdapater fieldAdapater;
    private IDStageAdapater stageAdapater;
    /**
     * Only the list matching type is filled; that one instance is shown by its adapter, changed by
     * taps and sent back as the result.
     */
    private ArrayList<InvestorDetails.PositionListEntity> positionListEntityList;
    private ArrayList<InvestorDetails.IndustryListEntity> industryListEntityList;
    private ArrayList<InvestorDetails.StageListMapEntity> stageListMapEntityList;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.investor_select_activity);
        bundle = new Bundle();
        bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the "type" key is absent, which falls through every case
        // below.
        type = bundle.getInt("type");
    }

    @Override
    protected void initFindView() {
        save_tv = (TextView) findViewById(R.id.save_tv);

        // The header text view is shown with the "complete" label for this screen.
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(getString(R.string.complete));

        position_layout = (LinearLayout) findViewById(R.id.position_layout);
        field_layout = (LinearLayout) findViewById(R.id.field_layout);
        stage_layout = (LinearLayout) findViewById(R.id.stage_layout);

        position_gird_view = (GridView) findViewById(R.id.position_gird_view);
        field_gird_view = (GridView) findViewById(R.id.field_gird_view);
        stage_gird_view = (GridView) findViewById(R.id.stage_gird_view);

        switch (type) {
            case 201://身份选择
                title.setText(getString(R.string.position_select));
                position_layout.setVisibility(View.VISIBLE);
                positionListEntityList = new ArrayList<>();
                // The cast expects the caller to have put a list of PositionListEntity under
                // "content"; the 202 and 203 branches expect their own entity types in the same
                // way.
                positionListEntityList = (ArrayList<InvestorDetails.PositionListEntity>) getIntent().getSerializableExtra("content");
                positionAdapater = new IDPositionAdapater(this, positionListEntityList);
                position_gird_view.setAdapter(positionAdapater);

                break;
            case 202://行业选择
                title.setText(getString(R.string.investment_field_select));
                field_layout.setVisibility(View.VISIBLE);
                industryListEntityList = new ArrayList<>();
                industryListEntityList = (ArrayList<InvestorDetails.IndustryListEntity>) getIntent().getSerializableExtra("content");
                fieldAdapater = new IDFieldAdapater(this, industryListEntityList);
                field_gird_view.setAdapter(fieldAdapater);
                break;
            case 203://阶段选择
                title.setText(getString(R.string.investment_stage_select));
                stage_layout.setVisibility(View.VISIBLE);
                stageListMapEntityList = new ArrayList<>();
                stageListMapEntityList = (ArrayList<InvestorDetails.StageListMapEntity>) getIntent().getSerializableExtra("content");
                stageAdapater = new IDStageAdapater(this, stageListMapEntityList);
                stage_gird_view.setAdapter(stageAdapater);
                break;
        }
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        // head_more is the only view wired to onClick, so it is the only way a result is returned.
        findViewById(R.id.head_more).setOnClickListener(this);

        position_gird_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter gets the tapped index and is redrawn; showPosition then rewrites the
                // selected flags that onClick sends back.
                positionAdapater.setSeclection(position);
                positionAdapater.notifyDataSetChanged();
                showPosition(position);
            }
        });

        field_gird_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A flag of 0 means unselected, so each tap asks for the opposite state; showFied
                // decides whether a select is allowed.
                if (industryListEntityList.get(position).getSelected() == 0) {
                    showFied(position, 1);
                } else {
                    showFied(position, 0);
                }

            }
        });

        stage_gird_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stageListMapEntityList.get(position).getSelected() == 0) {
                    showStage(position, 1);
                } else {
                    showStage(position, 0);
                }
            }
        });
    }

    /**
     * Counts the entries already selected, then applies the change. Clearing is always allowed,
     * but selecting needs fewer than three. Example: with entries 0, 2 and 5 selected (temp 3),
     * tapping 7 shows the up_to_three toast; tapping 2 first clears it, and 7 can then be
     * selected.
     */
    private void showStage(int selected, int status) {
        int temp = 0;
        for (int i = 0; i < stageListMapEntityList.size(); i++) {
            if (stageListMapEntityList.get(i).getSelected() == 1) {
                temp++;
            }
        }
        if (status == 0) {
            stageListMapEntityList.get(selected).setSelected(status);
            stageAdapater.notifyDataSetChanged();
        } else {
            if (temp < 3) {
                stageListMapEntityList.get(selected).setSelected(status);
                stageAdapater.notifyDataSetChanged();
            } else {
                ToastUtils.showShort(this, getString(R.string.up_to_three));
            }
        }

    }

    /**
     * Same three-entry limit as showStage, applied to the industry list and its adapter.
     */
    private void showFied(int selected, int status) {
        int temp = 0;
        for (int i = 0; i < industryListEntityList.size(); i++) {
            if (industryListEntityList.get(i).getSelected() == 1) {
                temp++;
            }
        }

        if (status == 0) {
            industryListEntityList.get(selected).setSelected(status);
            fieldAdapater.notifyDataSetChanged();
        } else {
            if (temp < 3) {
                industryListEntityList.get(selected).setSelected(status);
                fieldAdapater.notifyDataSetChanged();
            } else {
                ToastUtils.showShort(this, getString(R.string.up_to_three));
            }
        }

    }

    /**
     * Single choice: writes 1 at the tapped index and 0 everywhere else, so the previous choice is
     * cleared. Example: four entries and a tap on index 2 give flags 0, 0, 1, 0.
     */
    private void showPosition(int selected) {
        for (int i = 0; i < positionListEntityList.size(); i++) {
            if (selected == i) {
                positionListEntityList.get(i).setSelected(1);
            } else {
                positionListEntityList.get(i).setSelected(0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_more:
                Intent intent = new Intent();
                switch (type) {
                    case 201://身份选择
                        // The whole list goes back with its flags, not only the chosen entries, so
                        // the caller must read the selected flags itself.
                        intent.putExtra("position", positionListEntityList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case 202://行业选择
                        intent.putExtra("field", industryListEntityList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case 203://阶段选择
                        intent.putExtra("stage", stageListMapEntityList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                        break;
                }
                break;
        }
    }
}
