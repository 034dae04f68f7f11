/*
 * Runs a keyword search for investors: every change of the query text restarts at page 1 and
 * fetches a page of results with OkGo, and pulling up at the end of the list fetches the next page
 * while the server reports more. The query listeners set searchContent, actionType and currentPage
 * before calling loadData. The asynchronous callback then reads actionType in showData to decide
 * whether the parsed rows replace or extend the data list that the adapter was built on. Tapping a
 * row opens the investor details screen, but only when a session token is present. Requests are
 * tagged with this activity, so a new search and onDestroy cancel any that are still pending.
 */
package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hr.nipuream.NRecyclerView.view.NRecyclerView;
import com.hr.nipuream.NRecyclerView.view.base.BaseLayout;
import com.hr.nipuream.NRecyclerView.view.impl.NotEffectLoaderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.adapter.InvestorAdapter;
import com.meltalia.bean.Investor;
import com.meltalia.ui.HorizontalDividerItemDecoration;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索找投资人界面
 *
 */
public class SearchInvestorActivity extends Activity implements View.OnClickListener,
        BaseLayout.RefreshAndLoadingListener {
    /**
     * Backing list shared with the adapter and the item click handler. It is cleared on a new
     * search or an emptied query and appended to for further pages.
     */
    private List<Investor> data = new ArrayList<Investor>();
    private List<Investor> currentDatas = new ArrayList<Investor>();
    private InvestorAdapter adapter;
    private SearchView searchView;
    private NRecyclerView recyclerMagicView;
    private int currentPage = 1;   //当前页面数
    /**
     * Holds the integer "more" field of the last parsed response. It starts at 0, so a pull before
     * any response has arrived asks for no page.
     */
    private int more = 0;  //是否加载更多
    /**
     * The callbacks read this field when the response arrives, not when the request was sent. Its
     * value at that moment decides whether rows are replaced or appended, and whether a failure
     * rolls back currentPage.
     */
    private int actionType = 0;  //0 重新搜索  1 加载更多
    /**
     * Latest query text; load reuses it so that further pages follow the current search.
     */
    private String searchContent = "";
    private LinearLayout not_investor_view;
    private LinearLayout investor_view;
    private ZrTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_investor_activity);

        initView();
    }

    /**
     * Builds the adapter before setOnClickListeners runs, because that method registers the row
     * click listener on the adapter.
     */
    private void initView(){
        tools=new ZrTools(this);
        searchView = (SearchView) findViewById(R.id.searchView);
        not_investor_view = (LinearLayout) findViewById(R.id.not_investor_view);
        investor_view = (LinearLayout) findViewById(R.id.investor_view);
        searchView.setSubmitButtonEnabled(false);
        // Shows the search field already expanded instead of as a collapsed icon.
        searchView.onActionViewExpanded();
        searchView.setIconifiedByDefault(false);

        SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setTextSize(14);

        recyclerMagicView = (NRecyclerView) findViewById(R.id.recyclerMagicView);
        recyclerMagicView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build(), 0);
        recyclerMagicView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMagicView.setLayoutManager(layoutManager);
        //设置下拉刷新监听
        recyclerMagicView.setOnRefreshAndLoadingListener(this);
        //设置是否开启下拉刷新
        recyclerMagicView.setPullRefreshEnable(false);
        //设置空布局
        ViewGroup adventureView = (ViewGroup) LayoutInflater.from(
                this).inflate(
                R.layout.adventure_layout,
                (ViewGroup) findViewById(android.R.id.content), false);
        recyclerMagicView.setAdtureView(adventureView);

        ViewGroup bottom_view = (ViewGroup) LayoutInflater.from(
                this).inflate(
                R.layout.bottom_layout,
                (ViewGroup) findViewById(android.R.id.content), false);
        recyclerMagicView.setBottomView(bottom_view);
        //设置footView
        recyclerMagicView.setLoaderView(new NotEffectLoaderView(this));
        // The adapter wraps the data list object itself, so clearing or filling data and then
        // notifying the adapter changes what the list shows.
        adapter = new InvestorAdapter(data,this);
        recyclerMagicView.setAdapter(adapter);

        //设置监听器
        setOnClickListeners();

    }

    private void setOnClickListeners(){
        findViewById(R.id.cancel).setOnClickListener(this);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchContent = query;
                // An empty submitted query sends no request and leaves the rows as they are.
                if (!"".equals(query)) {
                    actionType = 0;
                    currentPage = 1;
                    loadData(currentPage, query);
                }
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke sends a new page-1 request, and loadData cancels the previous
                // pending one. Typing three letters quickly therefore leaves at most the last
                // request running.
                searchContent = newText;
                if (!"".equals(searchContent)){
                    actionType = 0;
                    currentPage = 1;
                    loadData(currentPage,searchContent);
                }else{
                    actionType = 0;
                    currentPage = 1;
                    // An emptied query clears the rows locally without a request, and it leaves
                    // the result and no-result views at their current visibility.
                    data.clear();
                    currentDatas.clear();
                    adapter.notifyDataSetChanged();
                }

                return true;
            }
        });

        //Adapter单击事件
        adapter.setOnItemClickListener( new InvestorAdapter.OnItemClickListener() {
            @Override
            public void onClick(View parent, int position) {
                // A non-empty session token is required to open details; otherwise only a login
                // hint is shown.
                if (!"".equals(tools.get_now_sessionToken())){
                    // For example, a tap at adapter position 3 reads data.get(2).
                    int recordId = data.get(position - 1).getRecordId(); //位置比数据下标多1
                    Intent intent = new Intent();
                    intent.setClass(SearchInvestorActivity.this, InvestorDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("recordId", recordId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(SearchInvestorActivity.this,getString(R.string.should_login));
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Only the cancel view is routed here, and it closes the screen.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     *  请求网络获取投资人列表信息
     *
     */
    private void loadData(int currentPage,String content) {
        // The currentPage parameter hides the field of the same name, so the page requested is the
        // value the caller passed.
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", currentPage);
        httpParams.put("keyword", content);

        // tag(this) groups the request under this activity so it can be cancelled by tag: a new
        // request cancels the one still pending, whose rows would be out of date. Page and
        // keyword go out as query parameters.
        OkGo.getInstance().cancelTag(this);
        OkGo.get("https://www.search-host.example:81/api/investors/list?").tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        showData(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failure keeps the rows; a failed further page is asked for again on
                        // the next pull.
                        super.onError(call, response, e);
                        // If load has moved the page from 2 to 3 and that request fails, the page
                        // goes back to 2, so the next pull asks for page 3 again.
                        if (actionType == 1) {
                            SearchInvestorActivity.this.currentPage--;
                        }
                        // Ends the footer's loading state on failure too, so a further pull can
                        // start.
                        recyclerMagicView.endLoadingMore();
                    }

                });

    }

    /**
     *  显示数据信息
     *
     */
    private void showData(String s) {
        try {
            // The response must be an object holding a "content" array and an integer "more". A
            // missing key or a wrong type throws JSONException, which is only printed. In that
            // case the rows and view visibility stay unchanged and endLoadingMore is not called.
            final JSONObject jsonObject = new JSONObject(s);
            final JSONArray companyListArr = jsonObject.getJSONArray("content");
            // more is updated before the rows are parsed, so the next load decision follows this
            // response.
            more = jsonObject.getInt("more");
            // An empty content array for a new search shows the no-result view; an empty further
            // page keeps the rows already loaded.
            if (actionType == 0 && (companyListArr.toString().equals("[]") || companyListArr.toString() == null)) {  //为空时显示空界面
                investor_view.setVisibility(View.GONE);
                not_investor_view.setVisibility(View.VISIBLE);
            } else{
                not_investor_view.setVisibility(View.GONE);
                investor_view.setVisibility(View.VISIBLE);
            }
            if (companyListArr != null) {
                if (actionType ==0){
                    // The old rows are cleared only once new results arrive, so they stay on
                    // screen while a new search is in flight.
                    data.clear();
                    currentDatas.clear();
                }

                for (int i = 0; i < companyListArr.length(); i++) {
                    Investor investor = new Investor();
                    // Each array element must be an object carrying all twelve keys read below; a
                    // missing one throws and stops the parse part way.
                    investor.setFinancingGeer(((JSONObject) companyListArr.get(i)).getString("financingGeer"));
                    investor.setPosition(((JSONObject) companyListArr.get(i)).getString("position"));
                    investor.setRecordId(((JSONObject) companyListArr.get(i)).getInt("recordId"));
                    investor.setAuthentication(((JSONObject) companyListArr.get(i)).getInt("authentication"));
                    investor.setCompany(((JSONObject) companyListArr.get(i)).getString("company"));
                    investor.setIndustries(((JSONObject) companyListArr.get(i)).getString("industries"));
                    investor.setReplyProjectCount(((JSONObject) companyListArr.get(i)).getString("replyProjectCount"));
                    investor.setRealName(((JSONObject) companyListArr.get(i)).getString("realName"));
                    investor.setUserImagePath(((JSONObject) companyListArr.get(i)).getString("userImagePath"));
                    investor.setTouchProjectsCount(((JSONObject) companyListArr.get(i)).getString("touchProjectsCount"));
                    investor.setGetprojectcount(((JSONObject) companyListArr.get(i)).getInt("getprojectcount"));
                    investor.setFavoriteCount(((JSONObject) companyListArr.get(i)).getInt("favoriteCount"));
                    data.add(investor);
                }
                // Hands the adapter the same data list after all rows of this page have been
                // added.
                adapter.setAllDatas(data);
                recyclerMagicView.endLoadingMore();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //实现下拉刷新
    @Override
    public void refresh() {
        //下拉不可用 故无
    }

    //实现上啦加载
    @Override
    public void load() {
        // With more non-zero and currentPage 1, the page becomes 2 and is fetched as an append.
        if (more != 0) {
            currentPage++;
            actionType = 1;
            loadData(currentPage,searchContent);
        } else {
            // Tells the list that nothing more can be loaded when the last response said more was
            // 0, or when no response has arrived yet.
            recyclerMagicView.pullNoMoreEvent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any request still pending under this activity's tag when the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
