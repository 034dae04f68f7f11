/*
 * Shows one of two selection grids, chosen by the "type" extra: 305 lists industries and allows
 * several picks, 306 lists financing stages and allows one. The list from the serialized "content"
 * extra is bound to its adapter. Item taps change each bean's selected flag in place, with 1
 * meaning selected and 0 meaning not. Tapping the header's more button puts the edited list into
 * the result intent under "industries" or "stages" and finishes.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltalia.adapter.FIndustriesAdapter;
import com.meltalia.adapter.FStageAdapter;
import com.meltalia.bean.FinancierDetails;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.ToastUtils;

import java.util.ArrayList;

public class FinancingSelectActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<FinancierDetails.StageListBean> stages;
    private int type = 0;
    private Bundle bundle;
    private LinearLayout industry_field_layout, financing_stage_layout;
    private GridView industry_field_gird_view, financing_stage_gird_view;
    private FIndustriesAdapter fIndustriesAdapter;
    private ArrayList<FinancierDetails.IndustriesBean> industries;
    private TextView save_tv;
    private FStageAdapter fStageAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.financing_select_activity);
        bundle = new Bundle();
        bundle = this.getIntent().getExtras();
        type = bundle.getInt("type");
    }

    @Override
    protected void initFindView() {
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(getString(R.string.complete));
        industry_field_layout = (LinearLayout) findViewById(R.id.industry_field_layout);
        financing_stage_layout = (LinearLayout) findViewById(R.id.financing_stage_layout);
        industry_field_gird_view = (GridView) findViewById(R.id.industry_field_gird_view);
        financing_stage_gird_view = (GridView) findViewById(R.id.financing_stage_gird_view);
        // Only the layout for the matching type is made visible here. For any other type, neither
        // list nor adapter is set up.
        switch (type) {
            case 305:
                title.setText(getString(R.string.industries_field));
                industry_field_layout.setVisibility(View.VISIBLE);
                industries = new ArrayList<>();
                industries = (ArrayList<FinancierDetails.IndustriesBean>) this.getIntent().getSerializableExtra("content");
                fIndustriesAdapter = new FIndustriesAdapter(this, industries);
                industry_field_gird_view.setAdapter(fIndustriesAdapter);
                break;
            case 306:
                title.setText(getString(R.string.now_financing_stage));
                financing_stage_layout.setVisibility(View.VISIBLE);
                stages = new ArrayList<>();
                stages = (ArrayList<FinancierDetails.StageListBean>) this.getIntent().getSerializableExtra("content");
                fStageAdapter = new FStageAdapter(this, stages);
                financing_stage_gird_view.setAdapter(fStageAdapter);
                break;
        }
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        findViewById(R.id.head_more).setOnClickListener(this);
        // Both grid listeners are attached whatever the type. Each grid only gets items, and so
        // only gets taps, when its own type was set up above.
        financing_stage_gird_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's selection index and the beans' selected flags are both updated.
                // The grid highlights the tapped stage, and the returned list records it.
                fStageAdapter.setSeclection(position);
                fStageAdapter.notifyDataSetChanged();
                showStages(position);
            }
        });
        industry_field_gird_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the item: an unselected industry (0) asks to become 1, and any
                // other value is set back to 0.
                if (industries.get(position).getSelected() == 0) {
                    showFied(position, 1);
                } else {
                    showFied(position, 0);
                }
            }
        });
    }

    /**
     * Counts the selected industries before changing anything. A request to select is refused once
     * three are already selected; a request to deselect always goes through. Example: with items
     * 0, 2 and 5 selected, tapping item 7 gives temp 3 and shows the up_to_three toast. Tapping
     * item 2 clears it and leaves two selected.
     */
    private void showFied(int selected, int status) {
        int temp = 0;
        for (int i = 0; i < industries.size(); i++) {
            if (industries.get(i).getSelected() == 1) {
                temp++;
            }
        }
        if (status == 0) {
            industries.get(selected).setSelected(status);
            fIndustriesAdapter.notifyDataSetChanged();
        } else {
            // at most three industries may be selected
            if (temp < 3) {
                industries.get(selected).setSelected(status);
                fIndustriesAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShort(this, getString(R.string.up_to_three));
            }
        }
    }

    private void showStages(int selected) {
        // After the loop, only the tapped position has selected 1 and every other stage has 0, so
        // the stage choice stays single.
        for (int i = 0; i < stages.size(); i++) {
            if (selected == i) {
                stages.get(i).setSelected(1);
            } else {
                stages.get(i).setSelected(0);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_more:
                Intent i = new Intent();
                // The result is set only for types 305 and 306. For any other type the button does
                // nothing and the screen stays open.
                switch (type) {
                    case 305:
                        i.putExtra("industries", industries);
                        setResult(RESULT_OK, i);
                        finish();
                        break;
                    case 306:
                        i.putExtra("stages", stages);
                        setResult(RESULT_OK, i);
                        finish();
                        break;
                }
                break;

        }
    }
}
