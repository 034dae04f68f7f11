/*
 * Loads one investor's profile from the server each time the screen resumes, fills the views with
 * it, and lets the user deliver a project, chat, share the profile or favorite the investor.
 * onResume calls initData, whose response goes to loadData; loadData fills the views and stores
 * the parsed InvestorInfo plus flags and tip texts that the later click handlers read. onClick
 * routes taps by view id, with delivery and chat both gated by canDeliveryFlag, and showPopView
 * offers the share targets and a favorite toggle whose request updates favoriteFlag. The detail,
 * delivery and favorite requests are all tagged with the activity so onDestroy can cancel any
 * still pending.
 */
package com.meltalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.meltalia.adapter.InvestorProjectInfoAdapter;
import com.meltalia.bean.InvestorInfo;
import com.meltalia.bean.Status;
import com.meltalia.ui.CircleImageView;
import com.meltalia.ui.ImageShower;
import com.meltalia.ui.ScrollListView;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;
import com.meltalia.widget.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the fixed screen buttons; list items, dialog buttons and popup
 * items get their own anonymous listeners.
 */
public class InvestorDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the "recordId" extra in initView. It is sent as investorId to the detail request
     * and as investorsId to the delivery request, while the favorite request uses
     * info.getRecordId() instead.
     */
    private int investorId;
    //机构和个人投资人
    private LinearLayout mechanism_view;
    private LinearLayout delivery_project_layout, bottom_menu_layout, immediate_communication_layout;
    private TextView investor_name_tv, investor_place_iv, investor_position_tv, investor_belong_company_tv, investor_project_count_tv,
            investor_feedback_rate_tv, investor_interview_rate_tv,
            investment_field_tv, investment_stage_tv, follow_region_tv, investor_already_invested_tv,
            company_tv, investor_count_tv;
    private ImageView company_logo_tv;
    private CircleImageView investor_photo_iv;
    private ImageView statu_type_iv;
    private ScrollListView project_lv;

    //动画
    private Dialog loadingDialog;

    private DisplayImageOptions photoOptions, logoOptions;
    private ImageLoader imageLoader;

    //状态
    private Status status;
    private ZrTools tools;
    /**
     * 0 means not favorited and any other value shows the favorited icon in showPopView. It is set
     * from the detail response and then replaced by the value the favorite request returns.
     */
    private int favoriteFlag = 0;
    /**
     * Both start at 0, so a tap on delivery or chat before the detail response arrives opens the
     * "complete your project" dialog.
     */
    private int canChatFlag = 0, canDeliveryFlag = 0;
    /**
     * tipMessage is toasted when chat is refused; tipMessageDelivery is the hint text in the
     * completion dialog.
     */
    private String tipMessage = "", tipMessageDelivery = "";
    /**
     * Starts empty and is replaced by the list from the response; the item click handler indexes
     * it by position, so it must be the same list that the adapter was given.
     */
    private List<InvestorInfo.ProjectListEntity> projectLists;
    private InvestorProjectInfoAdapter investorProjectInfoAdapter;
    /**
     * Null until the first successful detail response; the photo, company, chat and share handlers
     * all read it.
     */
    private InvestorInfo info;
    /**
     * Holds whichever of the two dialogs was shown last; the offline branch of
     * deliveryProjectRequest dismisses it.
     */
    private Dialog selectorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.investor_details_activity);
        initView();
    }

    private void initView() {
        // Bundle.getInt returns 0 when the extras hold no "recordId" key.
        investorId = getIntent().getExtras().getInt("recordId");
        projectLists = new ArrayList<InvestorInfo.ProjectListEntity>();
        tools = new ZrTools(InvestorDetailsActivity.this);
        imageLoader = ImageLoader.getInstance();
        // Avatar options: the default photo covers loading, an empty URI and a failed load, so the
        // circle view shows a placeholder instead of staying blank.
        photoOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_photo) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_photo)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
                .build(); //构建完成


        // Company logo options, built like the avatar ones but using the not-uploaded drawable as
        // the placeholder.
        logoOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.not_uploaded) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.not_uploaded) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.not_uploaded)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
                .build(); //构建完成


        // The loader must be initialised with a configuration before loadData calls displayImage.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(InvestorDetailsActivity.this);
        imageLoader.init(config);
        investor_photo_iv = (CircleImageView) findViewById(R.id.investor_photo_iv);
        project_lv = (ScrollListView) findViewById(R.id.project_lv);
        mechanism_view = (LinearLayout) findViewById(R.id.mechanism_view);

        investor_name_tv = (TextView) findViewById(R.id.investor_name_tv);
        investor_place_iv = (TextView) findViewById(R.id.investor_place_iv);
        investor_position_tv = (TextView) findViewById(R.id.investor_position_tv);
        investor_belong_company_tv = (TextView) findViewById(R.id.investor_belong_company_tv);
        investor_project_count_tv = (TextView) findViewById(R.id.investor_project_count_tv);
        investor_feedback_rate_tv = (TextView) findViewById(R.id.investor_feedback_rate_tv);
        investor_interview_rate_tv = (TextView) findViewById(R.id.investor_interview_rate_tv);
        investor_already_invested_tv = (TextView) findViewById(R.id.investor_already_invested_tv);
        investment_field_tv = (TextView) findViewById(R.id.investment_field_tv);
        investment_stage_tv = (TextView) findViewById(R.id.investment_stage_tv);
        follow_region_tv = (TextView) findViewById(R.id.follow_region_tv);
        company_tv = (TextView) findViewById(R.id.company_tv);
        investor_count_tv = (TextView) findViewById(R.id.investor_count_tv);
        delivery_project_layout = (LinearLayout) findViewById(R.id.delivery_project_layout);
        immediate_communication_layout = (LinearLayout) findViewById(R.id.immediate_communication_layout);
        bottom_menu_layout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
        company_logo_tv = (ImageView) findViewById(R.id.company_logo_tv);
        statu_type_iv = (ImageView) findViewById(R.id.statu_type_iv);
        // Listeners are attached only after every view has been found, and showBottom relies on
        // tools, which is created above.
        setOnClickListeners();
        showBottom();
        // The dialog is created here but not shown; loadData closes it after a successful parse.
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that coming back from another screen, such as
        // FinancingInfoActivity, reloads the delivery and chat flags.
        initData(investorId);
    }

    private void setOnClickListeners() {
        delivery_project_layout.setOnClickListener(InvestorDetailsActivity.this);
        immediate_communication_layout.setOnClickListener(InvestorDetailsActivity.this);
        investor_photo_iv.setOnClickListener(InvestorDetailsActivity.this);
        findViewById(R.id.back_layout).setOnClickListener(InvestorDetailsActivity.this);
        findViewById(R.id.share_more).setOnClickListener(InvestorDetailsActivity.this);
        // One listener object is shared by the three share actions in showPopView.
        mShareListener = new InvestorDetailsActivity.CustomShareListener(InvestorDetailsActivity.this);
        findViewById(R.id.mechanism_layout).setOnClickListener(InvestorDetailsActivity.this);
        project_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item whose link is the empty string does nothing when tapped; otherwise its
                // name and link open in OpenWebUrlActivity.
                if (!"".equals(projectLists.get(position).getLink())) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("title", projectLists.get(position).getName());
                    b.putString("web_url", projectLists.get(position).getLink());
                    intent.putExtras(b);
                    intent.setClass(InvestorDetailsActivity.this, OpenWebUrlActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the investor id and the stored session token as query parameters; the response text
     * goes to loadData.
     */
    private void initData(int id) {
        HttpParams params = new HttpParams();
        params.put("investorId", id);
        params.put("sessionToken", tools.get_now_sessionToken());
        // CacheMode.NO_CACHE bypasses the cache, whose one key every request shares. Tagging the
        // request with this activity lets onDestroy cancel it.
        OkGo.get("https://www.app-host.example:81/api/investors/detail?")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // OkGo delivers onSuccess on the main thread, so loadData can update the
                        // views directly.
                        loadData(s);
                    }

                    // Only the base callback runs, so no message is shown and the views keep their
                    // previous values.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }

    /**
     * The "status" object decides the path: success 1 parses the "content" object, and any other
     * value toasts the server's msg.
     */
    private void loadData(String response) {
        status = JsonTools.getStatus("status", response);
        if (status.getSuccess() == 1) {
            try {
                // The content object is turned back into a string so that Gson can map it onto
                // InvestorInfo.
                JSONObject contentJson = new JSONObject(response).getJSONObject("content");
                Gson gson = new Gson();
                info = gson.fromJson(contentJson.toString(), InvestorInfo.class);
                favoriteFlag = info.getFavoriteFlag();
                imageLoader.displayImage(info.getUser_image_path(), investor_photo_iv, photoOptions);
                imageLoader.displayImage(info.getCompany_pic(), company_logo_tv, logoOptions);
                investor_place_iv.setText(info.getCity());
                investor_name_tv.setText(info.getReal_name());

                investor_position_tv.setText(info.getPosition());
                investor_belong_company_tv.setText(info.getCompany());

                // Appending "" turns the int into text, because setText(int) would treat the
                // number as a string resource id.
                investor_project_count_tv.setText(info.getGetProjectCount() + "");
                investor_feedback_rate_tv.setText(info.getReplyProjectCount());
                investor_interview_rate_tv.setText(info.getFavoriteCount() + "");

                // An authentication value of 1 shows the verified icon; any other value shows the
                // unverified one.
                if (info.getAuthentication() == 1) {
                    statu_type_iv.setImageResource(R.drawable.statu_on_icon);
                } else {
                    statu_type_iv.setImageResource(R.drawable.statu_off_icon);
                }

                investment_field_tv.setText(info.getIndustries());
                investment_stage_tv.setText(info.getFinancing_geer());
                follow_region_tv.setText(info.getFocus_place());

                company_tv.setText(info.getCompany());
                // A count of 0 leaves the text as it was; for example, 12 shows "12" followed by
                // the count_investor string.
                if (info.getCompany_peple() != 0) {
                    investor_count_tv.setText(info.getCompany_peple() + getString(R.string.count_investor));
                }

                canChatFlag = info.getCanChatFlag();
                tipMessage = info.getTipMessage();

                // Reassigning the field keeps the item click handler indexing the same list that
                // the new adapter shows.
                projectLists = info.getProjects();

                canDeliveryFlag = info.getCanDeliveryFlag();
                tipMessageDelivery = info.getTipMessageDelivery();

                // A fresh adapter is built on each load, so every resume rebuilds the project
                // list.
                investorProjectInfoAdapter = new InvestorProjectInfoAdapter(projectLists, InvestorDetailsActivity.this);
                project_lv.setAdapter(investorProjectInfoAdapter);
                // The "no invested projects" text is visible only when the list is empty.
                if (projectLists.size() != 0) {
                    investor_already_invested_tv.setVisibility(View.GONE);
                } else {
                    investor_already_invested_tv.setVisibility(View.VISIBLE);
                }

                // The company block is hidden only when the position text exactly matches the
                // personal_investment string resource.
                if (info.getPosition().equals(getString(R.string.personal_investment))) {
                    mechanism_view.setVisibility(View.GONE);
                } else {
                    mechanism_view.setVisibility(View.VISIBLE);
                }
                // Reached only after every field above has been set without a JSONException.
                DialogUtils.closeDialog(loadingDialog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(InvestorDetailsActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * User identity 2 hides the delivery and chat bar and any other value shows it; this is
     * checked once, from initView, and not again on resume.
     */
    private void showBottom() {
        if (tools.get_user_identity() != 2) {
            bottom_menu_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_menu_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Created up front and used by the photo and company cases.
        Intent openIntent = new Intent();
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.share_more:
                showPopView();
                break;
            // Passes the avatar URL to ImageShower for a full-size view.
            case R.id.investor_photo_iv:
                Bundle bundle = new Bundle();
                bundle.putString("image_path", info.getUser_image_path());
                openIntent.putExtras(bundle);
                openIntent.setClass(InvestorDetailsActivity.this, ImageShower.class);
                startActivity(openIntent);
                break;
            case R.id.mechanism_layout:
                if (!"".equals(info.getWeb_url())) {
                    Bundle b = new Bundle();
                    b.putString("title", info.getCompany());
                    b.putString("web_url", info.getWeb_url());
                    openIntent.putExtras(b);
                    openIntent.setClass(InvestorDetailsActivity.this, OpenWebUrlActivity.class);
                    startActivity(openIntent);
                }
                break;
            // With canDeliveryFlag 0 the user is asked to complete their project details;
            // otherwise a delivery confirmation is shown.
            case R.id.delivery_project_layout:
                if (canDeliveryFlag == 0) {
                    showPerfectProject();
                } else {
                    showDeliveryDialog();
                }
                break;
            // Two gates in turn: for example, canDeliveryFlag 1 with canChatFlag 0 toasts
            // tipMessage, and only 1 and 1 reach the chat checks.
            case R.id.immediate_communication_layout:
                if (canDeliveryFlag == 0) {
                    showPerfectProject();
                } else {
                    if (canChatFlag == 0) {
                        ToastUtils.showShort(InvestorDetailsActivity.this, tipMessage);
                    } else {
                        String chatId = info.getEasemobId();
                        if (!TextUtils.isEmpty(chatId)) {
                            String currUsername = EMClient.getInstance().getCurrentUser();
                            // When the investor's chat id equals the logged-in Hyphenate user, the
                            // tap does nothing.
                            if (!chatId.equals(currUsername)) {
                                Intent intent = new Intent(InvestorDetailsActivity.this, ChatActivity.class);
                                intent.putExtra("userId", chatId);
                                // ChatType.Chat opens a one-to-one conversation with the
                                // investor's chat id.
                                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                                startActivity(intent);
                            }
                        } else {
                            // An empty or null chat id gives a long toast instead of opening the
                            // chat.
                            Toast.makeText(InvestorDetailsActivity.this, getString(R.string.username_not_null), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The delivery_project_d layout in its default state serves as the confirmation dialog; a tap
     * outside it also closes it.
     */
    private void showDeliveryDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.delivery_project_d, null);
        selectorDialog = new Dialog(this, R.style.selectorDialog);
        selectorDialog.setContentView(view);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);

        selectorDialog.show();
        selectorDialog.setCanceledOnTouchOutside(true);

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dismiss, so the offline branch of
                // deliveryProjectRequest dismisses this same dialog first.
                deliveryProjectRequest();
                selectorDialog.dismiss();
            }
        });
    }

    /**
     * Reuses the delivery layout, hides the delivery hint and shows the completion hint filled
     * with tipMessageDelivery.
     */
    private void showPerfectProject() {
        View view = LayoutInflater.from(this).inflate(R.layout.delivery_project_d, null);
        selectorDialog = new Dialog(this, R.style.selectorDialog);
        selectorDialog.setContentView(view);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
        TextView perfect_hint_tv = (TextView) view.findViewById(R.id.perfect_hint_tv);
        LinearLayout delivery_hint = (LinearLayout) view.findViewById(R.id.delivery_hint);
        LinearLayout perfect_info_hint = (LinearLayout) view.findViewById(R.id.perfect_info_hint);


        delivery_hint.setVisibility(View.GONE);
        perfect_info_hint.setVisibility(View.VISIBLE);

        perfect_hint_tv.setText(tipMessageDelivery);
        // The button roles are swapped: cancel_tv becomes "complete information" and opens
        // FinancingInfoActivity, while confirm_tv becomes the cancel button.
        cancel_tv.setText(R.string.perfect_infomation);
        confirm_tv.setText(R.string.cancel_text);
        selectorDialog.show();
        selectorDialog.setCanceledOnTouchOutside(true);

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(InvestorDetailsActivity.this, FinancingInfoActivity.class));
                selectorDialog.dismiss();
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });
    }

    /**
     * When a network is available, posts the session token and investor id and toasts either the
     * success string or the server's message; when offline, it toasts the no-connection string and
     * closes the dialog.
     */
    private void deliveryProjectRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpParams params = new HttpParams();
            params.put("sessionToken", tools.get_now_sessionToken());
            params.put("investorsId", investorId);
            OkGo.post("https://www.app-host.example:81/api/project/deliveryProject")
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // This local variable shadows the status field, so the stored detail
                            // status is left unchanged.
                            Status status = JsonTools.getStatus("status", s);
                            if (status.getSuccess() == 1) {
                                Toast.makeText(InvestorDetailsActivity.this, getString(R.string.delivery_project_success), Toast.LENGTH_SHORT).show();
                            } else {
                                String msg = status.getMsg();
                                Toast.makeText(InvestorDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }
                    });

        } else {
            ToastUtils.showShort(InvestorDetailsActivity.this, R.string.network_not_connection);
            selectorDialog.dismiss();
        }
    }

    /**
     * Builds a new bottom popup on each call. The favorite item is shown only for user identity 1,
     * and its icon reflects favoriteFlag as it stands when the popup opens.
     */
    private void showPopView() {
        final View updateView = getLayoutInflater().inflate(R.layout.investor_share_layout, null);
        final PopupWindow popupWindow = new PopupWindow(updateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout wechat_share = (LinearLayout) updateView.findViewById(R.id.wechat_share);
        LinearLayout friedng_share = (LinearLayout) updateView.findViewById(R.id.friedng_share);
        LinearLayout qq_share = (LinearLayout) updateView.findViewById(R.id.qq_share);
        LinearLayout collection_layout = (LinearLayout) updateView.findViewById(R.id.collection_layout);
        ImageView collection_iv = (ImageView) updateView.findViewById(R.id.collection_iv);
        if (tools.get_user_identity() == 1) {
            collection_layout.setVisibility(View.VISIBLE);
        } else {
            collection_layout.setVisibility(View.GONE);
        }
        if (favoriteFlag == 0) {
            collection_iv.setImageResource(R.drawable.not_collection);
        } else {
            collection_iv.setImageResource(R.drawable.the_collection);
        }

        // Each share item first closes the popup and then starts a UMeng share. The title is the
        // real name plus investor_text, and the text is the share content plus industries; only
        // the platform differs between the three items.
        wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                new ShareAction(InvestorDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withTargetUrl(info.getShareUrl())
                        .withTitle(info.getReal_name() + getString(R.string.investor_text))
                        .withMedia(new UMImage(InvestorDetailsActivity.this, info.getUser_image_path()))
                        .withText(getString(R.string.investor_share_content) + info.getIndustries())
                        .setCallback(mShareListener)
                        .share();
            }
        });

        friedng_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                new ShareAction(InvestorDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTargetUrl(info.getShareUrl())
                        .withTitle(info.getReal_name() + getString(R.string.investor_text))
                        .withMedia(new UMImage(InvestorDetailsActivity.this, info.getUser_image_path()))
                        .withText(getString(R.string.investor_share_content) + info.getIndustries())
                        .setCallback(mShareListener)
                        .share();
            }
        });

        qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                new ShareAction(InvestorDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withTargetUrl(info.getShareUrl())
                        .withTitle(info.getReal_name() + getString(R.string.investor_text))
                        .withMedia(new UMImage(InvestorDetailsActivity.this, info.getUser_image_path()))
                        .withText(getString(R.string.investor_share_content) + info.getIndustries())
                        .setCallback(mShareListener)
                        .share();
            }
        });

        // Sends the favorite request and closes the popup; the new flag shows the next time the
        // popup is opened.
        collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectionInvestor();
                popupWindow.dismiss();
            }
        });

        // Focusable lets the popup take key presses such as back; the drawable below dims the area
        // behind the content.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // ARGB colour: translucent black.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        // dismiss when the touch is released above the popup content
        updateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top and event.getY() are both measured in updateView's coordinates;
                // with a top of 300 px, a release at y 120 dismisses the popup and a release at y
                // 450 does not.
                int height = updateView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });
        // Anchored at the bottom centre of the main layout with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts the record id from the loaded info, not the intent extra, along with the session
     * token. When offline it only shows a toast.
     */
    private void collectionInvestor() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpParams params = new HttpParams();
            params.put("investorId", info.getRecordId());
            params.put("sessionToken", tools.get_now_sessionToken());
            OkGo.post("https://www.app-host.example:81/api/investors/investorFavorite")
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Status status = JsonTools.getStatus("status", s);
                            if (status.getSuccess() == 1) {
                                try {
                                    JSONObject json = new JSONObject(s).getJSONObject("content");
                                    // The flag is replaced with the server's value rather than
                                    // flipped locally; no toast is shown on success.
                                    favoriteFlag = json.getInt("favoriteFlag");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String msg = status.getMsg();
                                Toast.makeText(InvestorDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }
                    });

        } else {
            ToastUtils.showShort(InvestorDetailsActivity.this, getString(R.string.network_not_connection));
        }
    }

    /**
     * Assigned in setOnClickListeners and passed to each ShareAction as its callback.
     */
    private UMShareListener mShareListener;

    /**
     * Static, with a WeakReference to the activity, so a share callback still pending does not
     * keep a finished activity from being garbage collected.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<InvestorDetailsActivity> mActivity;

        private CustomShareListener(InvestorDetailsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.LINKEDIN

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {

                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // For platforms outside this list, a non-null throwable's message is logged under the
            // tag "throw"; listed platforms log nothing.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.LINKEDIN

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, covering the detail, delivery and
        // favorite calls, so their callbacks no longer run against views that are being torn down.
        OkGo.getInstance().cancelTag(this);
    }
}
