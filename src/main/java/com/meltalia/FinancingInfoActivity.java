/*
 * Lets a user view and edit a financing project profile and send it back to a server. On creation
 * it prepares a camera file, binds the views and fetches the current details with the session
 * token. loadDetails copies those details into string and list fields, and the show and update
 * methods draw the fields into the views. Each row opens an editor screen with
 * startActivityForResult, passing the current value, and onActivityResult writes the returned
 * value back into the same fields. Saving posts the fields as a multipart form, adding the avatar
 * and logo images only when a new image was picked. One shared loading dialog is opened before
 * each request and closed once the result is shown or the request fails.
 */
package com.meltalia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meltalia.bean.FinancierDetails;
import com.meltalia.bean.Status;
import com.meltalia.imageloader.GlideImageLoader;
import com.meltalia.ui.CircleImageView;
import com.meltalia.ui.ClipImageActivity;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.Utils;
import com.meltalia.utils.ZrTools;
import com.meltalia.widget.DialogUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: every row, the back arrow and the save text go through onClick,
 * which tells them apart by view id.
 */
public class FinancingInfoActivity extends Activity implements View.OnClickListener {
    private CircleImageView financing_photo_iv;
    private TextView now_financing_stage_tv;
    private TextView industry_field_tv;
    private TextView official_website_tv;
    private TextView title;
    private TextView save_tv;
    private TextView input_name_tv;
    private TextView input_projec_name_tv;
    private ImageView project_logo_iv;
    private TextView input_project_synopsis_tv;
    private TextView input_project_details_tv;
    private TextView business_card_tv;

    private TextView input_business_plan_tv;
    private TextView input_project_experience_tv;
    private TextView input_team_introduce_tv;
    private TextView input_financing_history_tv;

    /**
     * Current form values, starting as empty strings; loadDetails overwrites them from the server
     * and onActivityResult overwrites them from the editor screens.
     */
    private String fPhoto = "";
    private String fName = "";
    private String fProjectName = "";
    private String fProjectLogo = "";
    /**
     * fIndutryField holds the comma-joined display texts of the selected industries, while
     * fIndutryFieldValue holds the matching comma-joined values, which are what the save request
     * sends.
     */
    private String fIndutryField = "";
    private String fProjectSynopsis = "";
    private String fNowStage = "";
    /**
     * fProjectExperience, fTeamIntroduce and fFinancingHistory hold the Gson JSON of their lists.
     * They are rebuilt each time showExpise, showTeam or showHistory runs, and the save request
     * sends them as they are.
     */
    private String fProjectDetails = "";
    private String fBusinessPlan = "";
    private String fProjectExperience = "";
    private String fTeamIntroduce = "";
    private String fFinancingHistory = "";
    private String fCompanyPeople = "";
    private String fOfficialWebsite = "";
    private String fBusinessCard = "";
    private String fFinancingMoney = "";
    private String fIndutryFieldValue = "";
    /**
     * Value of the single selected stage, sent as the financing_geer part; fNowStage holds its
     * display text.
     */
    private String fStageValue = "";

    private ZrTools tools;
    private ImageLoader imageLoader;
    private DisplayImageOptions photoOptions;
    private DisplayImageOptions projectOptions;
    /**
     * isChangePhoto and isChangeLogo are set when a new image is shown, and they decide whether
     * saveProjectInfomation adds the image parts. isChangeUploadBpBc, once set by a returned
     * upload, stays set, so every later loadDetails refreshes only the business card and plan.
     */
    private boolean isChangePhoto;
    private boolean isChangeLogo;
    private boolean isChangeUploadBpBc;
    private ImagePicker imagePicker;
    /**
     * Last result of the logo picker, handed back to the picker as "content" the next time it
     * opens.
     */
    private ArrayList<ImageItem> images;
    /**
     * Shared by the photo source dialog and the back hint dialog; each of them replaces it with a
     * new Dialog before showing.
     */
    private Dialog selectorDialog;
    /**
     * File the camera writes into. It is chosen in onCreate and carried across recreation through
     * onSaveInstanceState.
     */
    private File tempFile;
    /**
     * Request codes for the camera, the gallery, the crop screen and the two permission prompts;
     * the editor screens use the literal codes 100, 101, 104 to 106 and 301 to 308.
     */
    private static final int REQUEST_CAPTURE = 1000;
    private static final int REQUEST_PICK = 1001;
    private static final int REQUEST_CROP_PHOTO = 1002;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1003;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1004;
    /**
     * Each list is handed to its editor screen as "content" and replaced by the list the screen
     * returns.
     */
    private ArrayList<FinancierDetails.HistoryListBean> historyBeanArrayList;
    private ArrayList<FinancierDetails.IndustriesBean> industriesBeanArrayList;
    private ArrayList<FinancierDetails.ExpirseListBean> expirseBeanArrayList;
    private ArrayList<FinancierDetails.TeamListBean> teamBeanArrayList;
    private ArrayList<FinancierDetails.StageListBean> stageBeanArrayList;
    private ArrayList<File> pptFiles;
    /**
     * Starts true so the first back press shows the save hint; showBackHintDialog clears it, so
     * the next back press from the arrow finishes the activity.
     */
    private boolean isChangeInfo = true;
    /**
     * Created before each request and closed by the callback or view update that ends that
     * request.
     */
    private Dialog mLoadingDialog;

    /**
     * tempFile must be set before any camera action can start, and initFindView both binds the
     * views and starts the download that fills them, so this order is required.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financing_info_activity);
        createCameraTempFile(savedInstanceState);
        initFindView();
    }

    /**
     * 初始化控件资源以及设置相关控件监听事件
     */
    protected void initFindView() {
        // ImagePicker is a singleton, so the loader set here is the one used by the logo picker
        // launched from onClick.
        tools = new ZrTools(this);
        imageLoader = ImageLoader.getInstance();
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        // Both option sets show a placeholder while loading, for an empty URI and on failure, so
        // an empty fPhoto or fProjectLogo still shows a default image.
        photoOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        projectOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.project_logo)
                .showImageForEmptyUri(R.drawable.project_logo)
                .showImageOnFail(R.drawable.project_logo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.fill_in_project_info));
        findViewById(R.id.back).setOnClickListener(this);
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(getString(R.string.save));
        input_name_tv = (TextView) findViewById(R.id.input_name_tv);
        financing_photo_iv = (CircleImageView) findViewById(R.id.financing_photo_iv);
        input_projec_name_tv = (TextView) findViewById(R.id.input_projec_name_tv);
        project_logo_iv = (ImageView) findViewById(R.id.project_logo_iv);
        industry_field_tv = (TextView) findViewById(R.id.industry_field_tv);
        input_project_synopsis_tv = (TextView) findViewById(R.id.input_project_synopsis_tv);
        now_financing_stage_tv = (TextView) findViewById(R.id.now_financing_stage_tv);
        input_project_details_tv = (TextView) findViewById(R.id.input_project_details_tv);
        input_business_plan_tv = (TextView) findViewById(R.id.input_business_plan_tv);
        business_card_tv = (TextView) findViewById(R.id.business_card_tv);
        input_project_experience_tv = (TextView) findViewById(R.id.input_project_experience_tv);
        input_team_introduce_tv = (TextView) findViewById(R.id.input_team_introduce_tv);
        input_financing_history_tv = (TextView) findViewById(R.id.input_financing_history_tv);
        official_website_tv = (TextView) findViewById(R.id.official_website_tv);

        // The lists start empty so the show methods and editor screens can iterate over them
        // before the download returns.
        historyBeanArrayList = new ArrayList();
        industriesBeanArrayList = new ArrayList();
        expirseBeanArrayList = new ArrayList();
        teamBeanArrayList = new ArrayList();
        stageBeanArrayList = new ArrayList();
        pptFiles = new ArrayList<>();
        images = new ArrayList<>();

        setOnClickListeners();
        // Started last, after every view it writes into has been bound and every list created.
        downloadInfomationDetail();
    }

    private void setOnClickListeners() {
        findViewById(R.id.input_name_layout).setOnClickListener(this);//姓名
        findViewById(R.id.input_project_name_layout).setOnClickListener(this);//项目名称
        findViewById(R.id.input_project_synopsis_layout).setOnClickListener(this);//项目摘要
        findViewById(R.id.input_project_details_layout).setOnClickListener(this);//项目详情
        findViewById(R.id.upload_photo_layout).setOnClickListener(this);//个人头像
        findViewById(R.id.project_logo_layout).setOnClickListener(this);//项目LOGO
        findViewById(R.id.input_business_plan_layout).setOnClickListener(this);//商业计划书
        findViewById(R.id.input_project_experience_layout).setOnClickListener(this);//项目经验
        findViewById(R.id.input_team_introduce_layout).setOnClickListener(this);//团队介绍
        findViewById(R.id.input_financing_history_layout).setOnClickListener(this);//融资历史
        findViewById(R.id.industry_field_layout).setOnClickListener(this);//行业领域
        findViewById(R.id.now_financing_stage_layout).setOnClickListener(this);//融资阶段
        findViewById(R.id.official_website_layout).setOnClickListener(this);//公司官网
        findViewById(R.id.business_card_layout).setOnClickListener(this);//名片
        save_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Every editor row puts a "type" equal to its request code and the current value under
        // "content", so the editor opens prefilled; its answer comes back to onActivityResult
        // under that same code.
        int id = view.getId();
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.business_card_layout://名片
                i.setClass(this, BusinessCardActivity.class);
                bundle.putInt("type", 308);
                bundle.putSerializable("content", fBusinessCard);
                i.putExtras(bundle);
                startActivityForResult(i, 308);
                break;

            case R.id.input_name_layout://姓名
                i.setClass(this, EditContentActivity.class);
                bundle.putInt("type", 101);
                bundle.putString("content", fName);
                i.putExtras(bundle);
                startActivityForResult(i, 101);
                break;

            case R.id.upload_photo_layout://个人头像

                // The avatar goes through a source dialog, then the camera or gallery, then the
                // crop screen, each step arriving back in onActivityResult.
                showPhotoSelect();
                break;

            case R.id.input_project_name_layout://项目名称
                i.setClass(this, EditContentActivity.class);
                bundle.putInt("type", 104);
                bundle.putString("content", fProjectName);
                i.putExtras(bundle);
                startActivityForResult(i, 104);
                break;

            case R.id.project_logo_layout://项目Logo
                // The logo uses the library picker instead of the camera flow: a single choice
                // with a rectangular crop, and its result returns under request code 100.
                imagePicker.setMultiMode(false);//图片选择单选
                imagePicker.setCrop(true);
                imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
                int focusH = 280;
                int focusW = 280;
                // The crop frame is 280dp converted to pixels, for example 560 px on a screen with
                // density 2.0, while the saved file is a fixed 300 by 300 pixels on every screen.
                focusW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, focusW, getResources().getDisplayMetrics());
                focusH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, focusH, getResources().getDisplayMetrics());

                imagePicker.setFocusWidth(focusW);//裁剪框的宽度。单位像素
                imagePicker.setFocusHeight(focusH);//裁剪框的高度。单位像素
                imagePicker.setOutPutX(300);//保存文件的宽度。单位像素
                imagePicker.setOutPutY(300);//保存文件的高度。单位像素
                Intent intent = new Intent(this, ImageGridActivity.class);
                bundle.putSerializable("content", images);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;

            case R.id.industry_field_layout://行业领域
                i.setClass(this, FinancingSelectActivity.class);
                bundle.putInt("type", 305);
                bundle.putSerializable("content", industriesBeanArrayList);
                i.putExtras(bundle);
                startActivityForResult(i, 305);
                break;

            case R.id.input_project_synopsis_layout://项目摘要
                i.setClass(this, EditContentActivity.class);
                bundle.putInt("type", 105);
                bundle.putString("content", fProjectSynopsis);
                i.putExtras(bundle);
                startActivityForResult(i, 105);
                break;

            case R.id.now_financing_stage_layout://融资阶段
                i.setClass(this, FinancingSelectActivity.class);
                bundle.putInt("type", 306);
                bundle.putSerializable("content", stageBeanArrayList);
                i.putExtras(bundle);
                startActivityForResult(i, 306);
                break;

            case R.id.input_project_details_layout://项目详情
                i.setClass(this, EditContentActivity.class);
                bundle.putInt("type", 106);
                bundle.putString("content", fProjectDetails);
                i.putExtras(bundle);
                startActivityForResult(i, 106);
                break;


            case R.id.input_business_plan_layout://上传商业计划书
                i.setClass(this, BusinessPlanActivity.class);
                bundle.putInt("type", 302);
                bundle.putString("content", fBusinessPlan);
                i.putExtras(bundle);
                startActivityForResult(i, 302);
                break;

            case R.id.input_financing_history_layout://融资历史
                i.setClass(this, FinancingHistoryActivity.class);
                bundle.putInt("type", 301);
                bundle.putSerializable("content", historyBeanArrayList);
                // The financing amount travels with the history list because the history screen
                // edits both and returns both.
                bundle.putString("financing_money", fFinancingMoney);
                i.putExtras(bundle);
                startActivityForResult(i, 301);
                break;

            case R.id.input_project_experience_layout://项目经验
                i.setClass(this, ProjectExperienceActivity.class);
                bundle.putInt("type", 303);
                bundle.putSerializable("content", expirseBeanArrayList);
                i.putExtras(bundle);
                startActivityForResult(i, 303);
                break;

            case R.id.input_team_introduce_layout://团队介绍
                i.setClass(this, TeamIntroduceActivity.class);
                bundle.putInt("type", 304);
                bundle.putSerializable("content", teamBeanArrayList);
                // The company head count travels with the team list for the same reason.
                bundle.putString("companyPeople", fCompanyPeople);
                i.putExtras(bundle);
                startActivityForResult(i, 304);
                break;

            case R.id.official_website_layout://公司官网
                i.setClass(this, FillOfficialWebsiteActivity.class);
                bundle.putInt("type", 307);
                bundle.putSerializable("content", fOfficialWebsite);
                i.putExtras(bundle);
                startActivityForResult(i, 307);
                break;

            case R.id.back:
                // The first press shows the hint, which also clears isChangeInfo, so a second
                // press finishes the activity.
                if (isChangeInfo) {
                    showBackHintDialog();
                } else {
                    finish();
                }
                break;

            case R.id.save_tv://保存
                // The dialog is created here, before saveProjectInfomation, whose callbacks close
                // it; without a network no dialog is opened.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
                    saveProjectInfomation();
                } else {
                    ToastUtils.showShort(this, getString(R.string.network_not_connection));
                }
                break;
        }

    }

    /**
     * Routes each result by request code into the matching field and view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        // For the editor and picker codes, a null Intent means the screen closed without an
        // answer, so nothing is changed. The camera, pick and crop codes are not in this list and
        // rely on the resultCode checks inside their cases.
        if (requestCode != 0 && (
                requestCode == 100
                        || requestCode == 101
                        || requestCode == 104
                        || requestCode == 105
                        || requestCode == 106
                        || requestCode == 301
                        || requestCode == 302
                        || requestCode == 303
                        || requestCode == 304
                        || requestCode == 305
                        || requestCode == 306
                        || requestCode == 307
                        || requestCode == 308
        )) {
            if (data == null) {
                return;
            }
        }
        switch (requestCode) {
            case 100:
                // In single mode the first item is the cropped logo. It is shown from its local
                // path and flagged so the save request includes it.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                showProjectLogo(images.get(0));
                isChangeLogo = true;
                break;

            case 101://输入姓名
                // Each editor returns its text under its own key: name, project_name,
                // project_synopsis and project_details.
                fName = data.getStringExtra("name");
                input_name_tv.setText(fName);
                break;

            case 104://输入项目名称
                fProjectName = data.getStringExtra("project_name");
                input_projec_name_tv.setText(fProjectName);
                break;

            case 105://输入项目摘要
                fProjectSynopsis = data.getStringExtra("project_synopsis");
                input_project_synopsis_tv.setText(fProjectSynopsis);
                break;

            case 106://输入项目详情
                fProjectDetails = data.getStringExtra("project_details");
                input_project_details_tv.setText(fProjectDetails);
                break;

            case REQUEST_CAPTURE://拍摄照片
                // The camera wrote into tempFile through EXTRA_OUTPUT, so no data is read; the
                // file's URI goes on to the crop screen.
                if (resultCode == Activity.RESULT_OK) {
                    Uri photoUri = Uri.fromFile(tempFile);
                    gotoClipActivity(photoUri);
                }
                break;

            case REQUEST_PICK://获取本地图片
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    gotoClipActivity(uri);
                }
                break;

            case REQUEST_CROP_PHOTO://相关区域裁剪
                // The crop screen returns a URI, which is resolved to a file path, decoded and
                // shown in the avatar view. The upload later reads the bitmap back out of that
                // view, not out of the file.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String cropImagePath = getRealFilePathFromUri(getApplicationContext(), uri);
                        Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                        financing_photo_iv.setImageBitmap(bitMap);
                        isChangePhoto = true;
                    }
                }
                break;

            case 301://融资历史
                historyBeanArrayList = (ArrayList<FinancierDetails.HistoryListBean>) data.getSerializableExtra("financingHistory");
                fFinancingMoney = data.getStringExtra("financing_money");
                showHistory(historyBeanArrayList);
                break;

            case 302://商业计划书
                // The plan screen uploads on its own and reports only "success". Instead of
                // reading a value here, the details are fetched again, and isChangeUploadBpBc
                // makes loadDetails update only the plan and card, so unsaved edits in other rows
                // stay.
                String bpBack = data.getStringExtra("businessPlan");
                if (bpBack != null && !"".equals(bpBack)) {
                    if (bpBack.equals("success")) {
                        isChangeUploadBpBc = true;
                        downloadInfomationDetail();
                    }
                }
                break;

            case 303://项目经验
                expirseBeanArrayList = (ArrayList<FinancierDetails.ExpirseListBean>) data.getSerializableExtra("projectExperience");
                showExpise(expirseBeanArrayList);
                break;

            case 304://团队介绍
                teamBeanArrayList = (ArrayList<FinancierDetails.TeamListBean>) data.getSerializableExtra("coreTeams");
                fCompanyPeople = data.getStringExtra("companyPeople");
                showTeam(teamBeanArrayList, fCompanyPeople);
                break;

            case 305://行业领域选择，多选
                // The returned list keeps every industry with its selected flag; showIndustries
                // picks out the selected ones.
                industriesBeanArrayList = (ArrayList<FinancierDetails.IndustriesBean>) data.getSerializableExtra("industries");
                showIndustries(industriesBeanArrayList);
                break;

            case 306://融资阶段选择，单选
                stageBeanArrayList = (ArrayList<FinancierDetails.StageListBean>) data.getSerializableExtra("stages");
                showNowFStage(stageBeanArrayList);
                break;

            case 307://官网
                fOfficialWebsite = data.getStringExtra("official_website");
                official_website_tv.setText(fOfficialWebsite);
                break;

            case 308://名片
                // Same scheme as the business plan: on "success" the details are fetched again and
                // only the plan and card labels change.
                String bcBack = data.getStringExtra("businessCard");
                if (bcBack != null && !"".equals(bcBack)) {
                    if (bcBack.equals("success")) {
                        isChangeUploadBpBc = true;
                        downloadInfomationDetail();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the picked file at its stored size (300 by 300 from the picker settings) straight
     * into the logo view.
     */
    private void showProjectLogo(ImageItem item) {
        Bitmap bmp = BitmapFactory.decodeFile(item.path);
        project_logo_iv.setImageBitmap(bmp);
    }

    /**
     * GET request with the session token. NO_CACHE makes every call reach the server, so a refetch
     * after an upload sees the new plan or card. The loading dialog opened here is closed on the
     * success path through loadDetails, or in onError.
     */
    private void downloadInfomationDetail() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
            HttpParams params = new HttpParams();
            params.put("sessionToken", tools.get_now_sessionToken());
            OkGo.<String>get("https://www.financing-app.example:81/api/user/infomationDetail?")
                    .tag(this)
                    .cacheKey("cacheKey")          //设置当前请求的缓存的key
                    .cacheMode(CacheMode.NO_CACHE)    //缓存模式
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            loadDetails(s);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            DialogUtils.closeDialog(mLoadingDialog);
                            ToastUtils.showShort(FinancingInfoActivity.this, R.string.request_failed);
                        }
                    });
        } else {
            ToastUtils.showShort(this, getString(R.string.network_not_connection));
        }
    }

    private void loadDetails(String json) {
        // The status object is checked first; only a success value of 1 leads to parsing the
        // "content" object into FinancierDetails with Gson.
        Status status = JsonTools.getStatus("status", json);
        if (status.getSuccess() == 1) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONObject contentJson = jsonObj.getJSONObject("content");
                Gson gson = new Gson();
                FinancierDetails details = gson.fromJson(contentJson.toString(), FinancierDetails.class);

                // After an upload only the card and plan are taken from the response, so values
                // edited here but not yet saved are not overwritten.
                if (isChangeUploadBpBc) {
                    fBusinessCard = details.getBusinessCard();
                    fBusinessPlan = details.getPpt_path();
                    updateBpBcView();
                } else {
                    // On the first load every field and list is copied from the response, and
                    // updateView then draws them all.
                    fPhoto = details.getImagePath();
                    fName = details.getRealName();
                    fProjectName = details.getProject_name();
                    fProjectLogo = details.getPicturePath();
                    industriesBeanArrayList = details.getIndustries();
                    fProjectSynopsis = details.getSummary();
                    stageBeanArrayList = details.getStageList();
                    fProjectDetails = details.getProject_desc();
                    fBusinessPlan = details.getPpt_path();
                    expirseBeanArrayList = details.getExpirseList();
                    teamBeanArrayList = details.getTeamList();
                    historyBeanArrayList = details.getHistoryList();
                    fCompanyPeople = details.getCompanyPeople();
                    fOfficialWebsite = details.getEnterprise_url();
                    fBusinessCard = details.getBusinessCard();
                    fFinancingMoney = details.getFinancing_money();
                    updateView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The server refused: close the dialog and show its message.
            DialogUtils.closeDialog(mLoadingDialog);
            ToastUtils.showLong(this, status.getMsg());
        }
    }


    /**
     * Draws every field into its view. It ends with updateBpBcView, which also closes the loading
     * dialog opened by the download.
     */
    private void updateView() {
        imageLoader.displayImage(fPhoto, financing_photo_iv, photoOptions);
        input_name_tv.setText(fName);
        input_projec_name_tv.setText(fProjectName);
        imageLoader.displayImage(fProjectLogo, project_logo_iv, projectOptions);
        showIndustries(industriesBeanArrayList);
        input_project_synopsis_tv.setText(fProjectSynopsis);
        showNowFStage(stageBeanArrayList);
        input_project_details_tv.setText(fProjectDetails);
        showExpise(expirseBeanArrayList);
        showTeam(teamBeanArrayList, fCompanyPeople);
        showHistory(historyBeanArrayList);
        official_website_tv.setText(fOfficialWebsite);
        updateBpBcView();
    }

    private void updateBpBcView() {
        // A non-empty plan path shows the view-plan label, and an empty one shows not uploaded;
        // the card label follows the same rule. Closing the dialog here covers both branches of
        // loadDetails.
        if (!"".equals(fBusinessPlan)) {
            input_business_plan_tv.setText(getString(R.string.see_bp));
        } else {
            input_business_plan_tv.setText(getString(R.string.not_uploaded));
        }
        if (!"".equals(fBusinessCard)) {
            business_card_tv.setText(getString(R.string.already_uploaded));
        } else {
            business_card_tv.setText(getString(R.string.not_uploaded));
        }
        DialogUtils.closeDialog(mLoadingDialog);
    }

    /**
     * Only items whose selected flag is 1 count. For example, items (A, value 1, selected), (B,
     * value 2, not selected) and (C, value 3, selected) give the text "A,C" and the value "1,3".
     * The single trailing comma is removed; with nothing selected both strings are empty.
     */
    private void showIndustries(ArrayList<FinancierDetails.IndustriesBean> beanArrayList) {
        StringBuilder sbValue = new StringBuilder();
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < beanArrayList.size(); i++) {
            if (beanArrayList.get(i).getSelected() == 1) {
                sbText.append(beanArrayList.get(i).getText() + ",");
                sbValue.append(beanArrayList.get(i).getValue() + ",");
            }
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        if (sbValue.length() > 0) {
            sbValue.deleteCharAt(sbValue.length() - 1);
        }
        fIndutryField = sbText.toString();
        fIndutryFieldValue = sbValue.toString();
        industry_field_tv.setText(fIndutryField);
    }

    private void showNowFStage(ArrayList<FinancierDetails.StageListBean> beanArrayList) {
        // Every item is scanned. If several have selected 1 the last one wins, and if none has it,
        // fNowStage, fStageValue and the label keep their previous values.
        for (int i = 0; i < beanArrayList.size(); i++) {
            if (beanArrayList.get(i).getSelected() == 1) {
                fNowStage = beanArrayList.get(i).getText();
                fStageValue = beanArrayList.get(i).getValue();
                now_financing_stage_tv.setText(fNowStage);
            }
        }
    }


    private void showExpise(ArrayList<FinancierDetails.ExpirseListBean> beanArrayList) {
        // The whole list is serialized for the save request, and only the content texts are shown,
        // comma-joined. For example, contents "x" and "y" show "x,y"; an empty list gives the JSON
        // "[]" and an empty label.
        Gson gson = new Gson();
        fProjectExperience = gson.toJson(beanArrayList);
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < beanArrayList.size(); i++) {
            sbText.append(beanArrayList.get(i).getContent() + ",");
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        input_project_experience_tv.setText(sbText.toString());
    }

    private void showTeam(ArrayList<FinancierDetails.TeamListBean> beanArrayList, String companyPeople) {
        // The team list goes only into the JSON for saving; the label shows just the company size,
        // placed between two string resources.
        Gson gson = new Gson();
        fTeamIntroduce = gson.toJson(beanArrayList);
        input_team_introduce_tv.setText(getString(R.string.company_scale) + companyPeople + getString(R.string.people_about));
    }

    private void showHistory(ArrayList<FinancierDetails.HistoryListBean> beanArrayList) {
        // Same scheme as showExpise: JSON for the save request, comma-joined contents for the
        // label.
        Gson gson = new Gson();
        fFinancingHistory = gson.toJson(beanArrayList);
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < beanArrayList.size(); i++) {
            sbText.append(beanArrayList.get(i).getContent() + ",");
        }
        if (sbText.length() > 0) {
            sbText.deleteCharAt(sbText.length() - 1);
        }
        input_financing_history_tv.setText(sbText.toString());
    }


    /**
     * Reads whatever bitmap the avatar view currently shows, so the view must hold a
     * BitmapDrawable, as the crop branch sets, and then base64-encodes it through Utils.
     */
    private String photoString() {
        Bitmap bm = ((BitmapDrawable) financing_photo_iv.getDrawable()).getBitmap();
        return Utils.bitmapToBase64(bm);
    }

    /**
     * Encodes the logo straight from the view, so it sends the picked image as currently
     * displayed.
     */
    private String projectPictureString() {
        return Utils.bitmaptoString(1, project_logo_iv);
    }

    /**
     * Every field goes as a form part. The image parts are added only when their flags are set, so
     * an unchanged avatar or logo is not sent again. The part names are the keys the server reads
     * and must stay as written.
     */
    private void saveProjectInfomation() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);//表单类型
            if (isChangePhoto) {
                builder.addFormDataPart("imagePath", photoString());
            }
            if (isChangeLogo) {
                builder.addFormDataPart("picture_path", projectPictureString());
            }
            builder.addFormDataPart("name", fName)
                    .addFormDataPart("projectName", fProjectName)
                    .addFormDataPart("financing_geer", fStageValue)
                    .addFormDataPart("industry", fIndutryFieldValue)
                    .addFormDataPart("summary", fProjectSynopsis)
                    .addFormDataPart("project_desc", fProjectDetails)
                    .addFormDataPart("experienceList", fProjectExperience)
                    .addFormDataPart("teamList", fTeamIntroduce)
                    .addFormDataPart("hisotryList", fFinancingHistory)
                    .addFormDataPart("companyPeple", fCompanyPeople)
                    .addFormDataPart("sessionToken", tools.get_now_sessionToken())
                    .addFormDataPart("enterprise_url", fOfficialWebsite)
                    .addFormDataPart("financing_money", fFinancingMoney);
            RequestBody requestBody = builder.build();
            // Posts the form; a success value of 1 shows a toast and finishes the activity, and
            // any other status shows the server's message and stays on the screen.
            OkGo.<String>post("https://www.financing-app.example:81/api/project/saveInfomation")
                    .tag(this)
                    .cacheKey("cacheKey")          //设置当前请求的缓存的key
                    .cacheMode(CacheMode.NO_CACHE)    //缓存模式
                    .requestBody(requestBody)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            DialogUtils.closeDialog(mLoadingDialog);
                            Status status = JsonTools.getStatus("status", s);
                            if (status.getSuccess() == 1) {
                                ToastUtils.showShort(FinancingInfoActivity.this, getString(R.string.save_success));
                                finish();
                            } else {
                                String msg = status.getMsg();
                                Toast.makeText(FinancingInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            DialogUtils.closeDialog(mLoadingDialog);
                            ToastUtils.showShort(FinancingInfoActivity.this, R.string.request_failed);
                        }
                    });
        } else {
            ToastUtils.showShort(this, getString(R.string.network_not_connection));
        }
    }

    /**
     * 通过uri获取文件的绝对路径
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        // A null uri gives null. A missing scheme or the file scheme uses the path part as it is.
        // The content scheme queries the MediaStore DATA column and takes the first row. Any other
        // scheme, a null or empty cursor, or a missing column returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whenever the query returned one, whether or not a row was
                // read.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 跳转到图片裁剪页面
     */
    public void gotoClipActivity(Uri uri) {
        // A null uri, for example from a gallery result with no data, is ignored and no crop
        // screen opens.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 1);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoCamera();
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoPhoto();
            }
        }
    }

    //获取拍摄图片
    private void gotoCamera() {
        // The camera writes the full-size photo into tempFile instead of returning a thumbnail in
        // the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    //获取相册中图片
    private void gotoPhoto() {
        // Opens a chooser over apps that can pick from external images; the chosen URI comes back
        // under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a camera result arriving after a recreation still finds its file.
        outState.putSerializable("tempFile", tempFile);
    }

    //创建图片临时存储文件
    private void createCameraTempFile(Bundle savedInstanceState) {
        // A restored file is reused so that a camera result arriving after recreation resolves to
        // the same path; otherwise a new file name is made from the current time in milliseconds.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    //检验文件路径
    private static String checkDirPath(String dirPath) {
        // Empty input returns an empty string. Otherwise the directory is created when missing and
        // the same path is returned unchanged.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    //采集照片选择框
    private void showPhotoSelect() {
        // Builds a dialog with camera, gallery and cancel choices; each choice dismisses the
        // dialog after it starts its action.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.open_select_photo_d, null);
        selectorDialog = new Dialog(this, R.style.selectorDialog);
        selectorDialog.setContentView(view);
        LinearLayout carema = (LinearLayout) view.findViewById(R.id.carema);
        LinearLayout picture = (LinearLayout) view.findViewById(R.id.picture);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
        selectorDialog.show();
        selectorDialog.setCanceledOnTouchOutside(true);

        carema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs write access because the photo is stored in external storage.
                // Without it the permission is requested and onRequestPermissionsResult continues;
                // with it the camera starts at once.
                if (ContextCompat.checkSelfPermission(FinancingInfoActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FinancingInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                selectorDialog.dismiss();
            }
        });

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery needs read access. It is requested in the same way, and
                // onRequestPermissionsResult opens the gallery once it is granted.
                if (ContextCompat.checkSelfPermission(FinancingInfoActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FinancingInfoActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                selectorDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorDialog.dismiss();
            }
        });
    }

    //back  对话框
    private void showBackHintDialog() {
        // Cleared before the dialog shows, so the hint appears only once per screen; both the
        // close icon and the confirm area only dismiss the dialog.
        isChangeInfo = false;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses a dialog layout, overwriting its title and content with the save reminder.
        View view = inflater.inflate(R.layout.authentication_applying_d, null);
        selectorDialog = new Dialog(this, R.style.selectorDialog);
        selectorDialog.setContentView(view);
        ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
        RelativeLayout d_confirm_layout = (RelativeLayout) view.findViewById(R.id.d_confirm_layout);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView d_title = (TextView) view.findViewById(R.id.d_title);
        selectorDialog.show();
        selectorDialog.setCanceledOnTouchOutside(true);
        d_title.setText(getString(R.string.remind));
        content.setText(getString(R.string.back_remind_save));

        d_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorDialog.dismiss();
            }
        });

        d_confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorDialog.dismiss();
            }
        });
    }

    /**
     * 捕获返回键，首次返回时弹出保存提示框
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events show the hint while isChangeInfo is true. The event is passed on to
        // super in every case, so the default back handling still runs.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (isChangeInfo) {
                    showBackHintDialog();
                }
                break;

            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
