/*
 * Edits an investor profile. It loads the current details from the server when it starts, shows
 * them, and lets the user change each field through a picker or a child activity whose result
 * comes back through onActivityResult. A final POST sends the edited values. The field strings,
 * the selection lists and the isChange flags are shared state: the result handlers write them and
 * saveInfomation reads them. Both the first load and any reload go through
 * downloadInfomationDetail, then loadDetails, then updateView or updateBcView, which closes the
 * loading dialog. The avatar goes through a source dialog, a permission check, the camera or
 * gallery, then ClipImageActivity.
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
import android.graphics.Color;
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
import com.lljjcoder.citypickerview.widget.CityPicker;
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
import com.meltalia.bean.InvestorDetails;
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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every editable row. Each row starts a child activity, and the request code it
 * uses is the same number it puts in the "type" extra. The exceptions are the avatar row, the city
 * picker and the logo picker, which uses code 100.
 */
public class InvestorInfoActivity extends Activity implements View.OnClickListener{


    /**
     * Request codes for the avatar flow. Capture and pick both hand their image to the crop
     * screen, whose result comes back under REQUEST_CROP_PHOTO.
     */
    private static final int REQUEST_CAPTURE = 1000;
    private static final int REQUEST_PICK = 1001;
    private static final int REQUEST_CROP_PHOTO = 1002;
    /**
     * Permission request codes. onRequestPermissionsResult uses them to resume the gallery or
     * camera action that asked for the permission.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1003;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1004;

    private TextView save_tv,input_name_tv,institution_tv,title,investor_count_tv;
    private LinearLayout input_city_layout;
    private TextView input_city_tv,input_position_tv,investment_field_tv,investment_stage_tv,business_card_tv;
    /**
     * Last logo selection from the image picker. It is passed back to the picker as "content", and
     * its first item is drawn as the logo.
     */
    private ArrayList<ImageItem> images;
    private CircleImageView investor_photo_iv;
    /**机构Logo**/
    private ImageView mechanism_logo_iv;
    /**
     * Shared picker singleton, given the Glide loader here. Its crop settings are set again each
     * time the logo row is tapped.
     */
    private ImagePicker imagePicker;
    /**
     * Singleton loader for the remote avatar and logo URLs. It shows the default drawables in
     * photoOptions or mechanismOptions while loading, on an empty URL and on failure.
     */
    private ImageLoader imageLoader;
    private TextView already_invested_project_tv;
    /**投资经理或合伙人**/
    private LinearLayout position_switch_view;
    private DisplayImageOptions photoOptions,mechanismOptions;

    /**
     * Display values of the profile. loadDetails fills them from the server and the result
     * handlers replace them; saveInfomation sends most of them.
     */
    private String investorPhoto = "";
    private String investorName = "";
    private String investorCity = "";
    private String investorPosition = "";
    private String investorField = "";
    private String investorStage = "";
    private String investorCompany = "";
    private int investorPeopleCount = 0;
    private String investorCompanyLogo = "";
    /**
     * JSON text of the whole invested-project list, built by showInvestedProject and sent as
     * "investmentProjects".
     */
    private String investorAIProject = "";
    private String institutionWebUrl = "";
    /**
     * Only checked for emptiness to choose the uploaded or not-uploaded label. saveInfomation
     * never sends it.
     */
    private String businessCard = "";
    /**投资者类型，投资领域，投资阶段所选择的值**/
    private String investorPositionValue = "";
    private String investorFieldValue = "";
    private String investorStageValue = "";

    /**
     * Selection lists round-tripped with the select activities. Each entry carries text, a value
     * and, for the first three lists, a selected flag of 1 or 0.
     */
    private ArrayList<InvestorDetails.PositionListEntity> positionListEntityList;
    private ArrayList<InvestorDetails.IndustryListEntity>  industryListEntityArrayList;
    private ArrayList<InvestorDetails.StageListMapEntity> stageListMapEntityArrayList;
    private ArrayList<InvestorDetails.ProjectListEntity> projectListEntityArrayList;
    private ZrTools tools;
    /**
     * mLoadingDialog is replaced on each load or save and closed on completion. selectorDialog
     * holds whichever bottom or hint dialog was shown last.
     */
    private Dialog mLoadingDialog,selectorDialog;
    /**
     * Camera output file. It has to keep the same path from gotoCamera until the capture result,
     * so it is saved in the instance state.
     */
    private File tempFile;
    /**
     * Only isChangeInfo starts as true; the other three start false. The photo and logo flags
     * decide whether images are sent, and isChangeBc switches loadDetails to a card-only refresh.
     */
    private boolean isChangePhoto,isChangeLogo,isChangeBc,isChangeInfo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.investor_info_activity);
        // Runs before the views are set up, so tempFile already holds the restored path when a
        // capture result is delivered after recreation.
        createCameraTempFile(savedInstanceState);
        initFindView();
    }

    /**
     * Sets up the tools, image options, views and empty lists, then starts the first download. The
     * lists begin empty rather than null, so a child activity opened before the download ends
     * still gets a list.
     */
    protected void initFindView(){
        tools = new ZrTools(this);
        imageLoader = ImageLoader.getInstance();
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());

        // Shared by the avatar; mechanismOptions below differs only in its default drawable, used
        // for the logo.
        photoOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        mechanismOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_institution)
                .showImageForEmptyUri(R.drawable.default_institution)
                .showImageOnFail(R.drawable.default_institution)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.fill_in_investor_info));
        findViewById(R.id.back).setOnClickListener(this);
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(getString(R.string.save));
        input_city_layout = (LinearLayout) findViewById(R.id.input_city_layout);
        input_city_tv = (TextView) findViewById(R.id.input_city_tv);
        input_position_tv = (TextView) findViewById(R.id.input_position_tv);
        investment_field_tv = (TextView) findViewById(R.id.investment_field_tv);
        investment_stage_tv = (TextView) findViewById(R.id.investment_stage_tv);
        business_card_tv = (TextView) findViewById(R.id.business_card_tv);
        investor_photo_iv = (CircleImageView) findViewById(R.id.investor_photo_iv);
        input_name_tv = (TextView) findViewById(R.id.input_name_tv);
        institution_tv = (TextView) findViewById(R.id.institution_tv);
        investor_count_tv = (TextView) findViewById(R.id.investor_count_tv);
        already_invested_project_tv = (TextView) findViewById(R.id.already_invested_project_tv);
        mechanism_logo_iv = (ImageView) findViewById(R.id.mechanism_logo_iv);
        position_switch_view = (LinearLayout) findViewById(R.id.position_switch_view);

        // Placeholders only. loadDetails replaces them with the lists from the server response,
        // which can be null.
        positionListEntityList = new ArrayList<>();
        industryListEntityArrayList = new ArrayList<>();
        stageListMapEntityArrayList = new ArrayList<>();
        projectListEntityArrayList = new ArrayList<>();
        images = new ArrayList<>();
        // Listeners are attached before the download, so rows can be tapped while it is still
        // running.
        setOnClickListeners();
        downloadInfomationDetail();
    }

    private void setOnClickListeners(){
        input_city_layout.setOnClickListener(this);
        findViewById(R.id.upload_photo_layout).setOnClickListener(this);
        findViewById(R.id.input_name_layout).setOnClickListener(this);
        findViewById(R.id.investor_count_layout).setOnClickListener(this);
        findViewById(R.id.institution_layout).setOnClickListener(this);
        findViewById(R.id.input_city_layout).setOnClickListener(this);
        findViewById(R.id.input_position_layout).setOnClickListener(this);
        findViewById(R.id.investment_field_layout).setOnClickListener(this);
        findViewById(R.id.investment_stage_layout).setOnClickListener(this);
        findViewById(R.id.already_invested_project_layout).setOnClickListener(this);
        findViewById(R.id.mechanism_logo_layout).setOnClickListener(this);
        findViewById(R.id.business_card_layout).setOnClickListener(this);
        // head_more is the save trigger, not save_tv.
        findViewById(R.id.head_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        switch (viewId){
            case R.id.back:
                // The first back tap shows the reminder dialog, and showBackHintDialog clears
                // isChangeInfo, so the next tap finishes the activity.
                if (isChangeInfo){
                    showBackHintDialog();
                } else {
                    finish();
                }
                break;
            case R.id.head_more:
                /** 保存 **/
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The dialog is created here, before saveInfomation runs, and its callbacks
                    // close it.
                    mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
                    saveInfomation();
                } else {
                    ToastUtils.showShort(this, getString(R.string.network_not_connection));
                }
                break;
            case R.id.input_city_layout:
                /** 所在城市 **/
                showCity();
                break;
            case R.id.input_position_layout:
                /** 我的身份 **/
                i.setClass(this,InvestorSelectActivity.class);
                bundle.putInt("type", 201);
                // The current list goes out as a Serializable, and the select activity returns the
                // edited list under "position", which replaces this one.
                bundle.putSerializable("content", positionListEntityList);
                i.putExtras(bundle);
                startActivityForResult(i,201);
                break;
            case R.id.investment_field_layout:
                /** 投资领域 **/
                i.setClass(this,InvestorSelectActivity.class);
                bundle.putInt("type", 202);
                bundle.putSerializable("content", industryListEntityArrayList);
                i.putExtras(bundle);
                startActivityForResult(i,202);
                break;
            case R.id.investment_stage_layout:
                /** 投资阶段 **/
                i.setClass(this,InvestorSelectActivity.class);
                bundle.putInt("type", 203);
                bundle.putSerializable("content", stageListMapEntityArrayList);
                i.putExtras(bundle);
                startActivityForResult(i,203);
                break;
            case R.id.already_invested_project_layout:
                /** 已投项目 **/
                i.setClass(this,AlreadyIPActivity.class);
                bundle.putInt("type", 204);
                bundle.putSerializable("content", projectListEntityArrayList);
                i.putExtras(bundle);
                startActivityForResult(i,204);
                break;
            case R.id.mechanism_logo_layout:
                /** 投资机构Logo **/
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
                int width  = 280;
                int height = 280;
                width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                imagePicker.setFocusWidth(width);//裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                imagePicker.setFocusHeight(height);//裁剪框的高度。单位像素（圆形自动取宽高最小值）
                imagePicker.setOutPutX(300);//保存文件的宽度。单位像素
                imagePicker.setOutPutY(300);//保存文件的高度。单位像素
                Intent intent = new Intent(this, ImageGridActivity.class);
                // Passes the previous selection under "content"; the result comes back under
                // EXTRA_RESULT_ITEMS with request code 100.
                bundle.putSerializable("content",images);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            case R.id.business_card_layout:
                /** 名片 **/
                i.setClass(this,BusinessCardActivity.class);
                bundle.putInt("type", 208);
                // The card editor gets the current card value and reports back only a status
                // string, not the new card.
                bundle.putSerializable("content", businessCard);
                i.putExtras(bundle);
                startActivityForResult(i, 208);
                break;
            case R.id.upload_photo_layout:
                /** 上传头像 **/
                showPhotoSelect();
                break;
            case R.id.institution_layout:
                /** 机构名称 **/
                i.setClass(this, EditContentActivity.class);
                bundle.putInt("type", 102);
                // The institution editor gets both the name and its web URL, and request 102
                // returns both.
                bundle.putString("content", investorCompany);
                bundle.putString("web_url", institutionWebUrl);
                i.putExtras(bundle);
                startActivityForResult(i, 102);
                break;
            case R.id.investor_count_layout:
                /** 投资人数 **/
                i.setClass(this, EditContentActivity.class);
                bundle.putInt("type", 103);
                // The count is sent as text, for example 12 becomes "12", and request 103 parses
                // the returned text back to an int.
                bundle.putString("content", investorPeopleCount+"");
                i.putExtras(bundle);
                startActivityForResult(i, 103);
                break;
            case R.id.input_name_layout:
                /** 姓名 **/
                i.setClass(this, EditContentActivity.class);
                bundle.putInt("type", 101);
                bundle.putString("content", investorName);
                i.putExtras(bundle);
                startActivityForResult(i, 101);
                break;
        }
    }

    /** 所在城市 **/
    private void showCity(){
        // The picker starts on preset province, city and district strings. Because of
        // onlyShowProvinceAndCity, only the first two selected values are used.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(20)
                .title("")
                .titleBackgroundColor("#ffffff")
                .onlyShowProvinceAndCity(true)
                .confirTextColor("#000000")
                .cancelTextColor("#000000")
                .province(getString(R.string.guangzhou_province))
                .city(getString(R.string.guangzhou_city))
                .district(getString(R.string.tianhe_district))
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Stored as "province,city", for example a selection of P and C becomes "P,C", and
                // this string is sent as "place".
                investorCity = citySelected[0] + "," + citySelected[1];
                input_city_tv.setText(investorCity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result with its request and result codes, joined by "**".
        Log.e("onActivityResult",requestCode+"**"+resultCode);
        // Ignores request code 0 and any missing intent from the data-carrying child screens.
        // REQUEST_CAPTURE is not in that list because its image is read from tempFile, not from
        // the intent.
        if (requestCode == 0 || (data == null && (requestCode == 100 || requestCode == 101 ||
                requestCode == 102 || requestCode == 103 || requestCode == 201 || requestCode == 202 || requestCode == 203 || requestCode == 204 || requestCode == 208)))
            return;

        switch (requestCode){
            case REQUEST_CAPTURE:
                //取得相片后进入裁剪页面
                if (resultCode == Activity.RESULT_OK) {
                    // The captured photo is read from tempFile, the same path given as
                    // EXTRA_OUTPUT in gotoCamera.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                //直接从相册获取
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_CROP_PHOTO://取得裁剪后的图片
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Turns the crop result URI into a file path and decodes that file. The
                        // bitmap set here is what photoString later encodes for upload.
                        String cropImagePath = getRealFilePathFromUri(getApplicationContext(), uri);
                        Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                        investor_photo_iv.setImageBitmap(bitMap);
                        isChangePhoto = true;
                    }
                }
                break;
            case 100:
                /** 机构Logo **/
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                showMechanismLogo(images.get(0));
                isChangeLogo = true;
                break;
            case 101:
                /** 姓名 **/
                investorName = data.getStringExtra("name");
                input_name_tv.setText(investorName);
                break;
            case 201:
                /** 投资者类型 **/
                positionListEntityList = (ArrayList)data.getSerializableExtra("position");
                showPosition(positionListEntityList);
                break;
            case 202:
                /** 投资领域 **/
                industryListEntityArrayList = (ArrayList) data.getSerializableExtra("field");
                showField(industryListEntityArrayList);
                break;
            case 203:
                /** 投资阶段 **/
                stageListMapEntityArrayList = (ArrayList) data.getSerializableExtra("stage");
                showStage(stageListMapEntityArrayList);
                break;
            case 204:
                /** 已投项目 **/
                projectListEntityArrayList = (ArrayList) data.getSerializableExtra("project");
                showInvestedProject(projectListEntityArrayList);
                break;
            case 208:
                /** 名片 **/
                String bcBack = data.getStringExtra("businessCard");
                // Only the exact reply "success" causes a reload. With isChangeBc set, loadDetails
                // then refreshes just the card label and leaves unsaved edits to other fields as
                // they are.
                if (bcBack!=null && !"".equals(bcBack) && bcBack.equals("success")){
                    isChangeBc = true;
                    downloadInfomationDetail();
                }
                break;
            case 103:
                /** 投资人数 **/
                investorPeopleCount = Integer.parseInt(data.getStringExtra("investor_count"));
                investor_count_tv.setText(investorPeopleCount+getString(R.string.people_txt));
                break;
            case 102:
                /** 机构名称 **/
                investorCompany = data.getStringExtra("institution");
                // The URL is replaced together with the name, so a null extra sets
                // institutionWebUrl to null.
                institutionWebUrl = data.getStringExtra("web_url");
                institution_tv.setText(investorCompany);
                break;
        }
    }

    /** 下载资料详情 **/
    private void downloadInfomationDetail(){
        // Opens a new loading dialog before the request. The success path closes it through
        // updateBcView and the error path closes it directly.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
            HttpParams params = new HttpParams();
            // The session token is the only parameter, and it identifies whose details are
            // returned.
            params.put("sessionToken",tools.get_now_sessionToken());
            OkGo.get("https://www.investor-service.example:81/api/user/infomationDetail?")
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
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
                            ToastUtils.showShort(InvestorInfoActivity.this, R.string.request_failed);
                        }
                    });
        } else { ToastUtils.showShort(this,getString(R.string.network_not_connection)); }
    }

    /** 获取详情 **/
    private void loadDetails(String  data){
        // The "status" object decides the path. On success the "content" object is mapped to
        // InvestorDetails with Gson, and any other result shows the server's message.
        Status status = JsonTools.getStatus("status",data);
        if (status.getSuccess() == 1){
            try {
                JSONObject json = new JSONObject(data);
                JSONObject contentJson = json.getJSONObject("content");
                Gson gson = new Gson();
                InvestorDetails investorDetails = gson.fromJson(contentJson.toString(),InvestorDetails.class);
                // After a card upload only the card value is taken, so edits not yet saved in
                // other fields stay on screen.
                if (isChangeBc){
                    businessCard = investorDetails.getBusinessCard();
                    updateBcView();
                } else {
                    investorPhoto = investorDetails.getImagePath();
                    investorName = investorDetails.getRealName();
                    investorCity = investorDetails.getPlace();
                    // Gson leaves absent fields null, which is why updateView null-checks each
                    // list before rendering it.
                    positionListEntityList = investorDetails.getPositionList();
                    industryListEntityArrayList = investorDetails.getIndustryList();
                    stageListMapEntityArrayList = investorDetails.getStageListMap();
                    projectListEntityArrayList = investorDetails.getProjectList();
                    investorCompany = investorDetails.getCompany();
                    investorPeopleCount = investorDetails.getCompany_peple();
                    investorCompanyLogo = investorDetails.getCompany_pic();
                    institutionWebUrl = investorDetails.getWeb_url();
                    businessCard = investorDetails.getBusinessCard();
                    updateView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DialogUtils.closeDialog(mLoadingDialog);
            ToastUtils.showLong(this,status.getMsg());
        }
    }

    /** 保存资料 **/
    private void saveInfomation(){
        // Builds the full form. The avatar and logo are included only when changed in this
        // session, and the other fields are always sent with their current values.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpParams params = new HttpParams();
            params.put("sessionToken",tools.get_now_sessionToken());
            if (isChangePhoto){
                // The avatar is read back from the ImageView, so it must hold a decoded bitmap,
                // which the crop result sets before isChangePhoto becomes true.
                params.put("imagePath", photoString());
            }
            if (isChangeLogo){
                params.put("company_pic", companyLogoString());
            }
            params.put("name",investorName);
            params.put("place",investorCity);
            // The position is sent as an int when one is selected and as an empty string
            // otherwise. A value that is not a decimal number makes Integer.parseInt throw.
            if (!"".equals(investorPositionValue) && investorPositionValue!=null){
                params.put("position",Integer.parseInt(investorPositionValue));
            } else {
                params.put("position","");
            }
            // The field and stage codes go out as comma-joined strings, for example "3,7", or as
            // empty strings when nothing is selected.
            params.put("industries",investorFieldValue);
            params.put("financing_geer",investorStageValue);
            params.put("company_peple",investorPeopleCount);
            params.put("company",investorCompany);
            params.put("investmentProjects",investorAIProject);
            params.put("web_url",institutionWebUrl);

            OkGo.post("https://www.investor-service.example:81/api/investors/saveInfomation")
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            DialogUtils.closeDialog(mLoadingDialog);
                            Status status = JsonTools.getStatus("status",s);
                            // On success the screen finishes without reloading. On failure the
                            // server's message is shown and the edits stay.
                            if (status.getSuccess() == 1){
                                ToastUtils.showShort(InvestorInfoActivity.this,getString(R.string.save_success));
                                finish();
                            } else {
                                String msg = status.getMsg();
                                Toast.makeText(InvestorInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            DialogUtils.closeDialog(mLoadingDialog);
                            ToastUtils.showShort(InvestorInfoActivity.this, R.string.request_failed);
                        }
                    });
        } else { ToastUtils.showShort(this,getString(R.string.network_not_connection)); }
    }

    /** 获取base64图片字符串 **/
    private String photoString(){
        // The cast assumes a BitmapDrawable, which holds after the crop result calls
        // setImageBitmap.
        Bitmap bm = ((BitmapDrawable)investor_photo_iv.getDrawable()).getBitmap();
        return Utils.bitmapToBase64(bm);
    }
    private String companyLogoString(){
        return Utils.bitmaptoString(1,mechanism_logo_iv);
    }

    /** 投资者类型 **/
    private void showPosition(ArrayList<InvestorDetails.PositionListEntity> list){
        for (int i=0;i<list.size();i++){
            if (list.get(i).getSelected() == 1){
                investorPosition =  list.get(i).getText();
                investorPositionValue = list.get(i).getValue();
                input_position_tv.setText(investorPosition);
                if (investorPosition.equals(getString(R.string.personal_investment))){
                    position_switch_view.setVisibility(View.GONE);
                } else{
                    position_switch_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** 投资领域 **/
    private void showField(ArrayList<InvestorDetails.IndustryListEntity> list){
        // Joins the text and value of each selected entry with commas, then drops the trailing
        // comma. For example, selected items A/3 and B/7 give "A,B" and "3,7", and no selection
        // gives empty strings.
        StringBuilder sbValue = new StringBuilder();
        StringBuilder sbText =  new StringBuilder();
        for (int i=0;i<list.size();i++){
            if (list.get(i).getSelected() == 1){
                sbText.append(list.get(i).getText()+",");
                sbValue.append(list.get(i).getValue()+",");
            }
        }
        if (sbText.length() > 0){
            sbText.deleteCharAt(sbText.length()-1);
        }
        if (sbValue.length() > 0){
            sbValue.deleteCharAt(sbValue.length()-1);
        }
        investorField = sbText.toString();
        investorFieldValue = sbValue.toString();
        investment_field_tv.setText(investorField);
    }

    /** 投资阶段 **/
    private void showStage(ArrayList<InvestorDetails.StageListMapEntity> list){
        // Same joining as showField, applied to the stage list and its own label and fields.
        StringBuilder sbValue = new StringBuilder();
        StringBuilder sbText =  new StringBuilder();
        for (int i=0;i<list.size();i++){
            if (list.get(i).getSelected() == 1){
                sbText.append(list.get(i).getText()+",");
                sbValue.append(list.get(i).getValue()+",");
            }
        }
        if (sbText.length() > 0){
            sbText.deleteCharAt(sbText.length()-1);
        }
        if (sbValue.length() > 0){
            sbValue.deleteCharAt(sbValue.length()-1);
        }
        investorStage = sbText.toString();
        investorStageValue = sbValue.toString();
        investment_stage_tv.setText(investorStage);
    }

    /** 已投项目 **/
    private void showInvestedProject(ArrayList<InvestorDetails.ProjectListEntity> list){
        Gson gson = new Gson();
        // Every entry is serialized, including blank ones. The label below lists only entries with
        // both text and value non-empty, so "X,Y" leaves out a blank row.
        investorAIProject = gson.toJson(list);
        StringBuilder sbText =  new StringBuilder();
        for (int i=0;i<list.size();i++){
            if (!"".equals(list.get(i).getText())&&!"".equals(list.get(i).getValue())){
                sbText.append(list.get(i).getText()+",");
            }
        }
        if (sbText.length() > 0){
            sbText.deleteCharAt(sbText.length()-1);
        }
        already_invested_project_tv.setText(sbText.toString());
    }

    /** 刷新界面数据 **/
    private void updateView(){
        // Remote images go through the loader with their default drawables. Local picks and crops
        // skip it and set bitmaps directly.
        imageLoader.displayImage(investorPhoto,investor_photo_iv,photoOptions);
        input_name_tv.setText(investorName);
        input_city_tv.setText(investorCity);
        institution_tv.setText(investorCompany);
        investor_count_tv.setText(investorPeopleCount+getString(R.string.people_txt));
        imageLoader.displayImage(investorCompanyLogo,mechanism_logo_iv,mechanismOptions);
        // Each list is shown only when present, so a null list leaves its label and stored value
        // as they were.
        if (positionListEntityList!=null){
            showPosition(positionListEntityList);
        }
        if (industryListEntityArrayList!=null){
            showField(industryListEntityArrayList);
        }
        if (stageListMapEntityArrayList!=null){
            showStage(stageListMapEntityArrayList);
        }
        if (projectListEntityArrayList!=null){
            showInvestedProject(projectListEntityArrayList);
        }
        // Called last because updateBcView also closes the loading dialog that
        // downloadInfomationDetail opened.
        updateBcView();
    }
    private void updateBcView(){
        // Any non-empty value counts as uploaded; the value itself is never shown.
        if (!"".equals(businessCard)){
            business_card_tv.setText(getString(R.string.already_uploaded));
        } else {
            business_card_tv.setText(getString(R.string.not_uploaded));
        }
        DialogUtils.closeDialog(mLoadingDialog);
    }

    /** 显示机构Logo **/
    private void showMechanismLogo(ImageItem imageItem){
        // Decodes the picked file at full size and shows it locally. The upload happens only on
        // save, through companyLogoString.
        Bitmap bmp = BitmapFactory.decodeFile(imageItem.path);
        mechanism_logo_iv.setImageBitmap(bmp);
    }

    /**
     * Returns the path for a URI with no scheme or the file scheme. For a content URI it reads the
     * media DATA column of the first row. It returns null for a null URI, any other scheme, a
     * missing cursor, an empty result or an absent column.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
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
                // Closed in every case where a cursor was returned, whether or not a row or column
                // was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 去剪切
     */
    public void gotoClipActivity(Uri uri) {
        // A null URI is ignored, so neither the camera nor the gallery path opens the crop screen.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // The crop screen receives type 1 together with the source URI, and its result comes back
        // as REQUEST_CROP_PHOTO.
        intent.putExtra("type", 1);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // Resumes the action only when the first result is a grant. A denial or an empty
                // result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoCamera();
                }
                break;
            case READ_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoPhoto();
                }
                break;
            default:
                break;
        }
    }
    private void gotoCamera() {
        //点击调用照相
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to tempFile, and REQUEST_CAPTURE later reads the same file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void gotoPhoto() {
        //点击打开相册
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); //相册
        // Wrapped in a chooser, so the user picks which gallery app returns the URI.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)),
                REQUEST_PICK);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a camera result arriving after a recreation still finds its file.
        outState.putSerializable("tempFile", tempFile);
    }

    //储存拍照图片的临时文件
    private void createCameraTempFile(Bundle savedInstanceState) {
        // Reuses the saved file after recreation; otherwise makes a new file under /image/ on
        // external storage, named by the current time in milliseconds plus ".jpg".
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }
    private static String checkDirPath(String dirPath) {
        // An empty path gives back ""; otherwise the directory is created if missing and the same
        // path is returned. The result of mkdirs is not checked.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /** 底部选择对话框 **/
    private void showPhotoSelect(){
        // Camera needs write access because the photo is saved on external storage, and gallery
        // needs read access. Either way the dialog closes at once, and onRequestPermissionsResult
        // resumes the flow when a permission had to be asked for.
        View view = LayoutInflater.from(this).inflate(R.layout.open_select_photo_d,null);
        selectorDialog = new Dialog(this,R.style.selectorDialog);
        selectorDialog.setContentView(view);
        LinearLayout carema = (LinearLayout) view.findViewById(R.id.carema);
        LinearLayout picture = (LinearLayout) view.findViewById(R.id.picture);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);

        selectorDialog.show();
        selectorDialog.setCanceledOnTouchOutside(true);

        carema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(InvestorInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InvestorInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                selectorDialog.dismiss();
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(InvestorInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InvestorInfoActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                selectorDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });
    }

    /** 返回键 **/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For the back key, the reminder dialog is shown while isChangeInfo is still true. The
        // event is then passed to the default handling in every case.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (isChangeInfo){
                    showBackHintDialog();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
    private void showBackHintDialog(){
        // Cleared first, so the reminder appears at most once for the activity; later back presses
        // skip it.
        isChangeInfo = false;
        View view = LayoutInflater.from(this).inflate(R.layout.authentication_applying_d,null);
        selectorDialog = new Dialog(this,R.style.selectorDialog);
        selectorDialog.setContentView(view);

        ImageView d_close_iv = (ImageView) view.findViewById(R.id.d_close_iv);
        RelativeLayout d_confirm_layout = (RelativeLayout) view.findViewById(R.id.d_confirm_layout);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView d_title = (TextView) view.findViewById(R.id.d_title);

        selectorDialog.show();
        selectorDialog.setCanceledOnTouchOutside(true);
        d_title.setText(getString(R.string.remind));
        content.setText(getString(R.string.back_remind_save));

        // Both the close icon and the confirm area only dismiss the dialog, and neither one saves
        // or finishes.
        d_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });
        d_confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });
    }
}
