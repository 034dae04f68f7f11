/*
 * Edits a list of project-experience entries passed in through the intent and hands the edited
 * list back as the activity result. Tapping the header's head_more view validates every entry
 * through onSave and, if all pass, returns RESULT_OK and finishes. add_layout appends a blank
 * entry with a placeholder date. The adapter holds the list being edited, and onSave reads it back
 * from the adapter before checking.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltalia.adapter.ProjectExperienceAdapter;
import com.meltalia.bean.FinancierDetails;
import com.meltalia.ui.BaseActivity;
import com.meltalia.ui.ScrollListView;
import com.meltalia.utils.ToastUtils;

import java.util.ArrayList;

public class ProjectExperienceActivity extends BaseActivity implements View.OnClickListener, ProjectExperienceAdapter.OnAdapterChangeListener {

    private ScrollView sv;
    private ScrollListView project_experience_lv;
    private ProjectExperienceAdapter adapter;
    private Bundle bundle;
    private int type = 0;
    private ArrayList<FinancierDetails.ExpirseListBean> list;
    private LinearLayout add_layout;
    private TextView save_tv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.project_experience_activity);
        bundle = new Bundle();
        bundle = getIntent().getExtras();
        // Needs extras on the launching intent; "type" reads as 0 when absent, and only 303 adds
        // the list to the result.
        type = bundle.getInt("type");
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.project_experiencce));
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(getString(R.string.complete));
        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        sv = (ScrollView) findViewById(R.id.sv);
        sv.smoothScrollTo(0, 0);
        project_experience_lv = (ScrollListView) findViewById(R.id.project_experience_lv);
        list = new ArrayList<>();
        // The list comes from the "content" extra and is passed straight to the adapter.
        list = (ArrayList<FinancierDetails.ExpirseListBean>) getIntent().getSerializableExtra("content");
        adapter = new ProjectExperienceAdapter(list, this);
        adapter.setOnAdapterChangeListener(this);
        project_experience_lv.setAdapter(adapter);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        findViewById(R.id.head_more).setOnClickListener(this);
        add_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.head_more:
                if (onSave()) {
                    switch (type) {
                        case 303:
                            // For any type other than 303 the result carries no extra, only
                            // RESULT_OK.
                            i.putExtra("projectExperience", list);
                            break;
                    }

                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.add_layout:
                FinancierDetails.ExpirseListBean e = new FinancierDetails.ExpirseListBean();
                // A new entry has record id 0, the placeholder date text and no content, so onSave
                // rejects it until a date is chosen.
                e.setRecordId(0);
                e.setEx_date(getString(R.string.time));
                e.setContent(null);
                adapter.addItem(e);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Checks entries in order and stops at the first bad one, showing a single toast. A date that
     * is empty or still the placeholder text fails first; content that is an empty string fails
     * next.
     */
    private boolean onSave() {
        boolean flag = true;
        // Reassigned to the adapter's current list, so the result sent back holds what the adapter
        // has now.
        list = adapter.getAllList();
        for (int i = 0; i < list.size(); i++) {
            String content = list.get(i).getContent();
            String date = list.get(i).getEx_date();

            if ("".equals(date) || getString(R.string.time).equals(date)) {
                ToastUtils.showShort(this, getString(R.string.project_experience_date_not_null));
                flag = false;
                break;
            } else if ("".equals(content)) {
                ToastUtils.showShort(this, getString(R.string.project_experience_content_not_null));
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    public void listRemove(int position) {
        // Only redraws; the adapter's own list supplies the rows.
        adapter.notifyDataSetChanged();
    }
}
