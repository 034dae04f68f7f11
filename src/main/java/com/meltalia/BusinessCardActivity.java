/*
 * Lets the user pick and crop one image as a business card, preview it, and upload it to one of
 * two endpoints. onCreateView reads "type" and "content", where "content" is the URI of an already
 * uploaded card. initFindView then sets up the image loader, the cropping picker and the click
 * handlers, and setUpView shows either that existing card or an empty state. A picked image
 * arrives through onActivityResult, which stores it in images and draws it into business_card_iv.
 * The upload encodes whatever that view shows. type 308 sends a multipart form to the financing
 * endpoint, and any other type sends plain form params to the investor endpoint. Each upload
 * finishes with RESULT_OK and "businessCard" = "success" when the server reports success.
 */
package com.meltalia;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltalia.bean.Status;
import com.meltalia.imageloader.GlideImageLoader;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.Utils;
import com.meltalia.widget.DialogUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传名片
 */
public class BusinessCardActivity extends BaseActivity implements View.OnClickListener {

    private Bundle bundle;
    private int type = 0;
    private String content = "";

    private TextView save_tv;
    private TextView upload_status_tv;
    private ImageView upload_status_iv;
    private ImageView business_card_iv;
    private LinearLayout business_card_layout;
    private LinearLayout upload_picture_layout;
    private TextView upload_picture_tv;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    //图片控件
    private ImagePicker imagePicker;
    private ArrayList<ImageItem> images;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.business_card_activity);
        bundle = new Bundle();
        bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        // content drives setUpView. A null value takes the "already uploaded" branch there,
        // because only the exact empty string counts as no card.
        content = bundle.getString("content");
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.upload_bc));
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setVisibility(View.VISIBLE);
        save_tv.setText(R.string.upload);
        // This is the shared Universal Image Loader instance. It is initialised below with the
        // default configuration before setUpView calls displayImage.
        imageLoader = ImageLoader.getInstance();
        upload_picture_tv = (TextView) findViewById(R.id.upload_picture_tv);
        upload_status_tv = (TextView) findViewById(R.id.upload_status_tv);
        upload_status_iv = (ImageView) findViewById(R.id.upload_status_iv);
        business_card_iv = (ImageView) findViewById(R.id.business_card_iv);
        business_card_layout = (LinearLayout) findViewById(R.id.business_card_layout);
        upload_picture_layout = (LinearLayout) findViewById(R.id.upload_picture_layout);
        // Shows a placeholder while loading and a failure image for an empty URI or a failed load.
        // Images are cached in memory and on disk, and the view is cleared before each load.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_bpt)
                .showImageForEmptyUri(R.drawable.loading_fail)
                .showImageOnFail(R.drawable.loading_fail)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        images = new ArrayList<ImageItem>();
        initImagePicker();
        setOnClickListeners();
        setUpView();
    }

    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        // Single selection with a rectangular crop frame. The picker only crops when multi mode is
        // off.
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setCrop(true);              //允许裁剪（单选才有效）
        int width = 280;
        int height = 280;
        // The 280 dp frame size is converted to pixels for the current screen. For example, at a
        // density of 3.0 this gives 840 px on each side.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(width);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(height);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        // The saved crop is always written at 556 x 364 px, whatever the frame size on screen.
        imagePicker.setOutPutX(556);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(364);//保存文件的高度。单位像素
    }

    private void setUpView() {
        // A non-empty content is loaded as a remote image and labelled as uploaded, with the
        // button offering reselection. Otherwise the preview container is hidden until an image is
        // picked.
        if (!"".equals(content)) {
            imageLoader.displayImage(content, business_card_iv, options);
            upload_status_tv.setText(getString(R.string.already_uploaded));
            upload_status_iv.setImageResource(R.drawable.yes);
            upload_picture_tv.setText(R.string.reselection);
        } else {
            upload_status_tv.setText(getString(R.string.not_uploaded));
            upload_status_iv.setImageResource(R.drawable.no_shangchuan);
            upload_picture_tv.setText(getString(R.string.select_picture));
            business_card_layout.setVisibility(View.GONE);
        }
    }

    private void setOnClickListeners() {
        upload_picture_layout.setOnClickListener(this);
        save_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_picture_layout:
                // Opens the picker's grid with request code 100. The current selection is passed
                // along under "content".
                Intent intent = new Intent(this, ImageGridActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("content", images);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            case R.id.save_tv:
                if (onSave()) {
                    // 308 selects the financing upload. Every other type value, including the
                    // default 0, uploads as an investor.
                    if (type == 308) {
                        //融资者上传名片
                        saveFinancingBusinessCard();
                    } else {
                        //投资者上传名片
                        saveInvestorBusinessCard();
                    }
                }
                break;
        }
    }

    private boolean onSave() {
        boolean flag = true;
        // Only a freshly picked image counts. An existing remote card shown from content does not
        // satisfy this check, so the user must pick an image before uploading.
        if (images == null || images.size() == 0) {
            ToastUtils.showShort(this, getString(R.string.business_plan_not_selected_image));
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this returns for request code 0, or for request 100 with no
        // data, such as when the picker is backed out of.
        if (requestCode == 0 || data == null && requestCode == 100) {
            return;
        }
        switch (requestCode) {
            case 100:
                //添加图片返回
                if (data != null) {
                    // Multi mode is off, so only the first returned item is drawn. The list is
                    // still kept for onSave and for the next picker launch.
                    images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    showMechanismLogo(images.get(0));
                    selectPicture(images);
                }
                break;
        }
    }

    private void selectPicture(ArrayList<ImageItem> list) {
        if (list.size() > 0) {
            business_card_layout.setVisibility(View.VISIBLE);
        } else {
            business_card_layout.setVisibility(View.GONE);
        }
    }

    private void showMechanismLogo(ImageItem imageItem) {
        // The cropped file is decoded from its path into the preview. This bitmap is what
        // businessCardPictureStr later encodes, so the upload sends the view's content rather than
        // re-reading the file.
        Bitmap bmp = BitmapFactory.decodeFile(imageItem.path);
        business_card_iv.setImageBitmap(bmp);
    }

    /**
     * 上传融资者名片
     */
    private void saveFinancingBusinessCard() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
            // Financing upload: the session token and the encoded image are sent as two text parts
            // of a multipart form.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody requestBody = builder
                    .addFormDataPart("sessionToken", tools.get_now_sessionToken())
                    .addFormDataPart("businessCard", businessCardPictureStr())
                    .build();
            // The request is tagged with this activity and never cached, so each tap on upload
            // reaches the server.
            OkGo.post("https://api.example:81/api/project/saveInfomation")//
                    .tag(this)//
                    .cacheKey("cacheKey")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)    //缓存模式
                    .requestBody(requestBody)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            DialogUtils.closeDialog(mLoadingDialog);
                            // The reply's "status" object decides the outcome: success == 1 means
                            // the upload was accepted. The loading dialog is closed before either
                            // branch.
                            Status status = JsonTools.getStatus("status", s);
                            if (status.getSuccess() == 1) {
                                ToastUtils.showShort(BusinessCardActivity.this, getString(R.string.upload_success));
                                Intent i = new Intent();
                                i.putExtra("businessCard", "success");
                                setResult(RESULT_OK, i);
                                finish();
                            } else {
                                // On a rejected upload the server's message is shown and the
                                // activity stays open, so the user can retry.
                                String msg = status.getMsg();
                                Toast.makeText(BusinessCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // After the library's default handling, only the loading dialog is
                            // closed. The activity stays open and no result is set.
                            super.onError(call, response, e);
                            DialogUtils.closeDialog(mLoadingDialog);
                        }
                    });
        } else {
            ToastUtils.showShort(this, getString(R.string.network_not_connection));
        }
    }

    /**
     * 上传投资者名片
     */
    private void saveInvestorBusinessCard() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
            // Investor upload: the same two fields are sent as ordinary form params rather than a
            // multipart body. The success and error handling matches the financing upload.
            HttpParams params = new HttpParams();
            params.put("sessionToken", tools.get_now_sessionToken());
            params.put("businessCard", businessCardPictureStr());
            OkGo.post("https://api.example:81/api/investors/saveInfomation")//
                    .tag(this)//
                    .cacheKey("cacheKey")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)    //缓存模式
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            DialogUtils.closeDialog(mLoadingDialog);
                            // Same rule as the financing reply: success == 1 finishes with the
                            // "businessCard" result, and anything else shows the server's message.
                            Status status = JsonTools.getStatus("status", s);
                            if (status.getSuccess() == 1) {
                                ToastUtils.showShort(BusinessCardActivity.this, getString(R.string.upload_success));
                                Intent i = new Intent();
                                i.putExtra("businessCard", "success");
                                setResult(RESULT_OK, i);
                                finish();
                            } else {
                                String msg = status.getMsg();
                                Toast.makeText(BusinessCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Only the dialog is dismissed here, leaving the screen as it was
                            // before the tap.
                            super.onError(call, response, e);
                            DialogUtils.closeDialog(mLoadingDialog);
                        }
                    });
        } else {
            ToastUtils.showShort(this, getString(R.string.network_not_connection));
        }
    }

    /**
     * 名片图片转换为字符串
     */
    private String businessCardPictureStr() {
        // Encodes whatever bitmap business_card_iv currently holds, normally the cropped image set
        // in showMechanismLogo.
        String business_card = Utils.bitmaptoString(1, business_card_iv);
        return business_card;
    }
}
