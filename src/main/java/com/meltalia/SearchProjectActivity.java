/*
 * Runs a keyword search for projects: each change of the query text fetches page 1 with OkGo, and
 * pulling up at the end of the list fetches further pages while the server reports more. The query
 * listeners set searchContent, actionType and currentPage, then call loadData. The response
 * callback parses the page in showData, where actionType decides whether the shared data list is
 * replaced or extended before it is handed back to the adapter. Tapping a row opens project
 * details only when a session token exists. All requests carry this activity's tag, so a new
 * search or onDestroy cancels pending ones.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hr.nipuream.NRecyclerView.view.NRecyclerView;
import com.hr.nipuream.NRecyclerView.view.base.BaseLayout;
import com.hr.nipuream.NRecyclerView.view.impl.NotEffectLoaderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.adapter.ProjectAdapter2;
import com.meltalia.bean.Project;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索找项目界面
 *
 */
public class SearchProjectActivity extends Activity implements View.OnClickListener, BaseLayout.RefreshAndLoadingListener {

  /**
   * Backing list shared with the adapter and the row click handler. It is cleared on a new search
   * and appended to on further pages.
   */
  private List<Project> data = new ArrayList<Project>();
  private List<Project> currentDatas = new ArrayList<Project>();
  private ProjectAdapter2 adapter;
  private SearchView searchView;
  private NRecyclerView recyclerMagicView;
  private LinearLayout not_project_view;
  private LinearLayout project_view;
  private int currentPage = 1;   //当前页面数
  /**
   * Integer "more" field from the last response. It starts at 0, so no page is requested before
   * the first result arrives.
   */
  private int more = 0;  //是否加载更多
  /**
   * The callbacks read this when the response arrives, so its value then decides replace versus
   * append and the page rollback on failure.
   */
  private int actionType = 0;  //0 重新搜索  1 加载更多
  /**
   * Latest query text, reused by load for later pages.
   */
  private String searchContent = "";
  private ZrTools tools;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.search_project_activity);

    initView();
  }

  private void initView() {
    tools = new ZrTools(this);
    searchView = (SearchView) findViewById(R.id.searchView);
    not_project_view = (LinearLayout) findViewById(R.id.not_project_view);
    project_view  = (LinearLayout) findViewById(R.id.project_view);

    SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
    mSearchSrcTextView.setTextSize(14);
    // Replaces the icon of the search view's own search button with this screen's drawable.
    ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
    searchButton.setImageResource(R.drawable.sousuo);

    searchView.setSubmitButtonEnabled(false);
    // Keeps the search field expanded from the start instead of showing it as an icon.
    searchView.onActionViewExpanded();
    searchView.setIconifiedByDefault(false);

    recyclerMagicView = (NRecyclerView) findViewById(R.id.recyclerMagicView);
    recyclerMagicView.setItemAnimator(new DefaultItemAnimator());
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerMagicView.setLayoutManager(layoutManager);
    //设置下拉刷新监听
    recyclerMagicView.setOnRefreshAndLoadingListener(this);
    //设置是否开启下拉刷新
    recyclerMagicView.setPullRefreshEnable(false);

    ViewGroup bottom_view = (ViewGroup) LayoutInflater.from(
            this).inflate(
            R.layout.bottom_layout,
            (ViewGroup) findViewById(android.R.id.content), false);
    recyclerMagicView.setBottomView(bottom_view);
    //设置footView
    recyclerMagicView.setLoaderView(new NotEffectLoaderView(this));
    // The adapter holds the data list itself, so changes to data show after the adapter is
    // notified or given the list again.
    adapter = new ProjectAdapter2(data, this);
    recyclerMagicView.setAdapter(adapter);

    /**
     *  监听器
     */
    setOnClickListeners();
  }

  private void setOnClickListeners() {
    //关闭搜索界面
    findViewById(R.id.cancel).setOnClickListener(this);


    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        searchContent = query;
        // An empty submitted query sends nothing.
        if (!"".equals(query)) {
          currentPage = 1;
          actionType = 0;
          loadData(currentPage, searchContent);
        }
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        searchContent  = newText;
        // Every keystroke starts a page-1 request, and loadData cancels the one before it.
        if (!"".equals(searchContent)){
          currentPage = 1;
          actionType = 0;
          loadData(currentPage, searchContent);
        }else{
          actionType = 0;
          currentPage = 1;
          // Clearing an emptied query is local only: no request is sent, and the result and
          // no-result views keep their visibility.
          data.clear();
          currentDatas.clear();
          adapter.notifyDataSetChanged();
        }

        return true;
      }
    });

    adapter.setOnItemClickListener( new ProjectAdapter2.OnItemClickListener() {
      @Override
      public void onClick(View parent, int position) {
        // Details open only with a non-empty session token; otherwise a login hint is shown.
        if (!"".equals(tools.get_now_sessionToken())){
          // Here the adapter position is used directly as the list index, so a tap at position 2
          // reads data.get(2).
          int projectId = data.get(position).getRecordId();
          Intent intent = new Intent();
          intent.setClass(SearchProjectActivity.this, ProjectDetailsActivity.class);
          Bundle bundle = new Bundle();
          bundle.putInt("projectId", projectId);
          intent.putExtras(bundle);
          startActivity(intent);
        } else{
          ToastUtils.showShort(SearchProjectActivity.this,getString(R.string.should_login));
        }
      }
    });

  }

  @Override
  public void onClick(View view) {
    // Only the cancel view is handled, and it closes the screen.
    switch (view.getId()) {
      case R.id.cancel:
        finish();
        break;
    }
  }

  /**
   * 请求网络获取项目列表信息
   *
   */
  private void loadData(int currentPage, String content) {
    // The currentPage parameter hides the field, so the caller's value is sent.
    HttpParams httpParams = new HttpParams();
    httpParams.put("page", currentPage);
    httpParams.put("keyword", content);

    // tag(this) groups the request under this activity for cancelling by tag: a new request cancels
    // the one still pending, whose rows would be out of date. Page and keyword are sent as query
    // parameters.
    OkGo.getInstance().cancelTag(this);
    OkGo.get("https://www.search-host.example:81/api/project/list?").tag(this)
            .cacheKey("cacheKey")
            .cacheMode(CacheMode.NO_CACHE)
            .params(httpParams)
            .execute(new StringCallback() {
              @Override
              public void onSuccess(String s, Call call, okhttp3.Response response) {
                showData(s);
              }

              @Override
              public void onError(Call call, okhttp3.Response response, Exception e) {
                // A failure keeps the rows; a failed further page is asked for again on the next pull.
                super.onError(call, response, e);
                // If load moved the page from 3 to 4 and that request fails, the page returns to
                // 3, so the next pull requests page 4 again.
                if (actionType == 1) {
                  SearchProjectActivity.this.currentPage--;
                }
                // Ends the loading footer even on failure so another pull can begin.
                recyclerMagicView.endLoadingMore();
              }

            });

  }

  /**
   * 显示数据信息
   *
   */
  private void showData(String s) {
    try {
      // The response must be an object with a "content" array and an integer "more". Any missing
      // key or type mismatch throws JSONException, which is only printed, leaving rows, visibility
      // and the loading footer as they were.
      final JSONObject jsonObject = new JSONObject(s);
      final JSONArray companyListArr = jsonObject.getJSONArray("content");
      more =  jsonObject.getInt("more");
      // An empty content array for a new search shows the no-result view; an empty further page
      // keeps the rows already loaded.
      if (actionType == 0 && (companyListArr.toString().equals("[]") || companyListArr.toString() == null)) {  //为空时显示空界面
        project_view.setVisibility(View.GONE);
        not_project_view.setVisibility(View.VISIBLE);
      } else{
        not_project_view.setVisibility(View.GONE);
        project_view.setVisibility(View.VISIBLE);
      }

      if (companyListArr != null) {
        if (actionType ==0){
          // Old rows are cleared only once the new page arrives, so they stay visible during a new
          // search.
          data.clear();
          currentDatas.clear();
        }
        for (int i = 0; i < companyListArr.length(); i++) {
          Project p = new Project();
          // Each element must be an object with all nine keys below, "recommend" being a boolean;
          // a missing key stops the parse part way.
          p.setRecordId(((JSONObject) companyListArr.get(i)).getInt("recordId"));
          p.setRead_count(((JSONObject) companyListArr.get(i)).getInt("read_count"));
          p.setSummary(((JSONObject) companyListArr.get(i)).getString("summary"));
          p.setPicturePath(((JSONObject) companyListArr.get(i)).getString("picturePath"));
          p.setFinancing_geer(((JSONObject) companyListArr.get(i)).getString("financing_geer"));
          p.setName(((JSONObject) companyListArr.get(i)).getString("name"));
          p.setIndustry(((JSONObject) companyListArr.get(i)).getString("industry"));
          p.setRecommend(((JSONObject) companyListArr.get(i)).getBoolean("recommend"));
          p.setAuthentication(((JSONObject) companyListArr.get(i)).getInt("authentication"));
          data.add(p);
        }
        // Gives the adapter the same list once this page's rows are added.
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
    // With more non-zero and currentPage 1, page 2 is fetched and appended.
    if (more != 0) {
      currentPage++;
      actionType = 1;
      loadData(currentPage,searchContent);
    } else {
      // Signals that there is nothing more to load when the last response had more 0, or before
      // any response.
      recyclerMagicView.pullNoMoreEvent();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels requests still pending under this activity's tag.
    OkGo.getInstance().cancelTag(this);
  }
}
