/*
 * Shows a paged, filterable list of projects fetched from a server, with two drop-down popups of
 * selectable industry and stage options. On start it requests the option dictionaries, builds both
 * popups, wires the pull-to-refresh list and requests page 1. Every request sends the page number
 * plus the comma-joined values currently selected in each popup. Responses go through showData,
 * which replaces the rows on a refresh or filter change (actionType 0) and appends them for a
 * further page (actionType 1); currentPage, actionType and more are shared between the request,
 * its callbacks and the list's refresh/load callbacks. Opening one popup dismisses the other, and
 * the two show flags drive the header colours.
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
import com.meltalia.MainActivity;
import com.meltalia.ProjectDetailsActivity;
import com.meltalia.R;
import com.meltalia.adapter.IndustryAdapter;
import com.meltalia.adapter.ProjectAdapter2;
import com.meltalia.adapter.StageAdapter;
import com.meltalia.bean.Industry;
import com.meltalia.bean.Project;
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

/**
 * @ Class Describe： 项目
 */

public class ProjectFragment  extends Fragment implements View.OnClickListener,BaseLayout.RefreshAndLoadingListener{

    private TextView industry_tv, stage_tv; // 行业、阶段、选中变色
    private ImageView industry_iv, stage_iv; // 行业阶段选中切换图片
    private LinearLayout industry_layout, stage_layout; // 行业、阶段布局
    private LinearLayout not_project_view;//暂无数据

    /*行业*/
    private PopupWindow industryPop;
    private View industryPopView;
    private GridView industryGridView;
    private ArrayList<Industry> industryList;
    private IndustryAdapter industryAdapter;
    /**
     * Query appended to the dictionary request in initIndustryStageData; the response carries the
     * industry options under dic2328 and the stage options under dic2354.
     */
    private String industry="dicParams=2328,2354";
    private boolean showIndustryPop = false; //true: 要显示 false:不显示
    /*阶段*/

    private PopupWindow stagePop;
    private View stagePopView;
    private GridView stageGridView;
    private boolean showStagePop = false;
    private ArrayList<Stage> stageList;
    private StageAdapter stageAdapter;

    private NRecyclerView recyclerMagicView;

    /* 公共参数*/

    private ZrTools tools;

    /**
     * Rows shown by the list; the adapter gets this same list through its constructor and
     * setAllDatas, and item clicks index into it by position.
     */
    private List<Project> data=new ArrayList<>();
    private List<Project> currentDatas=new ArrayList<>();
    private ProjectAdapter2 adapter;
    private int currentPage=1;  // 当前页码
    /**
     * Copied from each response; load() asks for a further page only while it is nonzero.
     */
    private int more=0; // 是否更多
    /**
     * Read when a response arrives, not when it was requested: showData clears the rows only while
     * it is 0, and the error path uses it to choose which indicator to end.
     */
    private int actionType=0; // 0 初始化或者刷新   1 加载更多

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; views are looked up in onActivityCreated, where getView() is already set.
        return inflater.inflate(R.layout.project_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When onSaveInstanceState stored the conflict flag, all setup is skipped, so no views,
        // popups, adapter or requests exist for this instance.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        tools=new ZrTools(getActivity());
        // 行业、阶段
        industryList = new ArrayList<>();
        stageList = new ArrayList<>();
        // The dictionary request is asynchronous; the popups below are built over the still-empty
        // lists, which its callback fills later.
        initIndustryStageData();
        initIndustrywindow();
        initStagewindow();
        industry_layout = (LinearLayout) getView().findViewById(R.id.industry_layout);
        stage_layout = (LinearLayout) getView().findViewById(R.id.stage_layout);
        not_project_view=(LinearLayout) getView().findViewById(R.id.not_project_view);

        industry_tv = (TextView) getView().findViewById(R.id.industry_tv);
        stage_tv = (TextView) getView().findViewById(R.id.stage_tv);
        stage_iv = (ImageView) getView().findViewById(R.id.stage_iv);
        industry_iv = (ImageView) getView().findViewById(R.id.industry_iv);
        recyclerMagicView = (NRecyclerView)getView().findViewById(R.id.recyclerMagicView);
        recyclerMagicView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMagicView.setLayoutManager(layoutManager);
        // This fragment receives the recycler's pull-down refresh() and bottom load() callbacks.
        recyclerMagicView.setOnRefreshAndLoadingListener(this);
        ViewGroup bottomView= (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.bottom_layout,(ViewGroup)getView().findViewById(android.R.id.content),false);
        recyclerMagicView.setBottomView(bottomView);
        recyclerMagicView.setLoaderView(new NotEffectLoaderView(getActivity()));
        // The adapter must exist before setOnClickListeners registers the item click handler on
        // it.
        adapter=new ProjectAdapter2(data,getActivity());
        recyclerMagicView.setAdapter(adapter);
        // First request: page 1 with actionType 0 and both filter strings empty, since no option
        // is selected yet.
        loadData(currentPage);


        setOnClickListeners();
    }

    /**
     * 初始化行业
     */

    private void initIndustrywindow() {

        // Inflated without a parent, as the view becomes the popup's content rather than part of
        // the fragment layout.
        industryPopView = getActivity().getLayoutInflater().inflate(R.layout.industry_window, null);
        industryGridView = (GridView) industryPopView.findViewById(R.id.industry_grid_view);
        LinearLayout confirm_layout = (LinearLayout) industryPopView.findViewById(R.id.confirm_layout);
        LinearLayout cancel_layout = (LinearLayout) industryPopView.findViewById(R.id.cancel_layout);

        industryAdapter=new IndustryAdapter(getActivity(),industryList);
        industryGridView.setAdapter(industryAdapter);

        // Full width and as tall as its content; industryShowWindow drops it down under the
        // industry header.
        industryPop = new PopupWindow(industryPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions.
        industryPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        industryPop.setOutsideTouchable(true);
        industryPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showIndustryPop = false;
                selectIndustryOrStage();
            }
        });

        // Tapping an option only flips its selected flag between 0 and 1; nothing is requested
        // until confirm or cancel. Because loadData rebuilds the filter from these flags each
        // time, a choice left in place after an outside-touch dismissal applies to the next
        // refresh or page.
        industryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if(industryList.get(index).getSelected()==0){
                    industryList.get(index).setSelected(1);
                }else {
                    industryList.get(index).setSelected(0);
                }
                industryAdapter.notifyDataSetChanged();
            }
        });
        // Cancel clears every industry selection and reloads from page 1; industryShowWindow then
        // flips the show flag, which is true while the popup is open, and so closes it.
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0;i<industryList.size();i++){
                    industryList.get(i).setSelected(0);
                }
                industryAdapter.notifyDataSetChanged();
                currentPage=1;
                actionType=0;
                loadData(currentPage);
                industryShowWindow();
            }
        });

        // Confirm keeps the selections, reloads page 1 so showData replaces the rows, and closes
        // the popup the same way cancel does.
        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage=1;
                actionType=0;
                loadData(currentPage);
                industryShowWindow();
            }
        });
    }

    /**
     * 初始化阶段
     */

    private void initStagewindow() {

        stagePopView = getActivity().getLayoutInflater().inflate(R.layout.stage_window, null);
        stageGridView = (GridView) stagePopView.findViewById(R.id.stage_gird_view);
        LinearLayout confirm_layout = (LinearLayout) stagePopView.findViewById(R.id.confirm_layout);
        LinearLayout cancel_layout = (LinearLayout) stagePopView.findViewById(R.id.cancel_layout);

        stageAdapter=new StageAdapter(getActivity(),stageList);
        stageGridView.setAdapter(stageAdapter);

        stagePop = new PopupWindow(stagePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        stagePop.setBackgroundDrawable(dw);
        stagePop.setOutsideTouchable(true);
        stagePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showStagePop = false;
                selectIndustryOrStage();
            }
        });
        // Same toggle as the industry grid, applied to the stage options.
        stageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if(stageList.get(index).getSelected()==0){
                    stageList.get(index).setSelected(1);
                }else {
                    stageList.get(index).setSelected(0);
                }
                stageAdapter.notifyDataSetChanged();
            }
        });
        // Mirrors the industry cancel: clear every stage flag, reload page 1, then close through
        // the toggle.
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0;i<stageList.size();i++){
                    stageList.get(i).setSelected(0);
                }
                stageAdapter.notifyDataSetChanged();
                currentPage=1;
                actionType=0;
                loadData(currentPage);
                stageShowWindow();
            }
        });

        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentPage=1;
                actionType=0;
                loadData(currentPage);
                stageShowWindow();
            }
        });
    }

    /**
     * 加载数据
     * */

    private void loadData(final int page) {

        // Both filter strings go with every request, whichever popup triggered it; with nothing
        // selected a value is an empty string.
        HttpParams params=new HttpParams();
        params.put("page",page);
        params.put("financing_geers",stageSelected(stageList));
        params.put("industries",industrySelected(industryList));

        // The request is tagged with this fragment and bypasses the cache, so every refresh,
        // filter change and further page goes to the server.
        OkGo.get("https://www.finance-platform.example:81/api/project/list?")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {

                        // A reply for a page other than the current one was overtaken by a refresh.
                        if (page == currentPage) {
                            showData(json);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors for a superseded page are ignored just like their successes,
                        // leaving currentPage and the indicators to the newer request.
                        if (page != currentPage) {
                            return;
                        }
                        // The indicator ends; a failed further page is asked for again on the next pull.
                        if (actionType == 1) {
                            currentPage--;
                            recyclerMagicView.endLoadingMore();
                        } else {
                            recyclerMagicView.endRefresh();
                        }
                    }
                });
    }

    /*
    * 显示数据
    * */

    private void showData(String json) {
        try {
            // Any missing or mistyped field, in the envelope or in a row, throws JSONException,
            // which stops parsing at that point and is only printed.
            JSONObject dataJson=new JSONObject(json);
            JSONArray jsonArray=dataJson.getJSONArray("content");
            // A value of 0 makes the next load() report no further pages instead of requesting
            // one.
            more=dataJson.getInt("more");
            if(jsonArray!=null){

                // 刷新/筛选时清空！
                if(actionType==0){
                    data.clear();
                    currentDatas.clear();
                }
                // Rows are appended in server order after any rows kept from earlier pages; e.g.
                // two pages of 10 give indices 0 to 19, with the second page at 10 to 19.
                for(int i=0;i<jsonArray.length();i++){
                    Project p = new Project();
                    p.setRecordId(((JSONObject)jsonArray.get(i)).getInt("recordId"));
                    p.setRead_count(((JSONObject)jsonArray.get(i)).getInt("read_count"));
                    p.setSummary(((JSONObject)jsonArray.get(i)).getString("summary"));
                    p.setPicturePath(((JSONObject)jsonArray.get(i)).getString("picturePath"));
                    p.setFinancing_geer(((JSONObject)jsonArray.get(i)).getString("financing_geer"));
                    p.setName(((JSONObject)jsonArray.get(i)).getString("name"));
                    p.setIndustry(((JSONObject)jsonArray.get(i)).getString("industry"));
                    p.setRecommend(((JSONObject)jsonArray.get(i)).getBoolean("recommend"));
                    p.setAuthentication(((JSONObject)jsonArray.get(i)).getInt("authentication"));
                    data.add(p);
                }
                // Both branches hand the whole accumulated list to the adapter; they differ only
                // in which recycler indicator is ended.
                if(actionType==0){
                    adapter.setAllDatas(data);
                    recyclerMagicView.endRefresh();
                }else{
                    adapter.setAllDatas(data);
                    recyclerMagicView.endLoadingMore();
                }

                // 判断是否无数据
                if(data.size()==0){
                    // The placeholder replaces the list whenever data holds no rows after this
                    // response, e.g. a filter that matches nothing on page 1.
                    not_project_view.setVisibility(View.VISIBLE);
                    recyclerMagicView.setVisibility(View.GONE);
                }else{
                    recyclerMagicView.setVisibility(View.VISIBLE);
                    not_project_view.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setOnClickListeners() {
        industry_layout.setOnClickListener(this);
        stage_layout.setOnClickListener(this);
        adapter.setOnItemClickListener(new ProjectAdapter2.OnItemClickListener() {
            @Override
            public void onClick(View parent, int position) {
                // Details open only when the stored session token is not the empty string;
                // otherwise a should-login toast is shown. The position is looked up in data, the
                // list last given to the adapter, to get the record id passed as projectId.
                if (!"".equals(tools.get_now_sessionToken())) {
                    int projectId=data.get(position).getRecordId();
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), ProjectDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("projectId",projectId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(getActivity(),getString(R.string.should_login));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the two header layouts are registered with this listener; any other id matches no
        // case and is ignored.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.stage_layout:
                stageShowWindow();
                break;
            case R.id.industry_layout:
                industryShowWindow();
                break;
        }
    }

    private void stageShowWindow() {
        // The flag toggles; any dismissal, an outside touch included, clears it again. The other
        // popup is closed and its flag cleared.
        showStagePop = !showStagePop;
        showIndustryPop = false;
        // The flags are set before this dismiss so that the other popup's dismiss listener, which
        // recolours the headers, already sees their final values.
        industryPop.dismiss();
        selectIndustryOrStage();
        // With the flag now true, a popup that is already showing is closed rather than shown
        // twice; otherwise it drops down under the stage header.
        if (showStagePop) {
            if (stagePop.isShowing()) {
                stagePop.dismiss();
                return;
            }
            stagePop.showAsDropDown(getView().findViewById(R.id.stage_layout));
        } else if (stagePop.isShowing()) {
            stagePop.dismiss();
        }
    }

    /**
     * Industry counterpart of stageShowWindow with the two popups' roles swapped: toggle
     * showIndustryPop, close the stage popup, recolour, then show or dismiss under the industry
     * header.
     */
    private void industryShowWindow() {
        showIndustryPop = !showIndustryPop;
        showStagePop = false;
        stagePop.dismiss();
        selectIndustryOrStage();
        if (showIndustryPop) {
            if (industryPop.isShowing()) {
                industryPop.dismiss();
                return;
            }
            industryPop.showAsDropDown(getView().findViewById(R.id.industry_layout));


        } else if (industryPop.isShowing()) {
            industryPop.dismiss();
        }
    }

    /**
     * 初始化行业阶段数据
     */
    private void initIndustryStageData() {

        // Fetches the option dictionaries once per setup; an error goes only to the default
        // handler, leaving both option lists empty.
        OkGo.get("https://www.finance-platform.example:81/api/project/dicData?"+industry)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        showIndustryData(json);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void showIndustryData(String json){

        try {
            JSONObject dataJson=new JSONObject(json);
            // Both arrays are read before either list is filled, so a response missing either key
            // adds no options to either list.
            JSONArray industryJson=dataJson.getJSONArray("dic2328");
            JSONArray stageJson=dataJson.getJSONArray("dic2354");
            // Options start unselected; the value parsed here is what stageSelected and
            // industrySelected later join into the request.
            if(industryJson!=null){
                for(int i=0;i<industryJson.length();i++){
                    Industry industry=new Industry();
                    industry.setText(((JSONObject)industryJson.get(i)).getString("text"));
                    industry.setValue(((JSONObject)industryJson.get(i)).getInt("value"));
                    industry.setSelected(0);
                    industryList.add(industry);
                }
            }
            if(stageJson!=null){
                for(int i=0;i<stageJson.length();i++){
                    Stage stage=new Stage();
                    stage.setText(((JSONObject)stageJson.get(i)).getString("text"));
                    stage.setValue(((JSONObject)stageJson.get(i)).getInt("value"));
                    stage.setSelected(0);
                    stageList.add(stage);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //判断是否冲突了
        if(((MainActivity)getActivity()).isConflict){
            outState.putBoolean("isConflict", true);
        }else if(((MainActivity)getActivity()).getCurrentAccountRemoved()){
            outState.putBoolean(Constant.ACCOUNT_REMOVED, true);
        }
    }

    /*
    * 获取选中阶段
    * */

    private String stageSelected(ArrayList<Stage> list) {

        // Joins, in list order, the values of options whose selected flag is 1, with commas.
        // Example: values 3 and 7 selected build "3,7," and the trailing comma is removed to give
        // "3,7"; no selection gives an empty string.
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected() == 1) {
                sbText.append( list.get(i).getValue() + ",");
            }
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        return  sbText.toString();

    }
    /*
    * 获取选中行业
    * */
    private String industrySelected(ArrayList<Industry> list) {

        // Same joining as stageSelected, over the industry options.
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected() == 1) {
                sbText.append( list.get(i).getValue() + ",");
            }
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        return  sbText.toString();

    }


    @Override
    public void refresh() {
        // Resets paging so the next response replaces the whole list; the reply of a further page
        // still pending is dropped, as its rows would land in the new list.
        recyclerMagicView.endLoadingMore();
        currentPage=1;
        actionType=0;
        loadData(currentPage);
    }

    @Override
    public void load() {

        // Example: after page 2 with more nonzero, page 3 is requested with actionType 1 so its
        // rows are appended; with more at 0 the recycler is told there is nothing further and no
        // request is made.
        if(more!=0){
            currentPage++;
            actionType=1;
            loadData(currentPage);
        }else{
            recyclerMagicView.pullNoMoreEvent();
        }
    }

    /**
     * Paints each header from its show flag: blue text with an up arrow while that popup is meant
     * to be open, black text with a down arrow otherwise. It runs after every flag change and from
     * both dismiss listeners, so outside-touch dismissals also restore the headers.
     */
    private void selectIndustryOrStage() {
        if (showIndustryPop) {
            industry_tv.setTextColor(getResources().getColor(R.color.color_blue));
            industry_iv.setImageResource(R.drawable.blue_up);
        } else {
            industry_tv.setTextColor(getResources().getColor(R.color.black));
            industry_iv.setImageResource(R.drawable.down);
        }
        if (showStagePop) {
            stage_tv.setTextColor(getResources().getColor(R.color.color_blue));
            stage_iv.setImageResource(R.drawable.blue_up);
        } else {
            stage_tv.setTextColor(getResources().getColor(R.color.black));
            stage_iv.setImageResource(R.drawable.down);

        }
    }

}
