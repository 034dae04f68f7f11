/*
 * Shows the investors a project was delivered to as a paged list that refreshes on pull-down and
 * appends on pull-up. initFindView builds the list and asks for page 1. The NRecyclerView calls
 * refresh and load, which set actionType and currentPage and then call loadData; its callback
 * hands the reply to showData, or rolls the page back on error. showData reads actionType to
 * decide between replacing and appending rows in data, the list the adapter shows. It also stores
 * the server's more flag, which load checks before asking for another page, and hideView then
 * swaps between the list and the empty placeholder.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.meltalia.adapter.DeliveredInvestorAdapter;
import com.meltalia.bean.Investor;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目投递的投资人列表
 */
public class DeliveredInvestorActivity extends BaseActivity implements BaseLayout.RefreshAndLoadingListener, View.OnClickListener {
	private NRecyclerView recyclerMagicView;
	private LinearLayout not_investor_view;
	private DeliveredInvestorAdapter adapter;
	
	/**
	 * Rows shown by the adapter; a refresh clears it, further pages append to it, and item clicks
	 * index into it by position.
	 */
	private List<Investor> data = new ArrayList<Investor>();
	
	private List<Investor> currentDatas = new ArrayList<Investor>();
	/**
	 * Page last requested: starts at 1, refresh resets it to 1, load raises it, and a failed
	 * further page lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * Server's more flag from the last parsed reply. 0 makes load stop asking and show the no-more
	 * state; any other value allows the next page. It stays 0 until the first reply is parsed.
	 */
	private int more = 0;
	// 0: 刷新, 1: 加载更多
	private int actionType = 0;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.delivered_investor_activity);
	}

	@Override
	protected void initFindView() {
		title.setText(getString(R.string.delivered_investor_title));
		
		not_investor_view = (LinearLayout) findViewById(R.id.not_investor_view);
		
		recyclerMagicView = (NRecyclerView) findViewById(R.id.recyclerMagicView);
		recyclerMagicView.setItemAnimator(new DefaultItemAnimator());
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerMagicView.setLayoutManager(layoutManager);
		
		// Makes refresh and load below the handlers for pull-down and pull-up.
		recyclerMagicView.setOnRefreshAndLoadingListener(this);
		
		ViewGroup bottomView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_layout, (ViewGroup) findViewById(android.R.id.content), false);
		recyclerMagicView.setBottomView(bottomView);
		recyclerMagicView.setLoaderView(new NotEffectLoaderView(this));
		
		// The adapter is built on data itself, and showData passes the same list back through
		// setAllDatas after each change.
		adapter = new DeliveredInvestorAdapter(data, this);
		recyclerMagicView.setAdapter(adapter);
		
		// The first load runs with actionType still 0, so its reply is handled as a refresh of
		// page 1.
		loadData(currentPage);
		setOnClickListeners();
		
	}

	private void setOnClickListeners() {
		adapter.setOnItemClickListener(new DeliveredInvestorAdapter.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// position is used as an index into data, so it relies on the rows keeping the
				// order in which showData added them.
				int recordId = data.get(position).getRecordId();
				
				Intent intent = new Intent();
				intent.setClass(DeliveredInvestorActivity.this, InvestorDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("recordId", recordId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 访问网络
	@SuppressWarnings("deprecation")
	private void loadData(int currentPage) {
		// The parameter shadows the field, so the page sent is the one passed in; onError below
		// names the field explicitly to roll it back.
		HttpParams params = new HttpParams();
		params.put("page", currentPage);
		params.put("sessionToken", tools.get_now_sessionToken());
		params.put("deliveryFlag", 1);
		
		OkGo.get("https://www.app-server.example:81/api/investors/list?")
		.tag(this)
		.cacheKey("cacheKey")//设置此请求的缓存的key,使用缓存的时候必须要传
		.cacheMode(CacheMode.NO_CACHE)//不使用缓存
		.params(params)
		.execute(new StringCallback() {
			@Override
			public void onSuccess(String value, Call call, Response response) {
				showData(value);
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				// The indicator ends; a failed further page is asked for again on the next pull.
				if (actionType == 1) {
					DeliveredInvestorActivity.this.currentPage--;
					recyclerMagicView.endLoadingMore();
				} else {
					recyclerMagicView.endRefresh();
				}
				ToastUtils.showShort(DeliveredInvestorActivity.this, R.string.request_failed);
			}
		});
	}

	private void showData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			
			// A missing "content" or "more" key throws JSONException, caught below, and the list
			// keeps what it showed.
			more = jsonObject.getInt("more");
			
			if (jsonArray != null) {
				// Rows are cleared only after content and more were both read, so a refresh
				// replaces the list only when the reply has both keys.
				if (actionType == 0) {
					data.clear();
					currentDatas.clear();
				}
					
				// Every element needs all of these keys; one missing key throws and ends parsing;
				// the rows already added from this page are then shown.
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
					investor.setIsread(((JSONObject) jsonArray.get(i)).getInt("isread"));
					investor.setDeliveryDate(((JSONObject) jsonArray.get(i)).getString("deliveryDate"));
					investor.setFavoriteCount(((JSONObject) jsonArray.get(i)).getInt("favoriteCount"));
					data.add(investor);
				}
				
				// Both branches hand over the whole list; they differ only in which pull indicator
				// they end.
				if (actionType == 0) {// 刷新
					adapter.setAllDatas(data);
					recyclerMagicView.endRefresh();
				} else {// 加载更多
					adapter.setAllDatas(data);
					recyclerMagicView.endLoadingMore();
				}
			}
			
			hideView();
		} catch (JSONException e) {
			e.printStackTrace();
			// The pending action is not checked here, so both indicators are ended, and any rows
			// parsed so far stay visible.
			adapter.setAllDatas(data);
			recyclerMagicView.endRefresh();
			recyclerMagicView.endLoadingMore();
			hideView();
		}
	}
	
	@Override
	public void refresh() {
		// actionType 0 makes showData replace the rows; it stays 0 until the next load.
		actionType = 0;
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void load() {
    	// Example: with more at 1 and page 2 shown, a pull asks for page 3 with actionType 1; with
    	// more at 0 the list only shows its no-more state and the page stays put.
    	if (more != 0) {
    		currentPage = currentPage + 1;
    		actionType = 1;
			loadData(currentPage);
	  	} else {
	  		recyclerMagicView.pullNoMoreEvent();
	  	}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void hideView() {
		// Runs after every reply that reaches showData, whether parsing succeeded or not, but not
		// after a network error.
		if (data.size() == 0) {
			not_investor_view.setVisibility(View.VISIBLE);
			recyclerMagicView.setVisibility(View.GONE);
			
		} else {
			recyclerMagicView.setVisibility(View.VISIBLE);
			not_investor_view.setVisibility(View.GONE);
		}
	}
}
