/*
 * Edits the list of invested projects that arrives in the "content" extra and hands it back when
 * the user taps "complete". onCreateView reads the "type" extra, and initFindView builds the
 * adapter over the incoming list. onClick then either appends a blank entry or validates and
 * returns the list. onSave pulls the current list back from the adapter and rejects it if any
 * entry has empty or null text. RESULT_OK is set whenever validation passes, but the list is
 * attached under "project" only when type is 204.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltalia.adapter.AlreadyIPAdapter;
import com.meltalia.bean.InvestorDetails;
import com.meltalia.ui.BaseActivity;
import com.meltalia.ui.ScrollListView;
import com.meltalia.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 已投项目
 */
public class AlreadyIPActivity extends BaseActivity implements View.OnClickListener, AlreadyIPAdapter.OnAdapterChangeListener {
    private Bundle bundle;
    private int type = 0;
    private TextView save_tv;
    private ScrollView sv;
    private LinearLayout add_layout;
    private ScrollListView invested_project_lv;
    private ArrayList<InvestorDetails.ProjectListEntity> projectListEntityArrayList;
    private AlreadyIPAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.already_ip_activity);
        bundle = new Bundle();
        bundle = getIntent().getExtras();
        // type is read once here. 204 is the only value onClick acts on when building the result.
        type = bundle.getInt("type");
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.already_invested_project));
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(R.string.complete);
        sv = (ScrollView) findViewById(R.id.sv);
        //默认滑动到首部
        sv.smoothScrollTo(0, 0);
        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        projectListEntityArrayList = new ArrayList<InvestorDetails.ProjectListEntity>();
        // The adapter starts from this deserialized list. Rows added or edited later are read back
        // through adapter.getAllList() in onSave.
        projectListEntityArrayList = (ArrayList<InvestorDetails.ProjectListEntity>) getIntent().getSerializableExtra("content");
        invested_project_lv = (ScrollListView) findViewById(R.id.invested_project_lv);
        adapter = new AlreadyIPAdapter(projectListEntityArrayList, this);
        adapter.setOnAdapterChangeListener(this);
        invested_project_lv.setAdapter(adapter);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        save_tv.setOnClickListener(this);
        add_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.add_layout:
                // A new row has null text and value 0. Saving straight after adding therefore
                // fails validation until the user fills that row in.
                InvestorDetails.ProjectListEntity p = new InvestorDetails.ProjectListEntity();
                p.setText(null);
                p.setValue(0);
                adapter.addItem(p);
                adapter.notifyDataSetChanged();
                break;
            case R.id.save_tv:
                if (onSave()) {
                    switch (type) {
                        case 204:
                            i.putExtra("project", projectListEntityArrayList);
                            break;
                    }
                    // For any type other than 204, this still returns RESULT_OK, but with an empty
                    // intent.
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
        }
    }

    private boolean onSave() {
        boolean flag = true;
        // The field is replaced by the adapter's current list, so the data returned is what the
        // user edited, including added rows.
        projectListEntityArrayList = adapter.getAllList();
        for (int i = 0; i < projectListEntityArrayList.size(); i++) {
            String text = projectListEntityArrayList.get(i).getText();
            // Checking stops at the first row whose text is empty or null, so only one toast is
            // shown. For example, with texts ["A", null] the loop fails at index 1, and the method
            // returns false without finishing.
            if ("".equals(text) || text == null) {
                ToastUtils.showShort(this, getString(R.string.invested_project_content_not_null));
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    public void listRemove(int currentItem) {
        adapter.notifyDataSetChanged();
    }
}
