/*
 * Lets the user edit a list of financing-history entries and a total financing amount, then
 * returns them to the caller. onCreateView reads the "type" and "financing_money" extras.
 * initFindView binds the "content" extra's list to a HistoryInfoAdapter inside a ScrollListView.
 * Tapping the add row appends a blank entry. Tapping the header's more button runs onSave, which
 * reads the list back from the adapter and checks each entry and the amount; only when every check
 * passes does it set the result and finish.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltalia.adapter.HistoryInfoAdapter;
import com.meltalia.bean.FinancierDetails;
import com.meltalia.ui.BaseActivity;
import com.meltalia.ui.ScrollListView;
import com.meltalia.utils.ToastUtils;

import java.util.ArrayList;

public class FinancingHistoryActivity extends BaseActivity implements View.OnClickListener, HistoryInfoAdapter.OnAdapterChangeListener {
    private int type = 0;
    private Bundle bundle;
    private TextView save_tv;
    /**
     * Starts as the caller's value and is overwritten with the trimmed amount text whenever onSave
     * gets past the per-entry checks.
     */
    private String financingMoney = "0";
    private ArrayList<FinancierDetails.HistoryListBean> list;
    private ScrollListView history_lv;
    private HistoryInfoAdapter adapter;
    private LinearLayout add_layout;
    private EditText financing_amount;
    private ScrollView sv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.financing_history_activity);
        bundle = new Bundle();
        bundle = this.getIntent().getExtras();
        type = bundle.getInt("type");
        financingMoney = bundle.getString("financing_money");
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.input_financing_history));
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(getString(R.string.complete));
        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        sv = (ScrollView) findViewById(R.id.sv);
        sv.smoothScrollTo(0, 0);
        list = new ArrayList<>();
        // The empty list created just above is replaced by the caller's serialized "content"
        // extra; if that extra is absent, list is null.
        list = (ArrayList<FinancierDetails.HistoryListBean>) this.getIntent().getSerializableExtra("content");
        financing_amount = (EditText) findViewById(R.id.financing_amount);
        financing_amount.setText(financingMoney);
        history_lv = (ScrollListView) findViewById(R.id.history_lv);
        adapter = new HistoryInfoAdapter(list, this);
        adapter.setOnAdapterChangeListener(this);
        history_lv.setAdapter(adapter);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        findViewById(R.id.head_more).setOnClickListener(this);
        add_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.head_more:
                // The result is sent only when onSave passes. For any type other than 301 the
                // result is still RESULT_OK, but its intent carries no extras.
                if (onSave()) {
                    switch (type) {
                        case 301:
                            i.putExtra("financingHistory", list);
                            i.putExtra("financing_money", financingMoney);
                            break;
                    }
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.add_layout:
                // A new entry has record id 0 and uses the R.string.time text as its date. onSave
                // treats that text like an empty date, so the user must pick a real date before
                // saving.
                FinancierDetails.HistoryListBean h = new FinancierDetails.HistoryListBean();
                h.setRecordId(0);
                h.setFh_date(getString(R.string.time));
                h.setContent(null);
                adapter.addItem(h);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private boolean onSave() {
        boolean flag = true;
        // The list is read back from the adapter because entries are added and edited there. The
        // first entry with a missing or placeholder date, or with empty or null content, shows its
        // toast and stops the check.
        list = adapter.getAllList();
        for (int i = 0; i < list.size(); i++) {
            FinancierDetails.HistoryListBean h = list.get(i);
            if ("".equals(h.getFh_date()) || h.getFh_date() == null || getString(R.string.time).equals(h.getFh_date())) {
                ToastUtils.showShort(this, R.string.financing_history_time_not_null);
                flag = false;
                return flag;
            } else if ("".equals(h.getContent()) || h.getContent() == null) {
                ToastUtils.showShort(this, R.string.financing_history_content_not_null);
                flag = false;
                return flag;
            }
        }
        // The amount is read only after every entry has passed. An empty amount fails the save,
        // but financingMoney already holds the empty string by then.
        financingMoney = financing_amount.getText().toString().trim();
        if ("".equals(financingMoney)) {
            ToastUtils.showShort(this, getString(R.string.financing_money_not_null));
            flag = false;
        }
        return flag;
    }

    @Override
    public void listRemove(int currentItem) {
        adapter.notifyDataSetChanged();
    }
}
