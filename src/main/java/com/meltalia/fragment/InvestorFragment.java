/*
 * Shows a paged list of investors fetched from a server, with three sort tabs and a filter popup
 * whose choices narrow the query. At start-up a dictionary request fills three option lists; the
 * popup's grid adapters and the query builders share these lists, and each item carries a 0/1
 * selected flag. Every list request goes through loadData, which reads the sort key and the
 * selected values at call time. Its reply is parsed by showData, which replaces the shown rows
 * when actionType is 0 or appends them when it is 1. Pull-to-refresh, the sort tabs and the
 * popup's confirm and cancel buttons all restart at page 1, while loading more advances
 * currentPage only while the last reply's more flag is nonzero.
 */
package com.meltalia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hr.nipuream.NRecyclerView.view.NRecyclerView;
import com.hr.nipuream.NRecyclerView.view.base.BaseLayout;
import com.hr.nipuream.NRecyclerView.view.impl.NotEffectLoaderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.InvestorDetailsActivity;
import com.meltalia.MainActivity;
import com.meltalia.R;
import com.meltalia.adapter.InvestorAdapter;
import com.meltalia.adapter.InvestorFieldAdapter;
import com.meltalia.adapter.InvestorPositionAdapter;
import com.meltalia.adapter.InvestorStageAdapter;
import com.meltalia.bean.Industry;
import com.meltalia.bean.Investor;
import com.meltalia.bean.Position;
import com.meltalia.bean.Stage;
import com.meltalia.utils.Constant;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestorFragment extends Fragment implements View.OnClickListener, BaseLayout.RefreshAndLoadingListener {

    private TextView most_new_tv, feedback_tv, most_hot_tv, screen_tv;
    private LinearLayout not_investor_view;
    /**
     * Sort key sent as orderBy; it stays empty until selectMenuType picks a tab, so a request made
     * before that carries an empty orderBy.
     */
    private String selectType = "";
    private ImageView screen_iv;
    /**
     * Toggled by taps on the filter tab and forced back to false by every dismissal of the popup.
     */
    private boolean screenShow = false;
    /**
     * Query string appended to the dictionary request; the reply is expected to hold one array per
     * listed id, read back in showScreen as dic2328, dic2354 and dic2355.
     */
    private String screen = "dicParams=2328,2354,2355";
    private ZrTools tools;
    /**
     * These three option lists are filled asynchronously by showScreen and shared by reference
     * with the popup's grid adapters, so a tap in a grid changes exactly the flags that the query
     * builders later read.
     */
    private ArrayList<Industry> industries;
    private ArrayList<Stage> stages;
    private ArrayList<Position> positionies;
    private InvestorFieldAdapter investorFieldAdapter;
    private InvestorStageAdapter investorStageAdapter;
    private InvestorPositionAdapter investorPositionAdapter;
    private View PopView;
    private PopupWindow popupWindow;
    private NRecyclerView recyclerMagicView;
    private InvestorAdapter adapter;
    /**
     * Same list object that the InvestorAdapter is built with and later handed through
     * setAllDatas, so clearing or appending here changes what the adapter holds; row clicks also
     * index into it by position.
     */
    private List<Investor> data = new ArrayList<>();
    private List<Investor> currentDatas = new ArrayList<>();
    /**
     * One-based page number of the newest request; replies for any other page are ignored.
     */
    private int currentPage=1;
    /**
     * Copied from the last parsed reply; 0 means no further page, and since it starts at 0 a load
     * before any reply only shows the no-more state.
     */
    private int more=0;
    /**
     * 0 means the next reply replaces the rows and ends the refresh indicator; 1 means it appends
     * and ends the load-more indicator.
     */
    private int actionType=0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.investor_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isConflict is written by onSaveInstanceState below; when it is restored as true, setup
        // is skipped entirely, so no views are looked up and no requests are sent for this
        // instance.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }

        tools = new ZrTools(getActivity());
        // The lists must exist before loadScreenData and initPopwindow, since the dictionary
        // callback appends to them and the popup adapters are built around these same objects.
        industries = new ArrayList<>();
        stages = new ArrayList<>();
        positionies = new ArrayList<>();
        not_investor_view = (LinearLayout) getView().findViewById(R.id.not_investor_view);
        feedback_tv = (TextView) getView().findViewById(R.id.feedback_tv);
        most_new_tv = (TextView) getView().findViewById(R.id.most_new_tv);
        most_hot_tv = (TextView) getView().findViewById(R.id.most_hot_tv);
        screen_tv = (TextView) getView().findViewById(R.id.screen_tv);
        screen_iv = (ImageView) getView().findViewById(R.id.screen_iv);

        loadScreenData();
        initPopwindow();

        //初始化View
        recyclerMagicView = (NRecyclerView) getView().findViewById(R.id.recyclerMagicView);
        //设置动画
        recyclerMagicView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        //设置列表方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMagicView.setLayoutManager(layoutManager);
        recyclerMagicView.setOnRefreshAndLoadingListener(this);

        // The footer is inflated without being attached; the recycler view takes it as its bottom
        // view.
        ViewGroup bottomView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_layout, (ViewGroup) getView().findViewById(android.R.id.content), false);
        recyclerMagicView.setBottomView(bottomView);
        recyclerMagicView.setLoaderView(new NotEffectLoaderView(getActivity()));
        // The adapter gets the data list itself, so the parsing code can fill data and pass the
        // same list back.
        adapter = new InvestorAdapter(data, getActivity());
        recyclerMagicView.setAdapter(adapter);

        // selectType is still empty here, so this first page-1 request has no sort key;
        // selectMenuType(1) below sets it to mostNew and asks for page 1 again.
        loadData(currentPage);

        setOnClickListeners();
        // Highlights the newest tab and starts its page-1 load, which replaces whatever the
        // request above showed.
        selectMenuType(1);
    }

    private void addItems() {
        ArrayList<Investor> strs = new ArrayList<Investor>();
        for (int i = 0; i < data.size(); i++) {
            strs.add(data.get(i));
        }

        if (recyclerMagicView.isRefreshing()) {
            currentDatas = strs;
        } else {
            currentDatas.addAll(strs);
        }

    }

    private void initPopwindow() {
        // Inflated with no parent, so the popup built at the end of this method is its only
        // container.
        PopView = getActivity().getLayoutInflater().inflate(R.layout.investor_filter, null);
        GridView industry_grid_view = (GridView) PopView.findViewById(R.id.industry_grid_view);
        GridView stage_grid_view = (GridView) PopView.findViewById(R.id.stage_grid_view);
        GridView position_grid_view = (GridView) PopView.findViewById(R.id.position_grid_view);
        LinearLayout confirm_layout = (LinearLayout) PopView.findViewById(R.id.confirm_layout);
        LinearLayout cancel_layout = (LinearLayout) PopView.findViewById(R.id.cancel_layout);

        // Each adapter wraps the shared option list, so notifyDataSetChanged after flipping a flag
        // is enough to redraw the grid.
        investorFieldAdapter = new InvestorFieldAdapter(getActivity(), industries);
        industry_grid_view.setAdapter(investorFieldAdapter);
        investorStageAdapter = new InvestorStageAdapter(getActivity(), stages);
        stage_grid_view.setAdapter(investorStageAdapter);
        investorPositionAdapter = new InvestorPositionAdapter(getActivity(), positionies);
        position_grid_view.setAdapter(investorPositionAdapter);

        industry_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any value other than 0 counts as selected and flips back to 0 on the next tap;
                // the query builders send only items whose flag is exactly 1.
                if (industries.get(i).getSelected() == 0) {
                    industries.get(i).setSelected(1);
                } else {
                    industries.get(i).setSelected(0);
                }
                investorFieldAdapter.notifyDataSetChanged();
            }
        });

        stage_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (stages.get(i).getSelected() == 0) {
                    stages.get(i).setSelected(1);
                } else {
                    stages.get(i).setSelected(0);
                }
                investorStageAdapter.notifyDataSetChanged();
            }
        });

        position_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (positionies.get(i).getSelected() == 0) {
                    positionies.get(i).setSelected(1);
                } else {
                    positionies.get(i).setSelected(0);
                }
                investorPositionAdapter.notifyDataSetChanged();
            }
        });

        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm applies the current flags: loadData reads them while building its
                // parameters, and page 1 with actionType 0 replaces the rows.
                currentPage=1;
                actionType=0;
                loadData(currentPage);
                screenShow = false;
                popupWindow.dismiss();
            }
        });

        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears every flag and then reloads page 1, so the list goes back to
                // showing no filter at all.
                for (int i = 0; i < industries.size(); i++) {
                    industries.get(i).setSelected(0);
                }
                for (int i = 0; i < stages.size(); i++) {
                    stages.get(i).setSelected(0);
                }
                for (int i = 0; i < positionies.size(); i++) {
                    positionies.get(i).setSelected(0);
                }
                investorFieldAdapter.notifyDataSetChanged();
                investorStageAdapter.notifyDataSetChanged();
                investorPositionAdapter.notifyDataSetChanged();

                currentPage=1;
                actionType=0;
                loadData(currentPage);

                screenShow = false;
                popupWindow.dismiss();
            }
        });
        // The popup fills the screen below its anchor; setOutsideTouchable together with a
        // background drawable lets a tap outside close it, and every close runs the dismiss
        // listener below.
        popupWindow = new PopupWindow(PopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                screenShow = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored; the four listed layouts are registered in
        // setOnClickListeners.
        int id = view.getId();
        switch (id) {
            case R.id.most_new_layout:
                selectMenuType(1);
                break;
            case R.id.most_hot_layout:
                selectMenuType(2);
                break;
            case R.id.feedback_layout:
                selectMenuType(3);
                break;
            case R.id.screen_layout:
                selectMenuType(4);
                break;
        }
    }

    private void setOnClickListeners() {
        getView().findViewById(R.id.feedback_layout).setOnClickListener(this);
        getView().findViewById(R.id.most_new_layout).setOnClickListener(this);
        getView().findViewById(R.id.most_hot_layout).setOnClickListener(this);
        getView().findViewById(R.id.screen_layout).setOnClickListener(this);

        adapter.setOnItemClickListener(new InvestorAdapter.OnItemClickListener() {
            @Override
            public void onClick(View parent, int position) {
                // An empty session token from tools leads to the login prompt; only with a token
                // is the row's recordId passed on to the details screen.
                if (! "".equals(tools.get_now_sessionToken())) {
                    // position indexes data directly, which holds because the adapter was given
                    // this same list.
                    int recordId = data.get(position).getRecordId();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), InvestorDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("recordId", recordId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(getActivity(), getString(R.string.should_login));
                }
            }
        });


    }

    private void loadData(final int page) {
        // All five parameters are taken from the current fields at call time; with no option
        // selected the builders yield an empty string, and page is final so the callbacks can
        // compare it with currentPage.
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("orderBy", selectType);
        params.put("financing_geers", stageScreen(stages));
        params.put("industries", industryScreen(industries));
        params.put("positions", positionScreen(positionies));
        OkGo.get("https://www.investor-app.example:81/api/investors/list?")     //请求方式和请求url
                .tag(this)                         // 请求的 tag, 主要用于取消对应的请求
                .cacheKey("cacheKey") // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheMode(CacheMode.NO_CACHE)      // 缓存模式
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A reply for a page other than the current one was overtaken by a refresh.
                        if (page == currentPage) {
                            showData(s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only replies for the current page move the indicators below; a stale
                        // failure leaves the state alone.
                        super.onError(call, response, e);
                        if (page != currentPage) {
                            return;
                        }
                        // The indicator ends; a failed further page is asked for again on the next pull.
                        if (actionType == 1) {
                            // Undoing the increment made in load keeps currentPage on the last
                            // page that arrived; for example a failed page 3 moves currentPage
                            // back to 2, so the next pull asks for 3 again.
                            currentPage--;
                            recyclerMagicView.endLoadingMore();
                        } else {
                            recyclerMagicView.endRefresh();
                        }
                    }
                });
    }

    private void showData(String s) {
        try {
            // A missing or mistyped field throws JSONException, which ends parsing at that row;
            // the catch block below only prints the trace, and hideView is then not reached.
            JSONObject dataJson=new JSONObject(s);
            JSONArray jsonArray=dataJson.getJSONArray("content");
            more=dataJson.getInt("more");
            if(jsonArray!=null)
            {
                // Clearing only for a replacing reply means page 1 starts from an empty list,
                // while further pages are added after the rows already held.
                if(actionType==0)
                {
                    data.clear();
                    currentDatas.clear();
                }

                // Each element must be an object with all ten fields; the string fields are read
                // with getString and the three counters with getInt.
                for(int i=0;i<jsonArray.length();i++)
                {
                    Investor investor=new Investor();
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

                    data.add(investor);
                }

                if(actionType==0)
                {
                    // Both branches pass the same, now complete, list to the adapter; they differ
                    // only in which indicator is ended.
                    adapter.setAllDatas(data);
                    recyclerMagicView.endRefresh();
                }
                else
                {
                    adapter.setAllDatas(data);
                    recyclerMagicView.endLoadingMore();
                }
            }

            // Runs after every parsed reply, so an empty first page swaps the list for the
            // placeholder view.
            hideView();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Assumes the host is a MainActivity; when both conditions hold, only isConflict is
        // written, since the account-removed flag sits in the else branch.
        if (((MainActivity)getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean(Constant.ACCOUNT_REMOVED, true);
        }
    }

    private void selectMenuType(int index) {
        // Every call first resets all four tabs to black and the filter icon to its plain image,
        // then highlights only the chosen tab; an index outside 1 to 4 leaves everything
        // unselected.
        feedback_tv.setTextColor(getResources().getColor(R.color.investor_menu_black));
        most_new_tv.setTextColor(getResources().getColor(R.color.investor_menu_black));
        most_hot_tv.setTextColor(getResources().getColor(R.color.investor_menu_black));
        screen_tv.setTextColor(getResources().getColor(R.color.investor_menu_black));
        screen_iv.setImageResource(R.drawable.shaixuan);
        switch (index) {
            case 1:
                most_new_tv.setTextColor(getResources().getColor(R.color.investor_menu_blue));
                // Each sort tab sets its orderBy key and restarts at page 1 in replace mode; the
                // filter flags are kept and sent along with the new sort.
                selectType = "mostNew";
                currentPage=1;
                actionType=0;
                loadData(currentPage);
                break;
            case 2:
                most_hot_tv.setTextColor(getResources().getColor(R.color.investor_menu_blue));
                selectType = "mostHot";

                currentPage=1;
                actionType=0;
                loadData(currentPage);
                break;
            case 3:
                feedback_tv.setTextColor(getResources().getColor(R.color.investor_menu_blue));
                selectType = "replyPercent";

                currentPage=1;
                actionType=0;
                loadData(currentPage);
                break;
            case 4:
                // screenShow flips on every tap, and the popup is shown only when it flips to
                // true. Any dismissal sets it back to false, so the next tap opens the popup again.
                screenShow = !screenShow;
                if (screenShow) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(getView().findViewById(R.id.screen_layout));
                    }
                }
                // The filter tab is highlighted after every tap, even the one that closes the
                // popup, while selectType keeps the previous sort key and no reload is made.
                screen_tv.setTextColor(getResources().getColor(R.color.investor_menu_blue));
                screen_iv.setImageResource(R.drawable.screen_investor);
                break;
        }
    }

    private void loadScreenData() {

        // The reply is parsed into the three option lists; a failed request leaves them empty, so
        // the popup grids then have nothing to show.
        OkGo.get("https://www.investor-app.example:81/api/project/dicData?" + screen)     //请求方式和请求url
                .tag(this)                         // 请求的 tag, 主要用于取消对应的请求
                .cacheKey("cacheKey") // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheMode(CacheMode.NO_CACHE)      // 缓存模式

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        showScreen(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void showScreen(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            // getJSONArray throws when a key is missing, so any missing array ends the method
            // before the arrays after it are read.
            JSONArray industryJson = dataJson.getJSONArray("dic2328");
            JSONArray stageJson = dataJson.getJSONArray("dic2354");
            JSONArray positionJson = dataJson.getJSONArray("dic2355");
            if (industryJson != null) {
                // Items are appended, not replaced, so each call adds to whatever the lists
                // already hold; every new item starts unselected.
                for (int i = 0; i < industryJson.length(); i++) {
                    Industry industry = new Industry();
                    industry.setText(((JSONObject) industryJson.get(i)).getString("text"));
                    industry.setValue(((JSONObject) industryJson.get(i)).getInt("value"));
                    industry.setSelected(0);
                    industries.add(industry);
                }
            }
            if (stageJson != null) {
                for (int i = 0; i < stageJson.length(); i++) {
                    Stage stage = new Stage();
                    stage.setText(((JSONObject) stageJson.get(i)).getString("text"));
                    stage.setValue(((JSONObject) stageJson.get(i)).getInt("value"));
                    stage.setSelected(0);
                    stages.add(stage);
                }
            }
            if (positionJson != null) {
                for (int i = 0; i < positionJson.length(); i++) {
                    Position position = new Position();
                    position.setText(((JSONObject) positionJson.get(i)).getString("text"));
                    position.setValue(((JSONObject) positionJson.get(i)).getInt("value"));
                    position.setSelected(0);
                    positionies.add(position);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a comma-separated list of the values of selected items: with values 3 and 7 selected
     * the result is 3,7 because the trailing comma is dropped, and with none selected it is empty.
     * The parameter shadows the field of the same name.
     */
    private String positionScreen(ArrayList<Position> positionies) {
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < positionies.size(); i++) {
            if (positionies.get(i).getSelected() == 1) {
                sbText.append(positionies.get(i).getValue() + ",");
            }
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        return sbText.toString();

    }

    /**
     * Same joining rule as positionScreen, applied to the stage options; loadData sends the result
     * as financing_geers.
     */
    private String stageScreen(ArrayList<Stage> stages) {
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).getSelected() == 1) {
                sbText.append(stages.get(i).getValue() + ",");
            }
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        return sbText.toString();
    }

    /**
     * Same joining rule, applied to the industry options; loadData sends the result as industries.
     */
    private String industryScreen(ArrayList<Industry> industries) {
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < industries.size(); i++) {
            if (industries.get(i).getSelected() == 1) {
                sbText.append(industries.get(i).getValue() + ",");
            }
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        return sbText.toString();
    }


    @Override
    public void refresh() {
        // The reply of a further page still pending is dropped, as its rows would land in the new list.
        recyclerMagicView.endLoadingMore();
        // actionType has to be 0 before the reply arrives so that showData clears the old rows
        // instead of appending to them.
        actionType=0;
        currentPage=1;
        loadData(currentPage);
    }

    @Override
    public void load() {
        // Example: after a reply with more set to 1 on page 2, a pull asks for page 3 in append
        // mode; after a reply with more set to 0, only the no-more event is shown and currentPage
        // stays put.
        if(more!=0){
            currentPage++;
            actionType=1;
            loadData(currentPage);
        }
        else{
            recyclerMagicView.pullNoMoreEvent();
        }

    }

    private void hideView() {
        // Decides by data alone, so it reflects the rows held after the last parse.
        if (data.size() == 0) {
            not_investor_view.setVisibility(View.VISIBLE);
            recyclerMagicView.setVisibility(View.GONE);
        } else {
            recyclerMagicView.setVisibility(View.VISIBLE);
            not_investor_view.setVisibility(View.GONE);
        }
    }
}
