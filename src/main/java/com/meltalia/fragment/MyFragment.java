/*
 * Shows the user's own profile page and the actions that hang off it. Each resume fetches the
 * profile from the server, parses it with Gson into a UserInfo and fills in the counters, photo,
 * role labels, authentication icons and upgrade hint. Taps on rows open other activities, picked
 * by the identity stored in tools, or open dialogs for switching role and applying for
 * authentication. A confirmed role switch posts the new role, stores the returned role and chat
 * credentials, logs out of the chat client and logs back in, then broadcasts the change locally.
 * The authentication dialogs read state cached from the last profile response (verification,
 * authenticationStatus, authenticationMessage).
 */
package com.meltalia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meltalia.DeliveredInvestorActivity;
import com.meltalia.FeedbackActivity;
import com.meltalia.FinancingInfoActivity;
import com.meltalia.InvestorInfoActivity;
import com.meltalia.LoginActivity;
import com.meltalia.MainActivity;
import com.meltalia.MyCollectionInvestorActivity;
import com.meltalia.MyCollectionProjectActivity;
import com.meltalia.R;
import com.meltalia.ReceivedProjectActivity;
import com.meltalia.SettingActivity;
import com.meltalia.bean.Status;
import com.meltalia.bean.UserInfo;
import com.meltalia.ui.CircleImageView;
import com.meltalia.utils.Constant;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.Trace;
import com.meltalia.utils.ZrTools;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for every row, so one onClick switch routes all profile-page
 * taps.
 */
public class MyFragment extends Fragment implements OnClickListener {

	/**
	 * Rows whose taps onClick routes by view id; they are bound only when onActivityCreated runs
	 * to completion.
	 */
	private LinearLayout count_layout, my_collection_layout, identity_switch_layout, fill_information_layout, authentication_layout, setting_layout, feedback_layout;
	/**
	 * At most one of these two is visible, chosen in onActivityCreated by whether a session token
	 * is stored.
	 */
	private LinearLayout my_view, please_login_view;
	private CircleImageView my_photo_iv;

	private TextView count_tv, identity_tv, fill_information_tv, authentication_tv, perfect_degree_tv, project_count_tv, favorite_count_tv, my_acount, my_name;
	private ImageView authentication_iv;
	private ImageView fill_information_iv, statu_type_iv;

	/**
	 * Set only in onActivityCreated; null means setup was skipped. It supplies the session token,
	 * identity and chat credentials, and receives the values the server returns.
	 */
	private ZrTools tools;
	/**
	 * Profile completion percent from the last response; showApplyDialog lets the user start an
	 * application only when it equals exactly 100.
	 */
	private int verification = 0;
	/**
	 * Each dialog method overwrites this field, and the close listeners dismiss through the field,
	 * so they act on the most recently created dialog.
	 */
	private Dialog selectorDialog;//选择身份弹出框

	private int identityType =0;
	/**
	 * Holds 1 (financing) or 2 (investor) once a row in the dialog is tapped; it starts from the
	 * stored identity.
	 */
	private int d_identity = 0;//记录当前选择的身份
	/**
	 * Status from the last profile response (-1, 0, 1 or 2, see showApplyDialog). Until the first
	 * response it stays 0, which routes a tap to the in-progress dialog.
	 */
	private int authenticationStatus = 0;
	/**
	 * Server text shown in the applying, success and fail dialogs; empty until a profile has
	 * loaded.
	 */
	private String authenticationMessage="";

	private ImageLoader imageLoader;
	/**
	 * Shows default_photo while loading, for an empty URI and on failure, and caches images in
	 * memory and on disk.
	 */
	private DisplayImageOptions photoOptions;
	
	/**
	 * Shown when the profile reports a non-zero upgrade flag.
	 */
	private RelativeLayout update_version_hint;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.my_fragment, container, false);
	}

	/**
	 * Binds the views and listeners and picks the logged-in or please-login layout. It runs before
	 * onResume, which relies on tools being set here.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onSaveInstanceState writes this flag when MainActivity reports a conflict. Returning
		// here leaves every view field and tools unset, so onResume skips the profile request.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		// Created first because the identity and token checks below read from it.
		tools=new ZrTools(getActivity());
		my_view=(LinearLayout)getView().findViewById(R.id.my_view);
		please_login_view=(LinearLayout)getView().findViewById(R.id.please_login_view);
		my_photo_iv=(CircleImageView)getView().findViewById(R.id.my_photo_iv);
		statu_type_iv=(ImageView)getView().findViewById(R.id.statu_type_iv);
		fill_information_iv=(ImageView)getView().findViewById(R.id.fill_information_iv);
		
		my_name=(TextView)getView().findViewById(R.id.my_name);
		my_acount=(TextView)getView().findViewById(R.id.my_acount);
		count_tv=(TextView)getView().findViewById(R.id.count_tv);
		identity_tv=(TextView)getView().findViewById(R.id.identity_tv);
		fill_information_tv=(TextView)getView().findViewById(R.id.fill_information_tv);
		authentication_tv=(TextView)getView().findViewById(R.id.authentication_tv);
		perfect_degree_tv=(TextView)getView().findViewById(R.id.perfect_degree_tv);
		authentication_iv=(ImageView)getView().findViewById(R.id.authentication_iv);
		project_count_tv=(TextView)getView().findViewById(R.id.project_count_tv);
		update_version_hint=(RelativeLayout)getView().findViewById(R.id.update_version_hint);
		count_layout=(LinearLayout)getView().findViewById(R.id.count_layout);
		my_collection_layout=(LinearLayout)getView().findViewById(R.id.my_collection_layout);
		identity_switch_layout=(LinearLayout)getView().findViewById(R.id.identity_switch_layout);
		fill_information_layout=(LinearLayout)getView().findViewById(R.id.fill_information_layout);
		authentication_layout=(LinearLayout)getView().findViewById(R.id.authentication_layout);
		setting_layout=(LinearLayout)getView().findViewById(R.id.setting_layout);
		feedback_layout=(LinearLayout)getView().findViewById(R.id.feedback_layout);
		favorite_count_tv=(TextView)getView().findViewById(R.id.favorite_count_tv);

		// Returns the shared loader; updateUi uses it to show the profile photo with photoOptions.
		imageLoader = ImageLoader.getInstance();
		photoOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo) 
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.build();

		// Must come after every findViewById above, since it registers listeners on those fields.
		setOnClickListeners();
		identityType=tools.get_user_identity();
		//表示已经登录
		if(!"".equals(tools.get_now_sessionToken())){
			my_view.setVisibility(View.VISIBLE);
			please_login_view.setVisibility(View.GONE);
		}else{
			please_login_view.setVisibility(View.VISIBLE);
			my_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The network is checked here as well as in downloadUserInfo, so resuming while offline
		// shows no toast; a direct call from elsewhere while offline does show one.
		if(tools != null && NetworkUtils.isNetworkAvailable(getActivity()))
		downloadUserInfo();
	}

	/**
	 * Sends the stored session token as a query parameter and hands the response body to
	 * showMyInfo. The request goes out only when a token is stored. With NO_CACHE, every call
	 * reaches the network.
	 */
	private void downloadUserInfo(){
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			HttpParams  params = new HttpParams();
			params.put("sessionToken", tools.get_now_sessionToken());
			//表示已经登录
			if(!"".equals(tools.get_now_sessionToken())){
				OkGo.get("https://www.app.example:81/api/user/detail?")//
						.tag(this)//
						.cacheKey("cacheKey")//
						.cacheMode(CacheMode.NO_CACHE)
						.params(params).execute(new StringCallback() {
					@Override
					public void onSuccess(
							String s, Call call,
							Response response) {
						showMyInfo(s);
					}


					// Failures get only the library's default handling, so the page keeps whatever
					// values it showed before.
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
					}

				});
			}
		}else{
			ToastUtils.showShort(getActivity(), getString(R.string.network_not_connection));
		}
	}

	/**
	 * Writes a parsed profile into the views and caches the values the dialogs need. The photo
	 * path is also saved through tools.
	 */
	private void updateUi(UserInfo userInfo){
		tools.set_my_photo(userInfo.getImage_path());
		project_count_tv.setText(""+userInfo.getProjectCount());
		favorite_count_tv.setText(""+userInfo.getFavoriteCount());
		imageLoader.displayImage(userInfo.getImage_path(), my_photo_iv, photoOptions); 
		my_name.setText(userInfo.getRealName());
		my_acount.setText(userInfo.getLoginId());
		// switchIdentityInfo below rewrites this label for roles 1 and 2. For any other role it
		// stays investor_status, set here.
		if(userInfo.getUserRole()==1){
			identity_tv.setText(R.string.financing_status);
		}else{
			identity_tv.setText(R.string.investor_status);
		}
		if(!"".equals(userInfo.getAuthentication())){
			// 0 shows the not-authenticated icons; any other value shows the authenticated ones.
			if(userInfo.getAuthentication()==0){
				authentication_iv.setImageResource(R.drawable.no_renzhenw_my);
				statu_type_iv.setImageResource(R.drawable.statu_off_icon);
			}else{
				authentication_iv.setImageResource(R.drawable.renzhenw_my);
				statu_type_iv.setImageResource(R.drawable.statu_on_icon);
			}
		}

		perfect_degree_tv.setText(""+userInfo.getPercent());
		// For example, a percent of 80 is shown here, and tapping authentication with status -1
		// then opens the conditions-fail dialog showing 80.
		verification=userInfo.getPercent();
		switchIdentityInfo(userInfo.getUserRole());
		authenticationStatus=userInfo.getAuthenticationStatus();//申请认证状态
		authenticationMessage=userInfo.getAuthenticationMessage();
		//是否显示更新提示
		if(userInfo.getNeedUpgrade()!=0){
			update_version_hint.setVisibility(View.VISIBLE);
		}else{
			update_version_hint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Seven rows plus the login button, which is looked up here because no field holds it.
	 */
	private void setOnClickListeners() {
		count_layout.setOnClickListener(this);
		my_collection_layout.setOnClickListener(this);
		identity_switch_layout.setOnClickListener(this);
		fill_information_layout.setOnClickListener(this);
		authentication_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		feedback_layout.setOnClickListener(this);
		getView().findViewById(R.id.please_login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The shared Intent i is used only by the feedback and setting cases; the other cases
		// build their own.
		int id = v.getId();
		Intent i = new Intent();
		switch (id) {
			case R.id.please_login_btn://请登录
				// The host activity is finished, and NEW_TASK with CLEAR_TASK starts login in a
				// fresh task, so Back cannot return to the old screens.
				getActivity().finish();
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				break;
			case R.id.feedback_layout://意见反馈
				i.setClass(getActivity(), FeedbackActivity.class);
				startActivity(i);
				break;
			case R.id.count_layout://我的项目进入
				// Identity is read from tools on each tap, so a role saved by showMyInfo or
				// showSetUserRole applies at once. 1 opens the first activity; any other value, 0
				// included, opens the second.
				if(tools.get_user_identity()==1){
					startActivity(new Intent(getActivity(), DeliveredInvestorActivity.class));
				}else{
					startActivity(new Intent(getActivity(),ReceivedProjectActivity.class));
				}
				break;
			case R.id.my_collection_layout://我的收藏
				if(tools.get_user_identity()==1){
					startActivity(new Intent(getActivity(), MyCollectionInvestorActivity.class));
				}else{
					startActivity(new Intent(getActivity(), MyCollectionProjectActivity.class));
				}
				break;
			case R.id.identity_switch_layout://切换身份
				showingSwitchIdentity();
				break;
			case R.id.fill_information_layout://填写投资人信息项目
				if(tools.get_user_identity()==1){
					startActivity(new Intent(getActivity(),FinancingInfoActivity.class));
				}else{
					startActivity(new Intent(getActivity(),InvestorInfoActivity.class));
				}
				break;
			case R.id.authentication_layout://申请认证
				// Uses the status cached by updateUi, not a fresh request.
				showApplyDialog(authenticationStatus);
				break;
			case R.id.setting_layout://设置
				i.setClass(getActivity(), SettingActivity.class);
				startActivity(i);
				break;
		}
	}


	/**
	 * Maps the cached authenticationStatus to a dialog. -1 allows an application only at 100
	 * percent (for example, 99 opens the conditions-fail dialog). 0, 1 and 2 open the applying,
	 * success and fail dialogs. Any other value does nothing.
	 */
	private void showApplyDialog(int type){
		switch (type) {
			case -1:
				if(verification==100){
					showApplyStartDialog();
				}else{
					showApplyConditionsFailDialog();
				}
				break;
			case 0://申请中
				showApplyingDialog();
				break;
			case 1://申请成功
				showApplySuccessDialog();
				break;
			case 2://申请失败
				showApplyFailDialog();
				break;

			default:
				break;
		}
	}
	//打开切换身份对话框
	private void showingSwitchIdentity() {
		// The selection starts at the stored identity, so confirming without tapping a row always
		// gives the "no change" toast.
		d_identity = tools.get_user_identity();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.switch_identity_d, null);
		selectorDialog = new Dialog(getActivity(), R.style.selectorDialog);
		selectorDialog.setContentView(view);

		LinearLayout investor_id_layout = (LinearLayout) view.findViewById(R.id.investor_id_layout);
		LinearLayout financing_id_layout = (LinearLayout) view.findViewById(R.id.financing_id_layout);
		final ImageView investor_d_iv = (ImageView) view.findViewById(R.id.investor_d_iv);
		final ImageView financing_d_iv = (ImageView) view.findViewById(R.id.financing_d_iv);
		final TextView investor_d_tv = (TextView) view.findViewById(R.id.investor_d_tv);
		final TextView financing_d_tv = (TextView) view.findViewById(R.id.financing_d_tv);

		ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
		Button confirm_d_btn = (Button) view.findViewById(R.id.confirm_d_btn);

		// Back cannot close this dialog, and with touch-outside also off, only the close icon or
		// confirm button dismisses it.
		selectorDialog.setCancelable(false);

		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(false);
		// Identity 2 highlights the investor row; any other value, 0 included, highlights the
		// financing row.
		if (d_identity == 2) {//投资人
			investor_d_iv.setImageResource(R.drawable.touziren_xz);
			financing_d_iv.setImageResource(R.drawable.rongzit_xz);
			investor_d_tv.setTextColor(getResources().getColor(R.color.d_investor_pink_color));
			financing_d_tv.setTextColor(getResources().getColor(R.color.d_black_color));

		} else {
			investor_d_iv.setImageResource(R.drawable.touzirent_xz);
			financing_d_iv.setImageResource(R.drawable.rongzi_xz);
			investor_d_tv.setTextColor(getResources().getColor(R.color.d_black_color));
			financing_d_tv.setTextColor(getResources().getColor(R.color.d_finacing_blue_color));
		}
		investor_id_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				investor_d_iv.setImageResource(R.drawable.touziren_xz);
				financing_d_iv.setImageResource(R.drawable.rongzit_xz);
				investor_d_tv.setTextColor(getResources().getColor(R.color.d_investor_pink_color));
				financing_d_tv.setTextColor(getResources().getColor(R.color.d_black_color));
				// Only records the choice; nothing is sent until confirm.
				d_identity = 2;
			}
		});
		financing_id_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				investor_d_iv.setImageResource(R.drawable.touzirent_xz);
				financing_d_iv.setImageResource(R.drawable.rongzi_xz);
				investor_d_tv.setTextColor(getResources().getColor(R.color.d_black_color));
				financing_d_tv.setTextColor(getResources().getColor(R.color.d_finacing_blue_color));
				d_identity = 1;
			}
		});

		confirm_d_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// For example, stored identity 1 and the financing row chosen gives 1 == 1, so a
				// toast appears and no request is made. The dialog is dismissed in both branches.
				if (d_identity == tools.get_user_identity()) {
					Toast.makeText(getActivity(), "当前身份没有改变", Toast.LENGTH_SHORT).show();
				} else {
					uploadUserRole(d_identity);
				}
				selectorDialog.dismiss();
			}
		});
		d_close_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
	}

	//按身份切换显示内容
	private void switchIdentityInfo(int type){
		// Role 1 sets the financing texts and icon and role 2 the investor ones. Any other value
		// leaves the labels as they were.
		switch (type) {
			case 1:
				count_tv.setText(R.string.delivery_times);
				identity_tv.setText(R.string.financing_status);
				fill_information_iv.setImageResource(R.drawable.wrie_my);
				fill_information_tv.setText(R.string.fill_in_financing_projects);
				authentication_tv.setText(R.string.application_project_certification);
				break;
			case 2:
				count_tv.setText(R.string.items_received);
				identity_tv.setText(R.string.investor_status);
				fill_information_iv.setImageResource(R.drawable.idtwo_my);
				fill_information_tv.setText(R.string.investor_information);
				authentication_tv.setText(R.string.application_for_investor_certification);
				break;
		}
	}

	//切换身份
	private void uploadUserRole(int type) {
		// The labels switch once the server has answered the new role (showSetUserRole).
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			// Posts the token and the chosen roleId. A status success of 1 passes the body to
			// showSetUserRole; any other status shows the server's message as a toast.
			HttpParams  params = new HttpParams();
			params.put("sessionToken", tools.get_now_sessionToken());
			params.put("roleId", type);
			OkGo.post("https://www.app.example:81/api/user/setUserRole")
					.tag(this)
					.cacheKey("cacheKey")
					.cacheMode(CacheMode.NO_CACHE)
					.params(params)
					.execute(new StringCallback() {
								 @Override
								 public void onSuccess(
										 String s, Call call,
										 Response response) {
									 Status status = JsonTools.getStatus("status", s);
									 if (status.getSuccess() == 1) {
										 showSetUserRole(s);
									 } else {
										 String msg = status.getMsg();
										 Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
									 }
								 }

								 @Override
								 public void onError(Call call, Response response, Exception e) {
									 super.onError(call, response, e);
								 }
							 }
					);
		}else{
			ToastUtils.showShort(getActivity(), getString(R.string.network_not_connection));
		}
	}

	//解析我的个人信息
	private void showMyInfo(String s){
		// Applies only when status success is 1. The "content" object is mapped to UserInfo, and
		// the role is saved to tools before updateUi so later taps use the server's role. A
		// JSONException, such as a missing "content", is only printed, and the views are left
		// unchanged.
		try {
			Status status = JsonTools.getStatus("status", s);
			if (status.getSuccess()==1) {
				JSONObject contentJson = new JSONObject(s).getJSONObject("content");
				Gson gson=new Gson();
				UserInfo userInfo=gson.fromJson(contentJson.toString(), UserInfo.class);
				tools.set_user_identity(userInfo.getUserRole());
				updateUi(userInfo);
			}else{
				ToastUtils.showLong(getActivity(), status.getMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//解析切换身份
	private void showSetUserRole(String s){
		// Repeats the status check, then stores the role and chat credentials returned for the new
		// role, refreshes the views, restarts the chat session and announces the switch.
		try {
			Status status = JsonTools.getStatus("status", s);
			if (status.getSuccess()==1) {
				JSONObject contentJson = new JSONObject(s).getJSONObject("content");
				Gson gson=new Gson();
				UserInfo userInfo=gson.fromJson(contentJson.toString(), UserInfo.class);
				tools.set_user_identity(userInfo.getUserRole());
				// These must be stored before signout, because its success callback calls signin,
				// which reads the credentials back from tools.
				tools.set_now_easemobId(userInfo.getEasemobId());
				tools.set_now_easemobPwd(userInfo.getEasemobPwd());
				updateUi(userInfo);
				signout();//退出聊天服务器
				Intent intent = new Intent();
				// The broadcast carries the role as stored from the server response, not the value
				// the user tapped.
				intent.putExtra("role", tools.get_user_identity());
				intent.setAction(Constant.ACTION_SWITCH_ROLE);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}else{
				ToastUtils.showLong(getActivity(), status.getMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Assumes the host is MainActivity. The conflict flag takes precedence; the
		// account-removed flag is written only when there is no conflict.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean(Constant.ACCOUNT_REMOVED, true);
		}
	}

	/******推出环信********/
	private void signout(){
		// signin runs only from the success callback. If logout fails, only a trace line is
		// written and no new login is attempted.
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
				Trace.i("切换身份退出成功");
				signin();
			}
			@Override
			public void onError(int code, String message) {
				Trace.i("退出失败" + code + "," + message);
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}
	/**
	 * Logs in with the credentials saved by showSetUserRole. It does nothing when the identity is
	 * 0 or either credential is empty.
	 */
	private void signin(){
		String account = tools.get_now_easemobId();
		String pwd = tools.get_now_easemobPwd();
		int role=tools.get_user_identity();
		if(role==0||"".equals(account)||"".equals(pwd)){
			return;
		}
		EMClient.getInstance().login(account, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// load all local groups and conversations
				EMClient.getInstance().groupManager().loadAllGroups();
				// After a successful login, the locally stored groups and conversations are loaded
				// so the chat screens can show them.
				EMClient.getInstance().chatManager().loadAllConversations();

				Trace.i("登录聊天服务器成功！");
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Trace.i("登录聊天服务器失败！");
			}
		});
	}


	//未达到申请条件
	private void showApplyConditionsFailDialog() {
		// Shows the cached completion percent. The close icon, the confirm area and a touch
		// outside all just dismiss it.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.authentication_ill_conditioned_d, null);
		selectorDialog = new Dialog(getActivity(), R.style.selectorDialog);
		selectorDialog.setContentView(view);
		ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
		RelativeLayout d_confirm_layout = (RelativeLayout) view.findViewById(R.id.d_confirm_layout);
		TextView d_completion_tv = (TextView) view.findViewById(R.id.d_completion_tv);
		d_completion_tv.setText(""+verification);
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);
		d_close_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
		d_confirm_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
	}

	//达到认证条件小弹窗
	private void showApplyStartDialog() {
		// Reached only at 100 percent with status -1. Confirming sends the application and then
		// dismisses.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.authentication_start_d, null);
		selectorDialog = new Dialog(getActivity(), R.style.selectorDialog);
		selectorDialog.setContentView(view);
		ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
		RelativeLayout d_confirm_layout = (RelativeLayout) view.findViewById(R.id.d_confirm_layout);
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);
		d_close_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
		d_confirm_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				applyAuthentication();
				selectorDialog.dismiss();
			}
		});
	}

	//申请失败显示
	private void showApplyFailDialog() {
		// Shows the server's failure message. "Again" resubmits through applyAuthentication, and
		// the close icon and exit button just dismiss.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.authentication_fail_d, null);
		selectorDialog = new Dialog(getActivity(), R.style.selectorDialog);
		selectorDialog.setContentView(view);
		ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
		Button again_btn = (Button) view.findViewById(R.id.again_btn);
		Button exit_btn = (Button) view.findViewById(R.id.exit_btn);
		TextView content=(TextView) view.findViewById(R.id.content);
		content.setText(authenticationMessage);
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);
		d_close_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
		again_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				applyAuthentication();
				selectorDialog.dismiss();
			}
		});
		exit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
	}


	//正在申请中显示
	private void showApplyingDialog() {
		// Informational only: every control dismisses, and the cached message is shown as the
		// body.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.authentication_applying_d, null);
		selectorDialog = new Dialog(getActivity(), R.style.selectorDialog);
		selectorDialog.setContentView(view);
		ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
		RelativeLayout d_confirm_layout = (RelativeLayout) view.findViewById(R.id.d_confirm_layout);
		TextView content=(TextView) view.findViewById(R.id.content);
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);
		content.setText(authenticationMessage);
		d_close_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
		d_confirm_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
	}


	//申请成功
	private void showApplySuccessDialog() {
		// Informational only: shows the cached message, and both controls dismiss.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.authentication_success_d, null);
		selectorDialog = new Dialog(getActivity(), R.style.selectorDialog);
		selectorDialog.setContentView(view);
		ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
		RelativeLayout d_confirm_layout = (RelativeLayout) view.findViewById(R.id.d_confirm_layout);
		TextView content=(TextView) view.findViewById(R.id.content);
		content.setText(authenticationMessage);
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);
		d_close_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
		d_confirm_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
	}

	//申请项目认证
	private void applyAuthentication() {
		// Posts the session token as an application. On success it reloads the profile, so the
		// cached status, and therefore the next dialog chosen, reflects the server's new state.
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			HttpParams  params = new HttpParams();
			params.put("sessionToken", tools.get_now_sessionToken());
			OkGo.post("https://www.app.example:81/api/user/authentication")
					.tag(this)
					.cacheKey("cacheKey")
					.cacheMode(CacheMode.NO_CACHE)
					.params(params)
					.execute(new StringCallback() {
								 @Override
								 public void onSuccess(
										 String s, Call call,
										 Response response) {
									 Status status = JsonTools.getStatus("status", s);
									 if (status.getSuccess() == 1) {
										 // If the network drops at this moment, the reload is
										 // silently skipped and the old cached status remains
										 // until the next resume.
										 if(NetworkUtils.isNetworkAvailable(getActivity())){
											 downloadUserInfo();
										 }
									 } else {
										 String msg = status.getMsg();
										 Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
									 }
								 }

								 @Override
								 public void onError(Call call, Response response, Exception e) {
									 super.onError(call, response, e);
								 }
							 }
					);
		}else{
			ToastUtils.showShort(getActivity(), getString(R.string.network_not_connection));
		}
	}



}
