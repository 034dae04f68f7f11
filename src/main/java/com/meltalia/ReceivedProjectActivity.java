/*
 * Shows the signed-in user's received projects as a paged list with pull-to-refresh and load-more.
 * On every onResume a new loading dialog is created and refresh fetches page 1. load fetches the
 * next page only while the server's last "more" value is non-zero. The fields type and currentPage
 * are set before each request and read when its callback arrives: type 0 replaces the list and
 * ends the refresh indicator, while type 1 appends and ends the load-more indicator. A tap opens
 * the project's details by record id. A long press asks for confirmation, then posts a delete and
 * removes the row locally on success. hideView switches between the list and an empty-state view
 * after each load or delete.
 */
package com.meltalia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hr.nipuream.NRecyclerView.view.NRecyclerView;
import com.hr.nipuream.NRecyclerView.view.base.BaseLayout;
import com.hr.nipuream.NRecyclerView.view.impl.NotEffectLoaderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.adapter.ReceivedProjectAdapter;
import com.meltalia.bean.Project;
import com.meltalia.bean.Status;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.ToastUtils;
import com.meltalia.widget.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已收到的项目
 */
public class ReceivedProjectActivity extends BaseActivity implements BaseLayout.RefreshAndLoadingListener, View.OnClickListener {

    /**
     * Empty-state view that hideView shows in place of the list whenever data has no items.
     */
    private LinearLayout not_project_view;
    private NRecyclerView recyclerMagicView;
    private ReceivedProjectAdapter adapter;
    private Dialog mLoadingDialog;
    /**
     * The list the adapter is built on and is handed again through setAllDatas; click positions
     * from the adapter index into it.
     */
    private List<Project> data = new ArrayList<>();
    private List<Project> currentDatas = new ArrayList<>();
    /**
     * Incremented by load before the request, and rolled back by loadFailed when that further page
     * fails.
     */
    private int currentPage = 1; // 目前页
    /**
     * The "more" value from the last successful page. It starts at 0, so load reports no more
     * pages until a response has set it.
     */
    private int more = 0;
    /**
     * 0 means a refresh and 1 means a further page. It is set by refresh or load just before
     * loadData and decides in showData and loadFailed whether to replace or append and which
     * indicator to end.
     */
    private int type = 0;
    private Dialog selectorDialog;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.received_project_activity);
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.received_project_title));

        not_project_view = (LinearLayout) findViewById(R.id.not_project_view);

        recyclerMagicView = (NRecyclerView) findViewById(R.id.recyclerMagicView);
        recyclerMagicView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMagicView.setLayoutManager(layoutManager);
        recyclerMagicView.setOnRefreshAndLoadingListener(this);
        // Inflated against the content view only for layout parameters (attachToRoot is false), so
        // the recycler view can add it as its footer.
        ViewGroup bottomView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_layout, (ViewGroup) findViewById(android.R.id.content), false);
        recyclerMagicView.setBottomView(bottomView);
        recyclerMagicView.setLoaderView(new NotEffectLoaderView(this));
        // The adapter gets the same list object that showData fills and deleteProject shrinks.
        adapter = new ReceivedProjectAdapter(data, this);
        recyclerMagicView.setAdapter(adapter);

        setOnClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh dialog is made on each resume, so the list is reloaded from page 1 whenever the
        // screen returns, for example after coming back from the details screen.
        mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
        refresh();
    }

    private void setOnClickListeners() {
        adapter.setOnItemClickListener(new ReceivedProjectAdapter.OnItemClickListener() {
            @Override
            public void onClick(View parent, int position) {
                // The clicked position is looked up in data, and its record id travels to
                // ProjectDetailsActivity as the "projectId" extra.
                int projectId = data.get(position).getRecordId();
                Intent intent = new Intent();
                intent.setClass(ReceivedProjectActivity.this, ProjectDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        adapter.setOnItemLongClickListener(new ReceivedProjectAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View parent, int position) {
                showDeleteDialog(position);
                // Returning true reports the long press as handled.
                return true;
            }
        });
    }

    /**
     * Sends a GET with the page number, the current session token and receivedFlag 1. A status
     * success of 1 passes the body to showData; any other status or a network error goes through
     * loadFailed.
     */
    private void loadData(int page) {
        String url = "https://www.app-service.example:81/api/project/list?";
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("sessionToken", tools.get_now_sessionToken());
        params.put("receivedFlag", 1);
        // NO_CACHE makes every page come from the network.
        OkGo.<String>get(url).tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Status status = JsonTools.getStatus("status", s);
                        if (status.getSuccess() == 1) {
                            showData(s);
                        } else {
                            String msg = status.getMsg();
                            Toast.makeText(ReceivedProjectActivity.this, msg, Toast.LENGTH_SHORT).show();
                            loadFailed();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadFailed();
                        ToastUtils.showShort(ReceivedProjectActivity.this, R.string.request_failed);
                    }
                });
    }

    /** Closes the dialog and ends the indicator; a failed further page is asked for again on the next pull. */
    private void loadFailed() {
        DialogUtils.closeDialog(mLoadingDialog);
        if (type == 1) {
            currentPage--;
            recyclerMagicView.endLoadingMore();
        } else {
            recyclerMagicView.endRefresh();
        }
    }

    /**
     * Parses the "content" array and the "more" flag. On a refresh the list is cleared first, and
     * each element is then mapped field by field into a new Project. For example, a refresh
     * returning 10 items leaves data at 10, and a following page of 10 brings it to 20. A missing
     * key or wrong type throws JSONException, which is printed and ends the parse at that point.
     */
    private void showData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonArray = json.getJSONArray("content");
            // Read before the items, so load's next decision uses this response's value.
            more = json.getInt("more");
            if (jsonArray != null) {
                // Only a refresh discards earlier rows; a further page is appended after them.
                if (type == 0) {
                    data.clear();
                    currentDatas.clear();
                }
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Project p = new Project();
                        p.setRecordId(((JSONObject) jsonArray.get(i)).getInt("recordId"));
                        p.setRead_count(((JSONObject) jsonArray.get(i)).getInt("read_count"));
                        p.setSummary(((JSONObject) jsonArray.get(i)).getString("summary"));
                        p.setPicturePath(((JSONObject) jsonArray.get(i)).getString("picturePath"));
                        p.setFinancing_geer(((JSONObject) jsonArray.get(i)).getString("financing_geer"));
                        p.setName(((JSONObject) jsonArray.get(i)).getString("name"));
                        p.setIndustry(((JSONObject) jsonArray.get(i)).getString("industry"));
                        p.setRecommend(((JSONObject) jsonArray.get(i)).getBoolean("recommend"));
                        p.setAuthentication(((JSONObject) jsonArray.get(i)).getInt("authentication"));
                        p.setIsread(((JSONObject) jsonArray.get(i)).getInt("isread"));
                        p.setDeliveryDate(((JSONObject) jsonArray.get(i)).getString("deliveryDate"));
                        data.add(p);
                    }

                    // Both branches hand over the whole list; they differ only in which indicator
                    // of the view is ended.
                    if (type == 0) {
                        adapter.setAllDatas(data);
                        recyclerMagicView.endRefresh();
                    } else {
                        adapter.setAllDatas(data);
                        recyclerMagicView.endLoadingMore();
                    }
                }
                hideView();
                // The dialog is closed only if it is still showing.
                if (mLoadingDialog.isShowing()) {
                    DialogUtils.closeDialog(mLoadingDialog);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除项目的对话框
     */
    private void showDeleteDialog(final int position) {
        // Inflated without a parent because the view becomes the dialog's content.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.delete_collection_project_d, null);
        selectorDialog = new Dialog(this, R.style.selectorDialog);
        selectorDialog.setContentView(dialogView);
        LinearLayout cancel_layout = (LinearLayout) dialogView.findViewById(R.id.cancel_layout);
        LinearLayout confirm_layout = (LinearLayout) dialogView.findViewById(R.id.confirm_layout);
        selectorDialog.show();
        // A tap outside the dialog dismisses it without deleting.
        selectorDialog.setCanceledOnTouchOutside(true);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorDialog.dismiss();
            }
        });
        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at the long press; the request runs first, then the
                // dialog closes.
                deleteProject(position);
                selectorDialog.dismiss();
            }
        });
    }

    /**
     * 删除项目
     */
    private void deleteProject(final int position) {
        final Project p = data.get(position);
        String url = "https://www.app-service.example:81/api/project/deleteProjectDelivery";
        HttpParams params = new HttpParams();
        // The server is told which project to delete by its record id, sent as projectId.
        params.put("projectId", p.getRecordId());
        params.put("sessionToken", tools.get_now_sessionToken());
        OkGo.<String>post(url).tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Status status = JsonTools.getStatus("status", s);
                        if (status.getSuccess() == 1) {
                            // The row is found again: a reload since the press may have moved it.
                            int index = data.indexOf(p);
                            // An index of -1 means the object is no longer in data; then no row is
                            // removed, but hideView still runs.
                            if (index >= 0) {
                                data.remove(index);
                                // Notifies only the removed row, so the rows after it shift up by
                                // one.
                                adapter.notifyItemRemoved(index);
                            }
                            hideView();
                        } else {
                            String msg = status.getMsg();
                            ToastUtils.showShort(ReceivedProjectActivity.this, msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    public void refresh() {
        // Resetting to page 1 and type 0 makes showData clear the list before adding the response.
        currentPage = 1;
        type = 0;
        loadData(currentPage);
    }

    @Override
    public void load() {
        // With more at 0 no request is sent, for example before any page has loaded or after the
        // server reports the last page.
        if (more != 0) {
            currentPage = currentPage + 1;
            type = 1;
            loadData(currentPage);
        } else {
            // Tells the recycler view that no further page exists.
            recyclerMagicView.pullNoMoreEvent();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 检查是否有数据
     */
    private void hideView() {
        // Called after each successful load and each delete, so the empty-state view tracks the
        // current size of data.
        if (data.size() == 0) {
            not_project_view.setVisibility(View.VISIBLE);
            recyclerMagicView.setVisibility(View.GONE);
        } else {
            recyclerMagicView.setVisibility(View.VISIBLE);
            not_project_view.setVisibility(View.GONE);
        }
    }


}
