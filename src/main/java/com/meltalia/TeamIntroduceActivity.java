/*
 * Edit screen for a list of core-team members and a head count, returned to the caller as an
 * activity result. onCreateView reads the request type and the starting head count from the intent
 * extras. initFindView hands the passed member list to CoreTeamAdapter, and the add row appends
 * blank members through the adapter. Tapping Complete runs onSave, which takes the adapter's
 * current list and checks each member and the head count; only if all pass does the screen finish
 * with RESULT_OK.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltalia.adapter.CoreTeamAdapter;
import com.meltalia.bean.FinancierDetails;
import com.meltalia.ui.BaseActivity;
import com.meltalia.ui.ScrollListView;
import com.meltalia.utils.ToastUtils;

import java.util.ArrayList;

public class TeamIntroduceActivity extends BaseActivity implements View.OnClickListener, CoreTeamAdapter.OnAdapterChangeListener {

    private TextView save_tv;
    private LinearLayout add_layout;
    private ScrollView sv;
    private ScrollListView team_lv;
    private EditText team_count_edit;
    private ArrayList<FinancierDetails.TeamListBean> list;
    private CoreTeamAdapter adapter;
    private Bundle bundle;
    /**
     * Request type passed in by the caller; only 304 puts data into the result.
     */
    private int type = 0;
    private String companyPeople = "0";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.team_introduce_activity);
        bundle = new Bundle();
        // Expects the launching intent to carry extras with an int "type" and a String
        // "companyPeople"; the Bundle created on the line above is replaced here.
        bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        companyPeople = bundle.getString("companyPeople");
    }

    @Override
    protected void initFindView() {
        title.setText(R.string.core_team);
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(getString(R.string.complete));
        team_count_edit = (EditText) findViewById(R.id.team_count_edit);
        team_count_edit.setText(companyPeople);
        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        sv = (ScrollView) findViewById(R.id.sv);
        sv.smoothScrollTo(0, 0);
        team_lv = (ScrollListView) findViewById(R.id.team_lv);
        team_count_edit = (EditText) findViewById(R.id.team_count_edit);
        list = new ArrayList<>();
        // Replaces the empty list just made with the caller's "content" extra, and the adapter is
        // built on it.
        list = (ArrayList<FinancierDetails.TeamListBean>) getIntent().getSerializableExtra("content");
        adapter = new CoreTeamAdapter(list, TeamIntroduceActivity.this);
        adapter.setOnAdapterChangeListener(this);
        team_lv.setAdapter(adapter);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        findViewById(R.id.head_more).setOnClickListener(this);
        add_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.head_more:
                //完成
                if (onSave()) {
                    // Only type 304 fills the result with the edited members and the trimmed head
                    // count; any other type still returns RESULT_OK, but with an empty intent.
                    switch (type) {
                        case 304:
                            intent.putExtra("coreTeams", list);
                            intent.putExtra("companyPeople", companyPeople);
                            break;
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.add_layout:
                //添加团队成员
                FinancierDetails.TeamListBean t = new FinancierDetails.TeamListBean();
                // A new member has record id 0 and null text fields, so onSave rejects the form
                // until that member's name, position and introduction are filled in.
                t.setRecordId(0);
                t.setName(null);
                t.setPosition(null);
                t.setIntroduce(null);
                t.setHistory(null);
                adapter.addItem(t);
                adapter.notifyDataSetChanged();
                break;

        }
    }

    private boolean onSave() {
        boolean success = true;
        // Reads the adapter's list, so the edits made in the rows are what gets checked and
        // returned.
        list = adapter.getAllList();
        // Stops at the first member with an empty name, then position, then introduction, and
        // shows that field's message; later members are not checked.
        for (int i = 0; i < list.size(); i++) {

            String name = list.get(i).getName();
            String position = list.get(i).getPosition();
            String introduce = list.get(i).getIntroduce();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(this, getString(R.string.team_people_name_not_null));
                success = false;
                return success;
            } else if (TextUtils.isEmpty(position)) {
                ToastUtils.showShort(this, getString(R.string.team_people_position_not_null));
                success = false;
                return success;
            } else if (TextUtils.isEmpty(introduce)) {
                ToastUtils.showShort(this, getString(R.string.team_people_introduce_not_null));
                success = false;
                return success;
            }
        }
        // The trimmed head count is stored even when empty, but an empty value makes onSave return
        // false after the member checks pass.
        companyPeople = team_count_edit.getText().toString().trim();
        if ("".equals(companyPeople)) {
            ToastUtils.showShort(TeamIntroduceActivity.this, getString(R.string.team_people_count_not_null));
            success = false;

        }
        return success;
    }

    @Override
    public void listRemove(int index) {
        adapter.notifyDataSetChanged();
    }
}
