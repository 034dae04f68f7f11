/*
 * Shows the user's favourited investors as a paged list from the server, with pull-to-refresh,
 * load-more, tap to open details and long-press to remove a favourite. refresh and load set
 * currentPage and actionType, and then loadData sends the request. When the reply arrives,
 * showData reads actionType again to decide whether to replace or append and which indicator to
 * end. The data list is shared by the adapter and the click handlers, and hideView picks the list
 * or the empty view from its size. Removal passes through a confirmation dialog and a server call,
 * and only a success reply removes the row.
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
import com.meltalia.adapter.InvestorAdapter;
import com.meltalia.bean.Investor;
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

public class MyCollectionInvestorActivity extends BaseActivity implements View.OnClickListener, BaseLayout.RefreshAndLoadingListener {

    private LinearLayout not_investor_view;
    private NRecyclerView recyclerMagicView;
    /**
     * This is the list instance the adapter is built with. showData and deleteInvestor change it in
     * place, and the click handlers index into it by adapter position, so its order must match
     * what is on screen.
     */
    private List<Investor> data = new ArrayList<>();
    private List<Investor> currentDatas = new ArrayList<>();
    private InvestorAdapter adapter;
    /**
     * Last page requested, starting at 1. load raises it before asking, and the error handler
     * lowers it again when a further page fails.
     */
    private int currentPage = 1;
    /**
     * The integer "more" from the latest page reply; any nonzero value lets load ask for the next
     * page. It starts at 0, so a load-more before the first reply only reports that nothing is
     * left.
     */
    private int more = 0;
    private Dialog mLoadingDialog;
    /**
     * 0 for a refresh, 1 for a load-more. It is set before each request and read when a reply
     * arrives, so each reply is handled as the kind of the most recent request.
     */
    private int actionType = 0;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.my_collection_investor_activity);
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.my_collection_investor));
        not_investor_view = (LinearLayout) findViewById(R.id.not_investor_view);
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
        // The adapter is given this same data list, so changes made to data appear once the
        // adapter is notified.
        adapter = new InvestorAdapter(data, this);
        recyclerMagicView.setAdapter(adapter);
        setOnClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new loading dialog replaces the previous reference each time, and showData and the
        // error handler close whichever one the field holds when the reply comes.
        mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
        // Runs every time the screen returns to the foreground, so the list is fetched again from
        // its first page after coming back from the details screen.
        refresh();
    }

    private void setOnClickListeners() {
        adapter.setOnItemClickListener(new InvestorAdapter.OnItemClickListener() {
            @Override
            public void onClick(View parent, int position) {
                int recordId = data.get(position).getRecordId();
                Intent intent = new Intent();
                intent.setClass(MyCollectionInvestorActivity.this, InvestorDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("recordId", recordId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        adapter.setOnItemLongClickListener(new InvestorAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View parent, int position) {
                showDeleteDialog(position);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Requests one page with the session token and favoriteFlag 1. The parameter shadows the field
     * of the same name, which is why the error handler reaches the field through
     * MyCollectionInvestorActivity.this.
     */
    private void loadData(int currentPage) {

        HttpParams params = new HttpParams();
        params.put("page", currentPage);
        params.put("sessionToken", tools.get_now_sessionToken());
        params.put("favoriteFlag", 1);

        OkGo.<String>get("https://www.app.example:81/api/investors/list?")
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
                        if (actionType == 1) {
                            // Example: with pages 1 and 2 shown, a load-more sets currentPage to
                            // 3; if it fails it drops back to 2, and the next load computes 3
                            // again.
                            MyCollectionInvestorActivity.this.currentPage--;
                            recyclerMagicView.endLoadingMore();
                        } else {
                            recyclerMagicView.endRefresh();
                        }
                        ToastUtils.showShort(MyCollectionInvestorActivity.this, R.string.request_failed);
                    }
                });
    }

    /**
     * Parses in order the "content" array, then "more", then each element. A missing key or wrong
     * type throws a JSONException, which stops at that point and skips the rest of this method
     * apart from printing the stack trace.
     */
    private void showData(String response) {
        try {
            JSONObject dataJson = new JSONObject(response);
            JSONArray jsonArray = dataJson.getJSONArray("content");
            more = dataJson.getInt("more");
            if (jsonArray != null) {

                // Rows are cleared only once a parsable reply has arrived, so a failed refresh
                // keeps the old list on screen.
                if (actionType == 0) {
                    data.clear();
                    currentDatas.clear();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    Investor investor = new Investor();
                    investor.setFinancingGeer(((JSONObject) jsonArray.get(i)).getString("financingGeer"));
                    investor.setPosition(((JSONObject) jsonArray.get(i)).getString("position"));
                    investor.setRecordId(((JSONObject) jsonArray.get(i)).getInt("recordId"));
                    investor.setAuthentication(((JSONObject) jsonArray.get(i)).getInt("authentication"));
                    investor.setCompany(((JSONObject) jsonArray.get(i)).getString("company"));
                    investor.setIndustries(((JSONObject) jsonArray.get(i)).getString("industries"));
                    investor.setReplyProjectCount(((JSONObject) jsonArray.get(i)).getString("replyProjectCount"));
                    investor.setRealName(((JSONObject) jsonArray.get(i)).getString("realName"));
                    investor.setUserImagePath(((JSONObject) jsonArray.get(i)).getString("userImagePath"));
                    investor.setTouchProjectsCount(((JSONObject) jsonArray.get(i)).getString("touchProjectsCount"));
                    investor.setGetprojectcount(((JSONObject) jsonArray.get(i)).getInt("getprojectcount"));
                    investor.setFavoriteCount(((JSONObject) jsonArray.get(i)).getInt("favoriteCount"));
                    // Rows are appended in reply order, so a row's adapter position equals its
                    // index in data.
                    data.add(investor);
                }

                if (actionType == 0) {
                    adapter.setAllDatas(data);
                    recyclerMagicView.endRefresh();
                } else {
                    adapter.setAllDatas(data);
                    recyclerMagicView.endLoadingMore();
                }
            }

            // Runs for both kinds of reply, so a first page with no items shows the empty view.
            hideView();

            if (mLoadingDialog.isShowing()) {
                DialogUtils.closeDialog(mLoadingDialog);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly one of the empty view and the list, chosen from data's size at the moment of
     * the call; used after each page and each removal.
     */
    private void hideView() {
        if (data.size() == 0) {
            not_investor_view.setVisibility(View.VISIBLE);
            recyclerMagicView.setVisibility(View.GONE);
        } else {
            recyclerMagicView.setVisibility(View.VISIBLE);
            not_investor_view.setVisibility(View.GONE);
        }
    }


    @Override
    public void refresh() {
        // Page 1 with actionType 0 makes showData replace the list rather than append to it.
        actionType = 0;
        currentPage = 1;
        loadData(currentPage);
    }

    @Override
    public void load() {
        // With more at 0 no request is sent and the loader is told no further pages exist.
        if (more != 0) {
            currentPage += 1;
            actionType = 1;
            loadData(currentPage);
        } else {
            //No more pages to load
            recyclerMagicView.pullNoMoreEvent();
        }
    }

    private Dialog selectorDialog;

    /**
     * Builds a fresh confirmation dialog on every long press and points selectorDialog at it. The
     * position captured here is passed unchanged to deleteInvestor on confirm.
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
                // The dialog closes at once; the row itself goes only when the server reply
                // reports success.
                deleteInvestor(position);
                selectorDialog.dismiss();
            }
        });
    }

    /**
     * Reads the record id at position when the request is built and removes the row at that same
     * position when the reply arrives, so data must keep its order between the two.
     */
    private void deleteInvestor(int position) {
        Investor investor = data.get(position);
        HttpParams params = new HttpParams();
        params.put("investorId", investor.getRecordId());
        params.put("sessionToken", tools.get_now_sessionToken());

        OkGo.<String>post("https://www.app.example:81/api/investors/investorFavorite")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Status status = JsonTools.getStatus("status", s);
                        // Only success 1 removes the row; any other value shows the server's msg
                        // as a toast and leaves the list as is.
                        if (status.getSuccess() == 1) {
                            try {
                                JSONObject json = new JSONObject(s);
                                // The reply must also hold a "content" object; without one,
                                // getJSONObject throws and the row stays despite the reported
                                // success.
                                JSONObject content = json.getJSONObject("content");

                                data.remove(position);
                                // Removing from the shared list and then calling notifyItemRemoved
                                // lets the adapter drop just that row; hideView then shows the
                                // empty view if it was the last.
                                adapter.notifyItemRemoved(position);
                                hideView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String msg = status.getMsg();
                            Toast.makeText(MyCollectionInvestorActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

}
