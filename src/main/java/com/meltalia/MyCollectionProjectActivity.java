/*
 * Lists the user's favourite projects page by page from the server, with pull-to-refresh,
 * load-more, tap to open project details and long-press to remove a favourite after confirmation.
 * refresh and load set currentPage and type before loadData sends the request. When the reply
 * arrives, showData reads type to replace or append and to end the matching indicator. The data
 * list is shared by the adapter, the click handlers and hideView, which shows the list or the
 * empty view depending on its size.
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
import com.meltalia.adapter.ProjectAdapter2;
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

public class MyCollectionProjectActivity extends BaseActivity implements View.OnClickListener, BaseLayout.RefreshAndLoadingListener {

    private LinearLayout not_project_view;
    private NRecyclerView recyclerMagicView;
    /**
     * The adapter is built on this very list, and the click handlers index it by adapter position.
     * showData and deleteProject therefore change it in place, and its order must stay that of the
     * screen.
     */
    private List<Project> data = new ArrayList<>();
    private List<Project> currentDatas = new ArrayList<>();
    private ProjectAdapter2 adapter;
    /**
     * Last page requested, reset to 1 by refresh. load raises it first, and a failed further page
     * lowers it back.
     */
    private int currentPage = 1;
    /**
     * Latest "more" value from the server; nonzero allows another page. Starting at 0 means a
     * load-more before any reply sends nothing.
     */
    private int more = 0;
    private Dialog mLoadingDialog;
    /**
     * 0 marks a refresh and 1 a load-more. showData and the error handler read it when the reply
     * comes back, so it reflects the latest request started.
     */
    private int type = 0;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.my_collection_project_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
        // Runs each time the screen returns to the foreground, so the list is refetched from page 1.
        refresh();
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.my_collection_project));
        not_project_view = (LinearLayout) findViewById(R.id.not_project_view);
        recyclerMagicView = (NRecyclerView) findViewById(R.id.recyclerMagicView);
        recyclerMagicView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMagicView.setLayoutManager(layoutManager);
        //Listen for pull-to-refresh and load-more
        recyclerMagicView.setOnRefreshAndLoadingListener(this);
        //Set the footer view
        ViewGroup bottomView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_layout, (ViewGroup) findViewById(android.R.id.content), false);
        recyclerMagicView.setBottomView(bottomView);
        recyclerMagicView.setLoaderView(new NotEffectLoaderView(this));
        // Created before the listeners below, which are set on it.
        adapter = new ProjectAdapter2(data, this);
        recyclerMagicView.setAdapter(adapter);

        adapter.setOnItemLongClickListener(new ProjectAdapter2.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View parent, int position) {
                // A long press opens the confirmation dialog instead of removing at once.
                showDeleteDialog(position);
                return true;
            }
        });

        adapter.setOnItemClickListener(new ProjectAdapter2.OnItemClickListener() {
            @Override
            public void onClick(View parent, int position) {
                int projectId = data.get(position).getRecordId();
                Intent intent = new Intent();
                intent.setClass(MyCollectionProjectActivity.this, ProjectDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The details screen is passed the record id under the key "projectId".
                bundle.putInt("projectId", projectId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches one page with the session token and favoriteFlag 1. The parameter hides the field of
     * the same name, so the error handler updates the field via MyCollectionProjectActivity.this.
     */
    private void loadData(int currentPage) {

        HttpParams params = new HttpParams();
        params.put("page", currentPage);
        params.put("sessionToken", tools.get_now_sessionToken());
        params.put("favoriteFlag", 1);

        OkGo.<String>get("https://www.app.example:81/api/project/list?")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        showData(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogUtils.closeDialog(mLoadingDialog);
                        // The indicator ends; a failed further page is asked for again on the next pull.
                        if (type == 1) {
                            // Example: with pages 1 and 2 shown, a load-more asks for 3; on
                            // failure currentPage returns to 2, and the next pull asks for 3
                            // again.
                            MyCollectionProjectActivity.this.currentPage--;
                            recyclerMagicView.endLoadingMore();
                        } else {
                            recyclerMagicView.endRefresh();
                        }
                        ToastUtils.showShort(MyCollectionProjectActivity.this, R.string.request_failed);
                    }
                });
    }

    private void showData(String response) {
        try {
            // The reply must hold a "content" array and an integer "more". Any missing key or
            // wrong type throws; the catch then shows what was read and ends the indicators.
            JSONObject dataJson = new JSONObject(response);
            JSONArray jsonArray = dataJson.getJSONArray("content");
            more = dataJson.getInt("more");
            if (jsonArray != null) {

                // Clearing waits for a parsable reply, so a failed refresh keeps the previous
                // rows.
                if (type == 0) {//cleared data
                    data.clear();
                    currentDatas.clear();
                }

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Project p = new Project();
                        // Each element must carry every key below with a matching type, or the
                        // exception stops the loop here; rows parsed before it stay in data.
                        p.setRecordId(((JSONObject) jsonArray.get(i)).getInt("recordId"));
                        p.setRead_count(((JSONObject) jsonArray.get(i)).getInt("read_count"));
                        p.setSummary(((JSONObject) jsonArray.get(i)).getString("summary"));
                        p.setPicturePath(((JSONObject) jsonArray.get(i)).getString("picturePath"));
                        p.setFinancing_geer(((JSONObject) jsonArray.get(i)).getString("financing_geer"));
                        p.setName(((JSONObject) jsonArray.get(i)).getString("name"));
                        p.setIndustry(((JSONObject) jsonArray.get(i)).getString("industry"));
                        // recommend must be a JSON boolean or the string "true" or "false", which
                        // getBoolean also accepts.
                        p.setRecommend(((JSONObject) jsonArray.get(i)).getBoolean("recommend"));
                        p.setAuthentication(((JSONObject) jsonArray.get(i)).getInt("authentication"));

                        data.add(p);
                    }

                    if (type == 0) {
                        // Both branches pass the same list and differ only in the indicator they
                        // end.
                        adapter.setAllDatas(data);
                        recyclerMagicView.endRefresh();
                    } else {
                        adapter.setAllDatas(data);
                        recyclerMagicView.endLoadingMore();
                    }
                }

                // Picks the empty view or the list from the final size of data.
                hideView();

                if (mLoadingDialog.isShowing()) {
                    DialogUtils.closeDialog(mLoadingDialog);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply still shows whatever data now holds, including rows appended
            // before the failure. It then ends both indicators without checking type and closes
            // the dialog.
            adapter.setAllDatas(data);
            recyclerMagicView.endRefresh();
            recyclerMagicView.endLoadingMore();
            hideView();
            DialogUtils.closeDialog(mLoadingDialog);
        }
    }

    private void hideView() {
        if (data.size() == 0) {
            not_project_view.setVisibility(View.VISIBLE);
            recyclerMagicView.setVisibility(View.GONE);
        } else {
            recyclerMagicView.setVisibility(View.VISIBLE);
            not_project_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void refresh() {
        // Page 1 with type 0 tells showData to replace the list instead of appending.
        currentPage = 1;
        type = 0;
        loadData(currentPage);

    }

    @Override
    public void load() {
        // With more at 0 nothing is requested, and the loader only shows that no pages remain.
        if (more != 0) {
            currentPage += 1;
            type = 1;
            loadData(currentPage);
        } else {
            //No more pages to load
            recyclerMagicView.pullNoMoreEvent();
        }
    }

    /**
     * Reads the record id at position when sending and removes the row at the same position when
     * the reply comes, so data must keep its order in between.
     */
    private void deleteProject(int position) {
        Project p = data.get(position);
        HttpParams params = new HttpParams();
        params.put("projectId", p.getRecordId());
        params.put("sessionToken", tools.get_now_sessionToken());

        OkGo.<String>post("https://www.app.example:81/api/project/projectFavorite")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Status status = JsonTools.getStatus("status", s);
                        // Only success 1 removes the row; otherwise the server's msg appears as a
                        // toast.
                        if (status.getSuccess() == 1) {
                            try {
                                JSONObject json = new JSONObject(s);
                                // A success reply without a "content" object throws here, and the
                                // row is then left in place.
                                JSONObject content = json.getJSONObject("content");

                                data.remove(position);
                                // notifyItemRemoved after the removal from the shared list updates
                                // just that row; hideView then shows the empty view if none
                                // remain.
                                adapter.notifyItemRemoved(position);
                                hideView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String msg = status.getMsg();
                            Toast.makeText(MyCollectionProjectActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private Dialog selectorDialog;

    /**
     * A new dialog is built on every long press and replaces the selectorDialog reference. The
     * position captured now reaches deleteProject only if the user confirms.
     */
    private void showDeleteDialog(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.delete_collection_project_d, null);
        selectorDialog = new Dialog(this, R.style.selectorDialog);
        selectorDialog.setContentView(view);
        LinearLayout cancel_layout = (LinearLayout) view.findViewById(R.id.cancel_layout);
        LinearLayout confirm_layout = (LinearLayout) view.findViewById(R.id.confirm_layout);

        selectorDialog.show();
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
                // The dialog is dismissed right away, before the server has answered.
                deleteProject(position);
                selectorDialog.dismiss();
            }
        });
    }
}
