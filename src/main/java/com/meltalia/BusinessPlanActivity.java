/*
 * Lets the user pick up to 30 images for a business plan and upload them in one multipart form
 * post. The starting intent's "content" extra is a comma-separated list of already uploaded image
 * locations, and it sets the start state. If that list is non-empty, the images are shown in a
 * ViewPager and tapping the upload-picture area asks for confirmation first. If it is empty, the
 * picker opens directly. Picker and preview results come back through onActivityResult into
 * selImageList and the grid adapter. The upload button runs onSave, which rebuilds files from
 * selImageList, and then saveBpPicture posts them with the session token; requests tagged with
 * this activity are cancelled in onDestroy.
 */
package com.meltalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltalia.adapter.ImagePickerAdapter;
import com.meltalia.bean.Status;
import com.meltalia.imageloader.GlideImageLoader;
import com.meltalia.ui.MyImagePreviewActivity;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;
import com.meltalia.widget.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BusinessPlanActivity extends Activity implements
		ImagePickerAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
	private LinearLayout back;
	private TextView titleString;
	private Dialog selectorDialog;
	private RecyclerView recyclerView;
	private ImagePickerAdapter adapter;
	/**
	 * Holds the images that onSave turns into files. A picker result replaces this reference
	 * outright, while a preview result refills the same list in place.
	 */
	private ArrayList<ImageItem> selImageList; // 当前选择的所有图片
	/**
	 * onItemClick treats this position as the add tile, and every other position as the index of
	 * an image to preview.
	 */
	public static final int IMAGE_ITEM_ADD = -1;
	/**
	 * onActivityResult accepts this code only together with ImagePicker.RESULT_CODE_ITEMS.
	 */
	public static final int REQUEST_CODE_SELECT = 100;
	/**
	 * onActivityResult accepts this code only together with ImagePicker.RESULT_CODE_BACK, which
	 * carries the list as edited in preview.
	 */
	public static final int REQUEST_CODE_PREVIEW = 101;
	private ZrTools tools;
	/**
	 * Rebuilt by onSave on each save and read by saveBpPicture, so the order of the upload parts
	 * follows the order of selImageList.
	 */
	private ArrayList<File> files;
	private Dialog mLoadingDialog;
	/**
	 * The picker is reached through getInstance(), so this limit is set again before each launch.
	 */
	private int maxImgCount = 30;
	private Bundle bundle;
	/**
	 * A comma-separated list of already uploaded image locations. An empty string means nothing
	 * has been uploaded yet.
	 */
	private String fileString = "";
	private LinearLayout bp_layout;
	private ViewPager business_plan_view;
	/**
	 * The pager's data source, with one entry per element of fileString; getCount returns its
	 * size.
	 */
	private List<String> imagesUrl;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView upload_status_tv, upload_picture_tv;
	private ImageView upload_status_iv;
	/**
	 * Runs parallel to imagesUrl and is handed to MyImagePreviewActivity when a page is tapped.
	 */
	private List<ImageItem> previewImageItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_plan_activity);
		bundle = new Bundle();
		// The starting intent is expected to carry extras that hold "content"; this replaces the
		// Bundle created on the line above.
		bundle = getIntent().getExtras();
		fileString = bundle.getString("content");
		tools = new ZrTools(this);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_bpt) // 设置图片加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.loading_fail) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_fail) // 设置图片加载/解码错误的时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
				.build();
		// Initialises the shared loader with defaults before any pager page calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		initImagePicker();
		initWidget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_tv:
			// onSave shows a toast and returns false when nothing is selected, so in that case no
			// request is built.
			if (onSave() == true) {
				saveBpPicture();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.upload_picture_layout:
			// reSelection is true when nothing was uploaded or the user has already confirmed;
			// otherwise the dialog asks before the existing plan is replaced.
			if (reSelection == true) {
				ImagePicker.getInstance().setSelectLimit(maxImgCount);
				Intent intent = new Intent(BusinessPlanActivity.this,
						ImageGridActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("content", selImageList);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_SELECT);
			} else {
				reSelectionDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// The preview screen gets the adapter's full image list plus the tapped index, and comes
		// back with RESULT_CODE_BACK and the edited list.
		switch (position) {
		case IMAGE_ITEM_ADD:
			ImagePicker.getInstance().setSelectLimit(maxImgCount);
			Intent intent = new Intent(BusinessPlanActivity.this,
					ImageGridActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("content", selImageList);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_SELECT);
			break;
		default:
			// 打开预览
			Intent intentPreview = new Intent(BusinessPlanActivity.this,
					ImagePreviewDelActivity.class);
			intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS,
					(ArrayList<ImageItem>) adapter.getImages());
			intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION,
					position);
			startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
			break;
		}
	}

	private void initImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true); // 显示拍照按钮
		imagePicker.setCrop(false); // 允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true);
		imagePicker.setSelectLimit(maxImgCount); // 选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);
		imagePicker.setFocusWidth(800); // 裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800); // 裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000); // 保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000); // 保存文件的高度。单位像素
		// Multi mode lets one picker session return several images, up to the select limit.
		imagePicker.setMultiMode(true);
	}

	private void initWidget() {
		back = (LinearLayout) findViewById(R.id.back);
		titleString = (TextView) findViewById(R.id.title);
		save_tv = (TextView) findViewById(R.id.save_tv);
		upload_status_tv = (TextView) findViewById(R.id.upload_status_tv);
		upload_status_iv = (ImageView) findViewById(R.id.upload_status_iv);
		upload_picture_tv = (TextView) findViewById(R.id.upload_picture_tv);
		bp_layout = (LinearLayout) findViewById(R.id.bp_layout);
		select_picture_layout = (LinearLayout) findViewById(R.id.select_picture_layout);
		business_plan_view = (ViewPager) findViewById(R.id.business_plan_view);

		titleString.setText(getString(R.string.upload_business_plan));
		save_tv.setVisibility(View.VISIBLE);
		save_tv.setText(R.string.upload);

		// These lists are created before setUpView runs, because setUpView fills imagesUrl and
		// previewImageItems.
		files = new ArrayList<File>();
		imagesUrl = new ArrayList<String>();
		previewImageItems = new ArrayList<ImageItem>();
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		selImageList = new ArrayList<ImageItem>();
		adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
		adapter.setOnItemClickListener(this);
		// The selected images are laid out in a grid four columns wide.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		setOnClickListeners();
		// Runs last, because it needs the views found above and the lists created above.
		setUpView();
	}

	private void setUpView() {
		// Example: "a.png,b.png" splits into two entries, which gives two pager pages and two
		// preview items. String.split drops trailing empty entries, so "a.png," yields one.
		if (!"".equals(fileString)) { // 已上传
			String[] fileArr = fileString.split(",");
			for (int i = 0; i < fileArr.length; i++) {
				imagesUrl.add(fileArr[i]);
				ImageItem imageItem = new ImageItem();
				imageItem.path = fileArr[i];
				imageItem.showType = 1;
				previewImageItems.add(imageItem);
			}
			business_plan_view.setAdapter(new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Identity comparison works because instantiateItem returns the page view
					// itself as its key.
					return view == object;
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView((View) object);
				}

				@Override
				public Object instantiateItem(ViewGroup container,
						final int position) {
					ImageView imageView = new ImageView(BusinessPlanActivity.this);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					imageView.setLayoutParams(para);
					// Loads the image asynchronously, showing loading_bpt while it loads and
					// loading_fail on an empty URI or a load error.
					imageLoader.displayImage(imagesUrl.get(position), imageView, options);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intentPreview = new Intent(BusinessPlanActivity.this, MyImagePreviewActivity.class);
									intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>)previewImageItems);
									// position is captured as final, so each page opens the
									// preview at its own index.
									intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
									startActivity(intentPreview);
								}
							});
					container.addView(imageView);
					container.setBackgroundColor(getResources().getColor(R.color.gray));
					return imageView;
				}

				@Override
				public int getCount() {
					return imagesUrl.size();
				}
			});
			// Already-uploaded state. reSelection stays false, so the upload-picture area goes
			// through reSelectionDialog.
			upload_status_tv.setText(getString(R.string.already_uploaded));
			upload_status_iv.setImageResource(R.drawable.yes);
			upload_picture_tv.setText(R.string.reselection);
		} else {
			upload_status_tv.setText(getString(R.string.not_uploaded));
			upload_status_iv.setImageResource(R.drawable.no_shangchuan);
			// The selection area stays hidden until the picker returns a non-empty list (see
			// selectPicture).
			bp_layout.setVisibility(View.GONE);
			select_picture_layout.setVisibility(View.GONE);
			upload_picture_tv.setText(getString(R.string.select_picture));
			reSelection = true;
		}
	}

	private TextView save_tv;
	private LinearLayout select_picture_layout;
	/**
	 * Starts false; setUpView sets it when nothing is uploaded, and the dialog's confirm button
	 * sets it too.
	 */
	private boolean reSelection = false;

	private void setOnClickListeners() {
		save_tv.setOnClickListener(BusinessPlanActivity.this);
		back.setOnClickListener(BusinessPlanActivity.this);
		// The upload-picture area has no field, so its listener is attached by id.
		findViewById(R.id.upload_picture_layout).setOnClickListener(BusinessPlanActivity.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pairing of result code and request code picks the branch; any other combination
		// leaves the selection unchanged.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == REQUEST_CODE_SELECT) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				// The adapter is given the new list reference, so the grid and selImageList stay
				// the same object.
				selImageList = images;
				adapter.setImages(selImageList);
				selectPicture(selImageList);
			}
		} else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
			if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
				// Clearing and then adding back keeps the same list object. Example: three
				// selected, one deleted in preview, so two remain and the selection area stays
				// visible; if all are deleted, selectPicture hides it.
				selImageList.clear();
				selImageList.addAll(images);
				adapter.setImages(selImageList);
				selectPicture(selImageList);
			}
		}
	}

	private void selectPicture(ArrayList<ImageItem> list) {
		// The selection area's visibility follows whether the list is empty.
		if (list.size() > 0) {
			select_picture_layout.setVisibility(View.VISIBLE);
		} else {
			select_picture_layout.setVisibility(View.GONE);
		}
	}

	private void reSelectionDialog() {
		View dialogView = LayoutInflater.from(BusinessPlanActivity.this)
				.inflate(R.layout.delete_collection_project_d, null);
		selectorDialog = new Dialog(BusinessPlanActivity.this,
				R.style.selectorDialog);
		selectorDialog.setContentView(dialogView);
		LinearLayout cancel_layout = (LinearLayout) dialogView
				.findViewById(R.id.cancel_layout);
		LinearLayout confirm_layout = (LinearLayout) dialogView
				.findViewById(R.id.confirm_layout);
		TextView content = (TextView) dialogView.findViewById(R.id.content);
		content.setText(getString(R.string.re_select_d_hint));
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);
		cancel_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
		confirm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting the flag lets later taps open the picker directly. clearNowBpView runs
				// right away, so the uploaded-state view is hidden even if the user backs out of
				// the picker.
				reSelection = true;
				ImagePicker.getInstance().setSelectLimit(maxImgCount);
				Intent intent = new Intent(BusinessPlanActivity.this, ImageGridActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("content", selImageList);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_SELECT);
				selectorDialog.dismiss();
				clearNowBpView();
			}
		});
	}

	/**
	 * Resets only the status views to the not-uploaded look; fileString, imagesUrl and the pager
	 * adapter stay as they were.
	 */
	private void clearNowBpView() {
		bp_layout.setVisibility(View.GONE);
		upload_status_tv.setText(getString(R.string.not_uploaded));
		upload_picture_tv.setText(getString(R.string.select_picture));
		upload_status_iv.setImageResource(R.drawable.no_shangchuan);
	}

	/**
	 * The confirm button calls saveBpPicture with whatever files currently holds, so onSave must
	 * have run first for the current selection to be sent.
	 */
	private void uploadReadyDialog() {
		View dialogView = LayoutInflater.from(BusinessPlanActivity.this).inflate(R.layout.authentication_applying_d, null);
		selectorDialog = new Dialog(BusinessPlanActivity.this, R.style.selectorDialog);
		selectorDialog.setContentView(dialogView);
		ImageView d_close_iv = (ImageView) dialogView.findViewById(R.id.d_close_iv);
		RelativeLayout d_confirm_layout = (RelativeLayout) dialogView.findViewById(R.id.d_confirm_layout);
		TextView content = (TextView) dialogView.findViewById(R.id.content);
		TextView d_title = (TextView) dialogView.findViewById(R.id.d_title);
		d_close_iv.setVisibility(View.GONE);
		d_title.setText(getString(R.string.upload_readly_d_title));
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);
		content.setText(getString(R.string.file_upload_readly_d_hint));
		d_confirm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveBpPicture();
				selectorDialog.dismiss();
			}
		});
	}

	/**
	 * Example: three selected images give three File objects in selection order and a return of
	 * true; an empty or null selection gives a toast and false, and files keeps its old contents.
	 */
	private boolean onSave() {
		boolean flag = true;
		if (selImageList != null && selImageList.size() > 0) {
			// 每次保存都按当前选择重新生成待上传文件列表
			files.clear();
			for (int i = 0; i < selImageList.size(); i++) {
				files.add(new File(selImageList.get(i).path));
			}
		} else {
			ToastUtils.showShort(BusinessPlanActivity.this, getString(R.string.business_plan_not_selected_image));
			flag = false;
		}
		return flag;
	}

	private void saveBpPicture() {
		// Without a network there is only a toast: no loading dialog and no request.
		if (NetworkUtils.isNetworkAvailable(BusinessPlanActivity.this)) {
			// Both onSuccess and onError close this dialog.
			mLoadingDialog = DialogUtils.createLoadingDialog(BusinessPlanActivity.this, getString(R.string.loading));
			MultipartBody.Builder builder = new MultipartBody.Builder()
					.setType(MultipartBody.FORM);
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				RequestBody fileBody = RequestBody.create(
						MediaType.parse("image/png"), file);
				// Every part is named "pptPics", and its filename is the part's index ("0", "1",
				// ...). Each file is declared as image/png whatever its real format.
				builder.addFormDataPart("pptPics", i + "", fileBody);
			}
			RequestBody requestBody = builder
					.addFormDataPart("sessionToken", tools.get_now_sessionToken())
					.build();
			OkGo.post("https://www.app.example:81/api/project/saveInfomation")
					.tag(BusinessPlanActivity.this)
					.cacheKey("cacheKey")
					.cacheMode(CacheMode.NO_CACHE)
					.requestBody(requestBody)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(String s, Call call,
								Response response) {
							DialogUtils.closeDialog(mLoadingDialog);
							Status status = JsonTools.getStatus("status", s);
							// A success of 1 returns RESULT_OK with the extra businessPlan=success
							// and finishes. Any other value shows the server's msg and leaves the
							// screen open, so the user can try again.
							if (status.getSuccess() == 1) {
								ToastUtils.showShort(BusinessPlanActivity.this, getString(R.string.upload_success));
								Intent i = new Intent();
								i.putExtra("businessPlan", "success");
								setResult(RESULT_OK, i);
								finish();
							} else {
								String msg = status.getMsg();
								Toast.makeText(BusinessPlanActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Call call, Response response,
								Exception e) {
							// A failed request closes the loading dialog and says so.
							super.onError(call, response, e);
							DialogUtils.closeDialog(mLoadingDialog);
							ToastUtils.showShort(BusinessPlanActivity.this, R.string.request_failed);
						}
					});
		} else {
			ToastUtils.showShort(BusinessPlanActivity.this, getString(R.string.network_not_connection));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still in flight, so their callbacks do not show toasts or call finish
		// after destruction.
		OkGo.getInstance().cancelTag(this);
	}
}
