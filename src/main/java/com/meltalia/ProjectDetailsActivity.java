/*
 * Shows one project's details, fetched by the id passed in the launching Intent. initView binds
 * every view and adapter and then calls downloadDetails, which issues a GET; on success
 * downloadData parses the body into info and spreads it across the text views, the three list
 * adapters, the field strip, the business-plan pager and the favorite icon. The click handlers
 * that use info, the share panel and the chat prompt dialog all depend on info, so they can only
 * act after a successful response has set it. The favorite POST updates the star icon from the
 * flag the server returns. Both requests carry this activity as their tag and are cancelled in
 * onDestroy.
 */
package com.meltalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.meltalia.adapter.FieldAdapter;
import com.meltalia.adapter.PEAdapter;
import com.meltalia.adapter.PHAdapter;
import com.meltalia.adapter.PTAdapter;
import com.meltalia.bean.ProjectInfo;
import com.meltalia.bean.Status;
import com.meltalia.ui.CircleImageView;
import com.meltalia.ui.HorizontalListView;
import com.meltalia.ui.ImageShower;
import com.meltalia.ui.MyImagePreviewActivity;
import com.meltalia.ui.ScrollListView;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情页面
 */
public class ProjectDetailsActivity extends Activity implements OnClickListener {

	private LinearLayout show_open_view, company_introduction_layout, official_website_layout, content_layout,
			bottom_menu_layout, financing_money_layout;
	private ImageView recommend_iv, authentication_iv, control_iv, default_plan_view;
	private CircleImageView project_logo_iv;
	private TextView project_name_tv, project_synopsis_tv, company_introduction, company_people_count,
			official_website_tv, history_tv, control_tv, experience_tv, team_tv, financing_stage_tv, financing_money_tv;
	private HorizontalListView field_lv;
	private LayoutInflater layoutInflater;
	private ScrollListView history_lv, experience_lv, team_lv;
	private FieldAdapter fieldAdapter;
	private PHAdapter phAdapter;
	private PEAdapter peAdapter;
	private PTAdapter ptAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options, bpOptions;
	/**
	 * Replaced in initView by the id from the Intent extras, and sent as a parameter by both the
	 * detail GET and the favorite POST.
	 */
	private int projectId = 0;
	/**
	 * fieldLists is the list handed to fieldAdapter and filled by loadField. imagesUrl and
	 * imageItems are filled side by side in showBpView, so index n of each refers to the same plan
	 * page.
	 */
	private List<String> fieldLists, imagesUrl;
	private ZrTools tools;
	/**
	 * False means the introduction is collapsed to maxDescripLine lines. showOpenView flips it on
	 * each tap.
	 */
	private boolean isExpand;
	/**
	 * Collapsed height of the introduction, counted in text lines. It sets the fixed height
	 * downloadData applies and the target height that showOpenView collapses back to.
	 */
	private int maxDescripLine = 4;
	private ScrollView sv;
	/**
	 * Stays null until downloadData has parsed a response whose status reports success, so a
	 * failed or offline fetch leaves it null.
	 */
	private ProjectInfo info;
	private ImageView collection_iv;
	private UMShareListener mShareListener;
	/**
	 * Header row of history_lv that shows the financing stage and amount. downloadData removes it
	 * when both values are empty.
	 */
	private View financingInfoview;
	private ViewPager business_plan_view;
	private Dialog selectorDialog;
	private List<ImageItem> imageItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call there looks up
		// views in it.
		setContentView(R.layout.project_details_activity);

		initView();
	}

	private void initView() {
		// The launching Intent must carry extras, because getExtras() is dereferenced directly. If
		// the projectId key is missing, getInt reads it as 0.
		projectId = getIntent().getExtras().getInt("projectId");
		layoutInflater = LayoutInflater.from(this);

		imageLoader = ImageLoader.getInstance();
		// Used for the project logo. The same drawable is shown while loading, for an empty URI
		// and on failure.
		options = new DisplayImageOptions.Builder() // 设置图片下载期间显示的图片
				.showStubImage(R.drawable.gjgj) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.gjgj) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.gjgj).cacheInMemory(true) // 设置下载的图片是否缓存在内存中 缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.build(); // 构建完成

		// Used for the business-plan pages. It has its own loading drawable and a separate
		// drawable for an empty URI or a failure.
		bpOptions = new DisplayImageOptions.Builder() // 设置图片下载期间显示的图片
				.showStubImage(R.drawable.loading_bpt) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.loading_fail).showImageOnFail(R.drawable.loading_fail)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中 缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.build(); // 构建完成

		// Initializes the shared loader with a default configuration. This runs before any
		// displayImage call in this class.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		fieldLists = new ArrayList<String>();
		imagesUrl = new ArrayList<String>();
		imageItems = new ArrayList<ImageItem>();
		tools = new ZrTools(this);
		sv = (ScrollView) this.findViewById(R.id.sv);
		// Starts the page scrolled to the top.
		sv.smoothScrollTo(0, 0);
		show_open_view = (LinearLayout) findViewById(R.id.show_open_view);
		field_lv = (HorizontalListView) this.findViewById(R.id.field_lv);
		history_lv = (ScrollListView) this.findViewById(R.id.history_lv); // 融资历史
		experience_lv = (ScrollListView) this.findViewById(R.id.experience_lv); // 成员经验
		team_lv = (ScrollListView) this.findViewById(R.id.team_lv); // 成员团队
		default_plan_view = (ImageView) this.findViewById(R.id.default_plan_view);
		company_people_count = (TextView) this.findViewById(R.id.company_people_count);
		company_introduction = (TextView) this.findViewById(R.id.company_introduction);
		company_introduction_layout = (LinearLayout) this.findViewById(R.id.company_introduction_layout);
		official_website_layout = (LinearLayout) this.findViewById(R.id.official_website_layout);
		authentication_iv = (ImageView) this.findViewById(R.id.authentication_iv);
		history_tv = (TextView) this.findViewById(R.id.history_tv);
		experience_tv = (TextView) this.findViewById(R.id.experience_tv);
		team_tv = (TextView) this.findViewById(R.id.team_tv);
		official_website_tv = (TextView) this.findViewById(R.id.official_website_tv);
		project_logo_iv = (CircleImageView) this.findViewById(R.id.project_logo_iv);
		project_name_tv = (TextView) this.findViewById(R.id.project_name_tv);
		recommend_iv = (ImageView) this.findViewById(R.id.recommend_iv);
		content_layout = (LinearLayout) this.findViewById(R.id.content_layout);
		control_iv = (ImageView) this.findViewById(R.id.control_iv);
		control_tv = (TextView) this.findViewById(R.id.control_tv);
		business_plan_view = (ViewPager) findViewById(R.id.business_plan_view);
		findViewById(R.id.online_layout).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.collection_layout).setOnClickListener(this);
		findViewById(R.id.share_more).setOnClickListener(this);
		bottom_menu_layout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
		project_synopsis_tv = (TextView) this.findViewById(R.id.project_synopsis_tv);
		collection_iv = (ImageView) this.findViewById(R.id.collection_iv);

		// The adapter is given the same fieldLists instance that loadField later adds to, and
		// loadField then only needs to call notifyDataSetChanged.
		fieldAdapter = new FieldAdapter(fieldLists, this);
		field_lv.setAdapter(fieldAdapter);

		// Inflated without a parent, so this view can be attached as a list header.
		financingInfoview = layoutInflater.inflate(R.layout.financing_info_head, null);

		financing_stage_tv = (TextView) financingInfoview.findViewById(R.id.financing_stage_tv);
		financing_money_tv = (TextView) financingInfoview.findViewById(R.id.financing_money_tv);
		financing_money_layout = (LinearLayout) financingInfoview.findViewById(R.id.financing_money_layout);
		
		// The header is added here, before downloadData sets history_lv's adapter. downloadData
		// may remove it again.
		history_lv.addHeaderView(financingInfoview);

		// The order matters. Listeners and the bottom bar are set up first, and downloadDetails
		// runs last, because its callback writes into the views bound above.
		setOnClickListeners();
		showBottom();
		downloadDetails(projectId);
	}

	private void setOnClickListeners() {
		content_layout.setOnClickListener(this);
		project_logo_iv.setOnClickListener(this);
		company_introduction_layout.setOnClickListener(this);
		official_website_layout.setOnClickListener(this);
		// The listener keeps only a weak reference, so a pending share callback does not keep this
		// activity reachable.
		mShareListener = new CustomShareListener(this);
	}

	/**
	 * The branches below that read info do nothing until downloadData has set it from a
	 * successful response.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A single Intent is shared by the branches that open the image viewer or the website
		// screen.
		Intent i = new Intent();
		switch (id) {
		case R.id.project_logo_iv:
			if (info == null) break;
			Bundle bundle = new Bundle();
			bundle.putString("image_path", info.getPicture_path());
			i.putExtras(bundle);
			i.setClass(ProjectDetailsActivity.this, ImageShower.class);
			startActivity(i);
			break;
		case R.id.official_website_layout:
			if (info == null) break;
			// The website screen opens only for a non-empty URL. The URL text is passed along with
			// the project name, which becomes the screen's title.
			if (!"".equals(info.getEnterprise_url())) {
				Bundle b = new Bundle();
				b.putString("title", info.getName());
				b.putString("web_url", info.getEnterprise_url());
				i.putExtras(b);
				i.setClass(ProjectDetailsActivity.this, OpenWebUrlActivity.class);
				startActivity(i);
			}
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.share_more:
			if (info == null) break;
			showPopView();
			break;
		case R.id.collection_layout:
			collectionProject();
			break;
		case R.id.company_introduction_layout:
			showOpenView();
			break;
		case R.id.content_layout:
			showOpenView();
			break;
		case R.id.online_layout:
			if (info == null) break;
			// A flag of 0 opens the prompt dialog instead of a chat. Any other value tries to open
			// a chat.
			if (info.getCanChatFlag() == 0) {
				showPerfectProject();
			} else {
				String chatId = info.getEasemobId();
				if (!TextUtils.isEmpty(chatId)) {
					String currUsername = EMClient.getInstance().getCurrentUser();
					// If the project's chat id is the signed-in user's own id, a toast is shown
					// and no chat opens.
					if (chatId.equals(currUsername)) {
						Toast.makeText(ProjectDetailsActivity.this, getString(R.string.not_chat_with_myself), Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent intent = new Intent(this, ChatActivity.class);
						intent.putExtra("userId", chatId);
						intent.putExtra("chatType", EMMessage.ChatType.Chat);
						startActivity(intent);
					}
				} else {
					Toast.makeText(ProjectDetailsActivity.this, getString(R.string.username_not_null), Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	// 下载项目详情
	private void downloadDetails(int projectId) {
		// When offline, only a toast is shown. Nothing is fetched, and info stays null.
		if (NetworkUtils.isNetworkAvailable(ProjectDetailsActivity.this)) {
			HttpParams httpParams = new HttpParams();
			httpParams.put("projectId", projectId);
			httpParams.put("sessionToken", tools.get_now_sessionToken());

			// Tagged with this activity. Like the favorite POST below, the GET bypasses the cache,
			// whose one key every request shares.
			OkGo.get("https://www.finance-app.example:81/api/project/detail?").tag(this).cacheKey("cacheKey")
					.cacheMode(CacheMode.NO_CACHE).params(httpParams).execute(new StringCallback() {
						@Override
						public void onSuccess(String s, Call call, Response response) {
							// Hands the raw response body to downloadData, which checks the status
							// itself.
							downloadData(s);
						}

						@Override
						public void onError(Call call, Response response, Exception e) {
							super.onError(call, response, e);
							// After an error, info is left as it was, so the handlers that depend
							// on info keep doing nothing.
							ToastUtils.showShort(ProjectDetailsActivity.this, R.string.request_failed);
						}
					});
		} else {
			ToastUtils.showShort(ProjectDetailsActivity.this, R.string.network_not_connection);
		}
	}

	private void downloadData(String json) {
		// The "status" key decides the outcome. A success value of 1 fills the screen; any other
		// value shows the server's message as a toast.
		Status status = JsonTools.getStatus("status", json);
		if (status.getSuccess() == 1) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject content = jsonObject.getJSONObject("content");
				Gson gson = new Gson();
				// Gson maps the "content" object onto ProjectInfo. From here on, onClick, the
				// share panel and the prompt dialog can use info.
				info = gson.fromJson(content.toString(), ProjectInfo.class);
				imageLoader.displayImage(info.getPicture_path(), project_logo_iv, options);
				project_name_tv.setText(info.getName());
				project_synopsis_tv.setText(info.getSummary());
				company_introduction.setText(getString(R.string.details_space) + info.getProject_desc());
				company_people_count.setText(info.getTeam_size());
				official_website_tv.setText(info.getEnterprise_url());
				// The recommend badge stays INVISIBLE rather than GONE, so it keeps its space in
				// the layout.
				if (info.getRecommend() == 0) {
					recommend_iv.setVisibility(View.INVISIBLE);
				} else {
					recommend_iv.setVisibility(View.VISIBLE);
				}

				// A new adapter is built for each list from the lists in the parsed response.
				phAdapter = new PHAdapter(info.getFinancingHistory(), this);
				history_lv.setAdapter(phAdapter);
				peAdapter = new PEAdapter(info.getExperience(), this);
				experience_lv.setAdapter(peAdapter);
				ptAdapter = new PTAdapter(info.getTeam(), this);
				team_lv.setAdapter(ptAdapter);

				// experience_tv and team_tv are empty-state labels. Each one is shown only when
				// its list has no entries.
				if (info.getExperience().size() != 0) {
					experience_tv.setVisibility(View.GONE);
				} else {
					experience_tv.setVisibility(View.VISIBLE);
				}
				if (info.getTeam().size() != 0) {
					team_tv.setVisibility(View.GONE);
				} else {
					team_tv.setVisibility(View.VISIBLE);
				}

				// The website row is hidden when the URL is the empty string, which also keeps the
				// website tap handler from being reached for an empty URL.
				if (!"".equals(info.getEnterprise_url())) {
					official_website_layout.setVisibility(View.VISIBLE);
				} else {
					official_website_layout.setVisibility(View.GONE);
				}
				loadField(info.getIndustry());
				favoriteFlag(info.getFavoriteFlag());
				showBpView(info.getPpt_path());
				setShareUrl(info);
				// The header is removed only when both the stage and the amount are empty. For
				// example, stage "A" with amount "0" keeps the header but hides the amount row,
				// while amount "500" is shown as "500" followed by the ten_thousand string.
				if ("".equals(info.getFinancing_geer()) && "".equals(info.getFinancing_money())) {
					history_lv.removeHeaderView(financingInfoview);
				} else {
					financing_stage_tv.setText(info.getFinancing_geer());
					if ("".equals(info.getFinancing_money()) || info.getFinancing_money().equals("0")) {
						financing_money_layout.setVisibility(View.GONE);
					} else {
						financing_money_layout.setVisibility(View.VISIBLE);
						financing_money_tv.setText(info.getFinancing_money() + getString(R.string.ten_thousand));
					}
				}
				// The "no history" label appears only when there are no history rows and the
				// header has nothing to show either.
				if (info.getFinancingHistory().size() == 0 && "".equals(info.getFinancing_geer())
						&& "".equals(info.getFinancing_money())) {
					history_tv.setVisibility(View.VISIBLE);
				} else {
					history_tv.setVisibility(View.GONE);
				}
				// The authentication badge is shown only when the value is exactly 1.
				if (info.getAuthentication() == 1) {
					authentication_iv.setVisibility(View.VISIBLE);
				} else {
					authentication_iv.setVisibility(View.INVISIBLE);
				}
				// This is posted so it runs after layout, when getLineCount reflects the wrapped
				// text. With a line height of 40 px, the text is fixed at 160 px, and the expand
				// control shows only when the text runs past 4 lines.
				company_introduction.post(new Runnable() {
					@Override
					public void run() {
						show_open_view.setVisibility(
								company_introduction.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
						company_introduction.setHeight(company_introduction.getLineHeight() * maxDescripLine);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(ProjectDetailsActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	private void setShareUrl(ProjectInfo info) {
	}

	private void showBpView(String ppt_path) {
		// An empty or null path hides the pager and shows the default placeholder image instead.
		if ("".equals(ppt_path) || ppt_path == null) {
			business_plan_view.setVisibility(View.GONE);
			default_plan_view.setVisibility(View.VISIBLE);
		} else {
			business_plan_view.setVisibility(View.VISIBLE);
			default_plan_view.setVisibility(View.GONE);
			// The path is a comma-separated list. For example, "a.jpg,b.jpg" gives two pages, and
			// both lists receive the entries in the same order, so the page index equals the
			// preview position.
			String[] fileArr = ppt_path.split(",");
			for (int i = 0; i < fileArr.length; i++) {
				imagesUrl.add(fileArr[i]);
				ImageItem imageItem = new ImageItem();
				imageItem.path = fileArr[i];
				imageItem.showType = 1;
				imageItems.add(imageItem);
			}
			business_plan_view.setAdapter(new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the page's ImageView itself as the key object, so a
					// page matches its key only when the two are the same instance.
					return view == object;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {
					ImageView imageView = new ImageView(ProjectDetailsActivity.this);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					imageView.setLayoutParams(para);
					// Each page loads its image only when the ViewPager instantiates that page.
					imageLoader.displayImage(imagesUrl.get(position), imageView, bpOptions);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentPreview = new Intent(ProjectDetailsActivity.this, MyImagePreviewActivity.class);
							// The cast holds because initView creates imageItems as an ArrayList.
							// The preview opens at the page that was tapped.
							intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) imageItems);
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
					// The page count comes from imagesUrl, which showBpView fills before setting
					// this adapter.
					return imagesUrl.size();
				}
			});
		}
	}

	// 加载领域
	private void loadField(String field) {
		// The field string is split on commas, and entries that are the literal text "null" are
		// dropped. For example, "AI,null,Fintech" yields two chips. An empty string adds nothing,
		// but the adapter is still notified.
		if (!"".equals(field)) {
			String[] arrField = field.split(",");
			for (int i = 0; i < arrField.length; i++) {
				if (!arrField[i].equals("null")) {
					fieldLists.add(arrField[i]);
				}
			}
		}
		fieldAdapter.notifyDataSetChanged();
	}

	// 是否显示发消息按钮
	private void showBottom() {
		// The bottom bar with the chat button is visible only when the user identity equals 2.
		if (tools.get_user_identity() != 2) {
			bottom_menu_layout.setVisibility(View.GONE);
		} else {
			bottom_menu_layout.setVisibility(View.VISIBLE);
		}
	}

	// 收藏项目
	private void collectionProject() {
		if (NetworkUtils.isNetworkAvailable(ProjectDetailsActivity.this)) {
			HttpParams httpParams = new HttpParams();
			httpParams.put("projectId", projectId);
			httpParams.put("sessionToken", tools.get_now_sessionToken());

			// The POST carries the same projectId and session token as the detail GET. The
			// server's response decides the new icon state; it is not flipped locally.
			OkGo.post("https://www.finance-app.example:81/api/project/projectFavorite").tag(this).cacheKey("cacheKey")
					.cacheMode(CacheMode.NO_CACHE).params(httpParams).execute(new StringCallback() {
						@Override
						public void onSuccess(String s, Call call, Response response) {
							Status status = JsonTools.getStatus("status", s);
							if (status.getSuccess() == 1) {
								try {
									JSONObject jsonObject = new JSONObject(s);
									JSONObject content = jsonObject.getJSONObject("content");
									// The icon is updated from the favoriteFlag the server returns
									// in "content".
									favoriteFlag(content.getInt("favoriteFlag"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								String msg = status.getMsg();
								Toast.makeText(ProjectDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Call call, Response response, Exception e) {
							// Apart from the superclass handling, a failed favorite request gives
							// the user no feedback.
							super.onError(call, response, e);
						}

					});
		} else {
			ToastUtils.showShort(ProjectDetailsActivity.this, getString(R.string.network_not_connection));
		}
	}

	// 是否收藏项目
	private void favoriteFlag(int num) {
		// Any non-zero flag shows the favorited icon, and only 0 shows the not-favorited icon.
		if (num != 0) {
			collection_iv.setImageResource(R.drawable.the_collection);
		} else {
			collection_iv.setImageResource(R.drawable.not_collection);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share SDK so that its callbacks can reach
		// mShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	// 显示分享面板
	private void showPopView() {
		// The panel is full width. Its three buttons each dismiss it and share the same content:
		// the share URL, the name plus a suffix as the title, the logo and the summary. They
		// differ only in the target platform.
		final View updateView = getLayoutInflater().inflate(R.layout.project_share_layout, null);
		final PopupWindow popupWindow = new PopupWindow(updateView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout wechat_share = (LinearLayout) updateView.findViewById(R.id.wechat_share);
		LinearLayout friedng_share = (LinearLayout) updateView.findViewById(R.id.friedng_share);
		LinearLayout qq_share = (LinearLayout) updateView.findViewById(R.id.qq_share);

		wechat_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// info is non-null here, because onClick opens this panel only after the download
				// has succeeded.
				new ShareAction(ProjectDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withTargetUrl(info.getShareUrl())
						.withTitle(info.getName() + getString(R.string.de_business_plan))
						.withMedia(new UMImage(ProjectDetailsActivity.this, info.getPicture_path()))
						.withText(info.getSummary()).setCallback(mShareListener).share();
			}
		});
		friedng_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new ShareAction(ProjectDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.withTargetUrl(info.getShareUrl()).withTitle(info.getName() + getString(R.string.de_business_plan))
						.withMedia(new UMImage(ProjectDetailsActivity.this, info.getPicture_path()))
						.withText(info.getSummary()).setCallback(mShareListener).share();
			}
		});
		qq_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new ShareAction(ProjectDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ).withTargetUrl(info.getShareUrl())
						.withTitle(info.getName() + getString(R.string.de_business_plan))
						.withMedia(new UMImage(ProjectDetailsActivity.this, info.getPicture_path()))
						.withText(info.getSummary()).setCallback(mShareListener).share();
			}
		});
		// Being focusable lets the popup receive key events such as back while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// Every touch on the panel is consumed. On finger lift above pop_layout's top edge the
		// panel closes. For example, with the top at 600 px, lifting at y 300 dismisses it.
		updateView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = updateView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		// The panel is shown at the bottom center of the root view R.id.main.
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The class is static and holds only a weak reference to the activity.
	 */
	private static class CustomShareListener implements UMShareListener {
		private WeakReference<ProjectDetailsActivity> mActivity;

		private CustomShareListener(ProjectDetailsActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
			} else if (platform == SHARE_MEDIA.MORE || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL
					|| platform == SHARE_MEDIA.FLICKR || platform == SHARE_MEDIA.FOURSQUARE
					|| platform == SHARE_MEDIA.TUMBLR || platform == SHARE_MEDIA.POCKET
					|| platform == SHARE_MEDIA.PINTEREST || platform == SHARE_MEDIA.LINKEDIN
					|| platform == SHARE_MEDIA.INSTAGRAM || platform == SHARE_MEDIA.GOOGLEPLUS
					|| platform == SHARE_MEDIA.YNOTE || platform == SHARE_MEDIA.EVERNOTE) {
			} else {
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The message is logged only for platforms outside this list, and only when t is
			// non-null, since t is dereferenced in the log call.
			if (platform == SHARE_MEDIA.MORE || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL
					|| platform == SHARE_MEDIA.FLICKR || platform == SHARE_MEDIA.FOURSQUARE
					|| platform == SHARE_MEDIA.TUMBLR || platform == SHARE_MEDIA.POCKET
					|| platform == SHARE_MEDIA.PINTEREST || platform == SHARE_MEDIA.LINKEDIN
					|| platform == SHARE_MEDIA.INSTAGRAM || platform == SHARE_MEDIA.GOOGLEPLUS
					|| platform == SHARE_MEDIA.YNOTE || platform == SHARE_MEDIA.EVERNOTE || t == null) {
			} else {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	}

	// 显示详情或收起
	private void showOpenView() {
		isExpand = !isExpand;
		// Clearing the previous animation lets a tap in the middle of a run start again from
		// whatever height the text has reached.
		company_introduction.clearAnimation();
		// startValue is the current height, and i is the change needed to reach the target. When
		// expanding with a 40 px line height, 10 lines and a current height of 160 px, i is 240
		// and the text grows to 400 px. Collapsing from there gives 160 minus 400, so i is -240.
		final int startValue = company_introduction.getHeight();
		final int i;
		RotateAnimation animation;
		if (isExpand) {
			i = company_introduction.getLineHeight() * company_introduction.getLineCount() - startValue;
			animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(350);
			animation.setFillAfter(true);
			control_iv.setImageResource(R.drawable.blue_up);
			control_tv.setText(R.string.stop_text);

		} else {
			i = company_introduction.getLineHeight() * maxDescripLine - startValue;
			animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(350);
			animation.setFillAfter(true);
			control_iv.setImageResource(R.drawable.blue_down);
			control_tv.setText(R.string.open_text);
		}
		Animation animations = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Sets the height on each frame, moving linearly in interpolatedTime from
				// startValue to startValue + i over 350 ms.
				company_introduction.setHeight((int) (startValue + i * interpolatedTime));
			}
		};
		animations.setDuration(350);
		company_introduction.startAnimation(animations);
	}

	// 弹出提示框
	private void showPerfectProject() {

		// Reuses the delivery dialog layout, hiding the delivery hint and showing the
		// complete-your-info hint with the server's tip text.
		View view = LayoutInflater.from(ProjectDetailsActivity.this).inflate(R.layout.delivery_project_d, null);

		selectorDialog = new Dialog(ProjectDetailsActivity.this, R.style.selectorDialog);

		selectorDialog.setContentView(view);

		TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
		TextView perfect_hint_tv = (TextView) view.findViewById(R.id.perfect_hint_tv);
		LinearLayout delivery_hint = (LinearLayout) view.findViewById(R.id.delivery_hint);
		LinearLayout perfect_info_hint = (LinearLayout) view.findViewById(R.id.perfect_info_hint);
		delivery_hint.setVisibility(View.GONE);
		perfect_info_hint.setVisibility(View.VISIBLE);
		// info is non-null here, because onClick reaches this method only after info has been
		// checked for null.
		perfect_hint_tv.setText(info.getTipMessage());

		// cancel_tv is labeled as the action that opens the investor info screen, and confirm_tv
		// is labeled as cancel, which only dismisses the dialog.
		cancel_tv.setText(R.string.perfect_infomation);
		confirm_tv.setText(R.string.cancel_text);
		selectorDialog.show();
		selectorDialog.setCanceledOnTouchOutside(true);

		cancel_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProjectDetailsActivity.this, InvestorInfoActivity.class));
				selectorDialog.dismiss();
			}
		});
		confirm_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectorDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending detail or favorite request that was tagged with this activity.
		OkGo.getInstance().cancelTag(this);
	}
}
