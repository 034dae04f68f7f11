/*
 * Shows a one-to-one chat with the user whose chat id arrives in the "userId" intent extra, with a
 * header card about that person above the messages. initFindView prepares the views and picks a
 * header layout from the local user's identity, then loadZrData fetches the peer's details.
 * loadDetails fills the header and sets fromPhoto, detailId and isChated, and only then calls
 * initConversation, which loads the history and attaches the MessageAdapter. Incoming messages
 * come through the EMMessageListener callbacks and are handed to mHandler, while sent messages are
 * added from their status callback. Both paths append to messageModelList on the main thread and
 * refresh through runnableUi, and a send made while isChated is 0 also reports the conversation to
 * the server.
 */
package com.meltalia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltalia.adapter.MessageAdapter;
import com.meltalia.bean.FinancierDetails;
import com.meltalia.bean.InvestorDetails;
import com.meltalia.bean.Status;
import com.meltalia.model.MessageModel;
import com.meltalia.ui.BaseActivity;
import com.meltalia.ui.CircleImageView;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;
import com.meltalia.widget.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements EMMessageListener,View.OnClickListener {
    /**
     * Chat id of the other user. It is the recipient of every sent message, the conversation key,
     * the filter for incoming messages and the id sent in both server requests.
     */
    private String mChatId;
    private MessageAdapter adapter;
    /**
     * Backing list of the adapter, one model per message in display order. It is only changed on
     * the main thread and redrawn through runnableUi.
     */
    private List<MessageModel> messageModelList;
    private ListView lv;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected InputMethodManager inputManager;
    private ImageView more_iv;
    private EMMessageListener mMessageListener;
    private EMConversation mConversation;
    private Handler handler;
    private ZrTools tools;
    private CircleImageView f_photo_iv;
    private ImageView f_authentication_iv;
    private TextView f_name_tv;
    private TextView f_project_tv;
    private TextView f_stage_tv;
    private TextView fp_synopsis_tv;
    private CircleImageView i_photo_iv;
    private ImageView i_authentication_iv;
    private TextView i_name_tv;
    private TextView i_position_tv;
    private TextView i_project_tv;
    private TextView i_stage_tv;
    private TextView i_field_tv;
    private View view;
    private LayoutInflater layoutInflater;
    /**
     * Peer's photo path, set by loadDetails and copied onto the model of each received message; it
     * stays empty until the details arrive.
     */
    private String fromPhoto="";
    /**
     * Local user's photo from ZrTools, put on the model of each sent message.
     */
    private String toPhoto="";
    private ImageLoader imageLoader;
    private DisplayImageOptions photoOptions;
    private  TextView i_mechanism_tv;
    private Dialog mDialog;
    /**
     * Id from the details response. It is attached to received messages and passed as "recordId"
     * or "projectId" when the header is tapped, and is 0 until the details load.
     */
    private int detailId=0;
    /**
     * 0 until the server confirms the conversation was saved. While it is 0 every send calls
     * uploadChatedInfo, so several quick sends can each post before the first reply sets it to 1.
     */
    private int isChated=0;
    /**
     * The listener is registered each time the screen resumes and removed in onStop, so while the
     * screen is stopped, incoming messages do not reach this list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.chat_activity);
        mChatId = getIntent().getStringExtra("userId");
        // The activity is its own listener, so the register and unregister calls in onResume and
        // onStop attach the callbacks defined below.
        mMessageListener=this;
    }
    @Override
    protected void initFindView() {
        // Created on the main thread, so everything posted to it, including runnableUi, runs
        // there.
        handler=new Handler();
        tools=new ZrTools(this);
        messageModelList=new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // Any photo shown with these options falls back to default_photo while loading, for an
        // empty path and on failure, and is cached in memory and on disc.
        photoOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        layoutInflater=LayoutInflater.from(this);
        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        voiceRecorderView = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
        more_iv = (ImageView) findViewById(R.id.more_iv);
        more_iv.setVisibility(View.GONE);
        lv = (ListView) findViewById(R.id.lv);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        toPhoto=tools.get_my_photo();
        // The header is added here, before initConversation calls setAdapter, which older platform
        // versions of ListView require. It also makes the header list position 0.
        showInfoView();
        setOnClickListeners();
        // Starts the chain that ends in initConversation. No history is shown and no adapter
        // exists until the details request succeeds.
        loadZrData();
    }

    private void showInfoView() {
        // Identity 2 shows the financing-person card and any other value shows the investor card.
        // loadDetails writes only to the set of views found here, and the other set stays null.
        if(tools.get_user_identity()==2){//投资人
            //融资人
            view=layoutInflater.inflate(R.layout.chat_financing_person_info,null);
            f_photo_iv = (CircleImageView) view.findViewById(R.id.f_photo_iv);
            f_authentication_iv = (ImageView)view.findViewById(R.id.f_authentication_iv);
            f_name_tv = (TextView) view.findViewById(R.id.f_name_tv);
            f_project_tv = (TextView) view.findViewById(R.id.f_project_tv);
            fp_synopsis_tv = (TextView) view.findViewById(R.id.fp_synopsis_tv);
            f_stage_tv = (TextView) view.findViewById(R.id.f_stage_tv);
        }else{
            view=layoutInflater.inflate(R.layout.chat_investor_info,null);
            i_photo_iv = (CircleImageView) view.findViewById(R.id.i_photo_iv);
            i_authentication_iv = (ImageView)view.findViewById(R.id.i_authentication_iv);
            i_name_tv = (TextView) view.findViewById(R.id.i_name_tv);
            i_position_tv = (TextView) view.findViewById(R.id.i_position_tv);
            i_mechanism_tv = (TextView) view.findViewById(R.id.i_mechanism_tv);
            i_project_tv = (TextView) view.findViewById(R.id.i_project_tv);
            i_stage_tv = (TextView) view.findViewById(R.id.i_stage_tv);
            i_field_tv = (TextView) view.findViewById(R.id.i_field_tv);
        }
        lv.addHeaderView(view);
    }

    private void setOnClickListeners() {
        more_iv.setOnClickListener(this);

        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder view handles touches on the speak button and calls back with the
                // file path and length once a recording completes; that recording is then sent as
                // a voice message.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }
        });

        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the ListView still scroll and handle item clicks after the
                // keyboard and extended menu are hidden.
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
             // Position 0 is the header card. Identity 1 opens InvestorDetailsActivity with
             // detailId as "recordId", and any other identity opens ProjectDetailsActivity with it
             // as "projectId". A tap before the details load passes 0.
             if(position==0){
                 if(tools.get_user_identity()==1){
                     Intent intent=new Intent();
                     intent.setClass(ChatActivity.this,InvestorDetailsActivity.class);
                     Bundle bundle=new Bundle();
                     bundle.putInt("recordId",detailId);
                     intent.putExtras(bundle);
                     startActivity(intent);
                 }else{
                     Intent intent=new Intent();
                     intent.setClass(ChatActivity.this,ProjectDetailsActivity.class);
                     Bundle bundle=new Bundle();
                     bundle.putInt("projectId",detailId);
                     intent.putExtras(bundle);
                     startActivity(intent);
                 }
             }
            }
        });

    }
    /**
     * handle send of big expression
     *
     * @param name
     * @param identityCode
     */
    protected void sendBigExpressionMessage(String name, String identityCode){
        // Builds an expression message to mChatId from the emoji's name and identity code. As with
        // every send, it appears in the list only once sendMessage's callback reports success.
        EMMessage message = EaseCommonUtils.createExpressionMessage(mChatId, name, identityCode);
        sendMessage(message);
    }

    /**
     * send voice message
     *
     * @param filePath
     * @param length
     */
    protected void sendVoiceMessage(String filePath, int length) {
        // Voice message for mChatId from the recorded file and its length.
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, mChatId);
        sendMessage(message);
    }
    /**
     * send text message
     *
     * @param content
     */
    protected void sendTextMessage(String content) {
        // Text message for mChatId with the typed content.
        EMMessage message = EMMessage.createTxtSendMessage(content, mChatId);
        sendMessage(message);
    }

    protected void sendMessage(final EMMessage message) {
        // A null message is dropped before sending and before the conversation upload.
        if (message == null) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // The model is added only in onSuccess, so a failed send is just logged and never appears
        // on screen.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                final MessageModel messageModel=new MessageModel();
                messageModel.setMessage(message);
                // Only sent messages come through here, so they get the local user's photo.
                if(message.direct()== EMMessage.Direct.SEND){
                    messageModel.setToPhoto(toPhoto);
                }
                // This callback runs on the chat library's thread; the list is only changed on the
                // main thread, ahead of the refresh posted below.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        messageModelList.add(messageModel);
                    }
                });
                // The helper thread posts runnableUi to the same main-thread handler after the add
                // above, so the refresh runs once the new model is in the list.
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();

            }
            @Override
            public void onError(int code, String error) {
                Log.i("ChatLog", "send message on error " + code + " - " + error);
            }
            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The upload is started right away, without waiting for this send to succeed.
        if(isChated==0){//判断是否上传对话详情给后台
            uploadChatedInfo();
        }
    }
    private void initConversation() {
        // Opens the conversation with mChatId and marks all its messages read.
        mConversation= EMClient.getInstance().chatManager().getConversation(mChatId,null,true);
        mConversation.markAllMessagesAsRead();
        int count = mConversation.getAllMessages().size();
        // Tops the in-memory list up to 20 messages from the local database, loading older ones
        // before the earliest held. With 5 held of 50 stored it asks for 15 more and ends with 20;
        // with 25 held nothing is loaded.
        if (count < mConversation.getAllMsgCount() && count < 20) {
            // With none held yet, "" loads the latest ones.
            String msgId = count == 0 ? "" : mConversation.getAllMessages().get(0).getMsgId();
            mConversation.loadMoreMsgFromDB(msgId, 20 - count);
        }
        if(mConversation.getAllMessages().size()>0){
            List<EMMessage> messageList=mConversation.getAllMessages();
            for (int i = 0; i <messageList.size() ; i++) {
                EMMessage message=messageList.get(i);
                MessageModel messageModel=new MessageModel();
                messageModel.setMessage(message);
                // Received messages get the peer's photo and detailId, which is why loadDetails
                // sets those before calling this; sent ones get the local photo.
                if (message.direct() ==EMMessage.Direct.RECEIVE){
                    messageModel.setFromPhoto(fromPhoto);
                    messageModel.setFromId(detailId);
                }else{
                    messageModel.setToPhoto(toPhoto);
                }
                messageModelList.add(messageModel);
            }
        }
        // The adapter is created only here, after a successful details response. Until then
        // runnableUi returns without doing anything.
        adapter=new MessageAdapter(ChatActivity.this,messageModelList);
        lv.setAdapter(adapter);
        new Thread(){
            @Override
            public void run() {
                handler.post(runnableUi);
            }
        }.start();
        // Closes the loading dialog that loadZrData opened. If the details request is skipped,
        // this point is never reached; a failed one closes it itself.
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        for (EMMessage message : list) {
            // Messages from anyone other than mChatId are ignored here and stay unread. Before
            // initConversation has run, the conversation's own list brings the message in then.
            if (mConversation != null && message.getFrom().equals(mChatId)) {
                // Each matching message is marked read at once and passed to mHandler with what 0,
                // so that the list is changed on the main thread.
                mConversation.markMessageAsRead(message.getMsgId());
                Message msg=mHandler.obtainMessage();
                msg.what=0;
                msg.obj=message;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        for (int i = 0; i <list.size() ; i++) {
            EMMessage cmdMessage = list.get(i);
            // Every item is cast to a command body. Its action is only logged, and nothing else
            // reacts to it.
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) cmdMessage.getBody();
            Log.i("ChatLog", cmdMsgBody.action());
        }
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) {
        // Read acks change no models here; the refresh only redraws the list with the messages'
        // current state.
        new Thread() {
            @Override
            public void run() {
                handler.post(runnableUi);
            }
        }.start();
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }
    /**
     * Refreshes the list and jumps to the last message. The header counts as position 0, so with
     * 3 messages the last one is position 3.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // Until loadDetails has built the list there is nothing to refresh.
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
            if(messageModelList.size()>0) {
                lv.setSelection(messageModelList.size());
            }
        }
    };
    /**
     * Created with the activity on the main thread, so handleMessage runs there. Case 0 carries a
     * received EMMessage in obj.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    EMMessage message=(EMMessage)msg.obj;
                    MessageModel messageModel=new MessageModel();
                    messageModel.setMessage(message);
                    // Only messages from mChatId reach this case, so they all get the peer's photo
                    // and detailId.
                    messageModel.setFromPhoto(fromPhoto);
                    messageModel.setFromId(detailId);
                    messageModelList.add(messageModel);
                    new Thread() {
                        @Override
                        public void run() {
                            handler.post(runnableUi);
                        }
                    }.start();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.more_iv:
                // Opens the settings screen. more_iv is hidden in initFindView, so this runs only
                // if the view is made visible again.
                startActivity(new Intent(ChatActivity.this,ChatAboutSettingActivity.class));
                break;
        }

    }
    /**
     * 加载网络数据
     */
    private void loadZrData() {
        mDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
        String sessionToken=tools.get_now_sessionToken();
        if(!"".equals(sessionToken)&&sessionToken!=null){
            // The request sends the session token and mChatId as easemobId and is tagged with this
            // activity. NO_CACHE makes every visit fetch fresh details.
            HttpParams params=new HttpParams();
            params.put("sessionToken", tools.get_now_sessionToken());
            params.put("easemobId", mChatId);
            OkGo.get("https://www.chat-service.example:81/api/user/infomationDetail?").tag(this)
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
                            DialogUtils.closeDialog(mDialog);
                            ToastUtils.showShort(ChatActivity.this, R.string.request_failed);
                        }
                    });
        }
    }
    /**
     * 解析数据
     * @param s
     */
    private void loadDetails(String s) {
        Status status= JsonTools.getStatus("status",s);
        // Only a status success of 1 is parsed. Any other value shows the status message in a long
        // toast and leaves the history unloaded.
        if(status.getSuccess()==1){
            try {
                JSONObject jsonObject=new JSONObject(s);
                JSONObject contentJson=jsonObject.getJSONObject("content");
                Gson gson=new Gson();
                // This must use the same identity test as showInfoView, since each branch writes
                // only to the views that method found for that identity.
                if(tools.get_user_identity()==2){
                    FinancierDetails financierDetails=gson.fromJson(contentJson.toString(),FinancierDetails.class);
                    ArrayList<FinancierDetails.StageListBean> stageListBeanArrayList=financierDetails.getStageList();
                    // The header shows the single selected financing stage.
                    String stage=getNowFStage(stageListBeanArrayList);
                    title.setText(financierDetails.getRealName());
                    f_name_tv.setText(financierDetails.getRealName());//个人信息
                    imageLoader.displayImage(financierDetails.getImagePath(),f_photo_iv,photoOptions);
                    f_project_tv.setText(financierDetails.getProject_name());
                    f_stage_tv.setText(stage);
                    fp_synopsis_tv.setText(financierDetails.getSummary());
                    // These are set before initConversation below, so the history models get the
                    // peer's photo and id.
                    fromPhoto=financierDetails.getImagePath();
                    if(financierDetails.getAuthentication()!=0){
                        f_authentication_iv.setImageResource(R.drawable.statu_on_icon);
                    }else{
                        f_authentication_iv.setImageResource(R.drawable.statu_off_icon);
                    }
                    detailId=financierDetails.getDetailId();
                    // The response's isChated decides whether the first send calls
                    // uploadChatedInfo.
                    isChated=financierDetails.getIsChated();
                }else{
                    InvestorDetails investorDetails=gson.fromJson(contentJson.toString(),InvestorDetails.class);
                    ArrayList<InvestorDetails.PositionListEntity> positionListEntityList=investorDetails.getPositionList();
                    // The position is a single selected entry, while projects, stages and
                    // industries are each joined with commas.
                    String position=getPosition(positionListEntityList);

                    ArrayList<InvestorDetails.ProjectListEntity> projectListEntityList=investorDetails.getProjectList();
                    String project=getProject(projectListEntityList);

                    ArrayList<InvestorDetails.StageListMapEntity> stageListMapEntities=investorDetails.getStageListMap();
                    String stage=getStage(stageListMapEntities);

                    ArrayList<InvestorDetails.IndustryListEntity> industryListEntities=investorDetails.getIndustryList();
                    String field=getField(industryListEntities);

                    title.setText(investorDetails.getRealName());
                    i_name_tv.setText(investorDetails.getRealName());
                    imageLoader.displayImage(investorDetails.getImagePath(),i_photo_iv,photoOptions);
                    i_position_tv.setText(position);
                    i_mechanism_tv.setText(investorDetails.getCompany());
                    i_project_tv.setText(project);
                    i_stage_tv.setText(stage);
                    i_field_tv.setText(field);
                    fromPhoto=investorDetails.getImagePath();
                    if(investorDetails.getAuthentication()!=0){
                        i_authentication_iv.setImageResource(R.drawable.statu_on_icon);
                    }else{
                        i_authentication_iv.setImageResource(R.drawable.statu_off_icon);
                    }
                    detailId=investorDetails.getDetailId();
                    isChated=investorDetails.getIsChated();
                }
                // Reached only after a successful parse, so a JSONException leaves the list
                // without an adapter.
                initConversation();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            ToastUtils.showLong(this,status.getMsg());
        }
    }
    /**
     * 获取关注项目
     * @param projectListEntityList
     * @return
     */
    private String  getProject(ArrayList<InvestorDetails.ProjectListEntity> projectListEntityList) {
        // Joins the text of every project whose text and value are both non-empty, separated by
        // commas with no trailing comma. Entries "A"/"1", ""/"2" and "B"/"3" give "A,B"; an empty
        // list gives "".
        StringBuilder projectText=new StringBuilder();
        for (int i = 0; i <projectListEntityList.size() ; i++) {
            if(!"".equals(projectListEntityList.get(i).getText())&&!"".equals(projectListEntityList.get(i).getValue())){
                projectText.append(projectListEntityList.get(i).getText() + ",");
            }
        }
        if(projectText.length()>0){
            projectText.deleteCharAt(projectText.length()-1);
        }
        return projectText.toString();
    }
    /**
     * 获取职位
     * @param positionListEntityList
     * @return
     */
    private String getPosition(ArrayList<InvestorDetails.PositionListEntity> positionListEntityList) {
        // Returns the text of the last entry with selected equal to 1, or "" if none is selected.
        // With flags 0, 1 and 1, the third entry's text is returned.
        String position="";
        for (int i = 0; i < positionListEntityList.size(); i++) {
            if(positionListEntityList.get(i).getSelected()==1){
                position=positionListEntityList.get(i).getText();
            }
        }
        return position;
    }
    /**
     * 获取投资阶段
     * @param stageListMapEntities
     * @return
     */
    private String getStage(ArrayList<InvestorDetails.StageListMapEntity> stageListMapEntities) {
        // Comma-joins the texts of every entry whose selected is 1. With "X" and "Y" selected the
        // result is "X,Y".
        StringBuilder stageText=new StringBuilder();
        for (int i = 0; i <stageListMapEntities.size() ; i++) {
            if(stageListMapEntities.get(i).getSelected()==1){
                stageText.append(stageListMapEntities.get(i).getText() + ",");
            }
        }
        // The trailing comma is removed only if something was appended, so an empty selection
        // returns "".
        if(stageText.length()>0){
            stageText.deleteCharAt(stageText.length()-1);
        }
        return stageText.toString();
    }
    /**
     * 获取投资领域
     * @param industryListEntities
     * @return
     */
    private String  getField(ArrayList<InvestorDetails.IndustryListEntity> industryListEntities) {
        // Same rule as getStage, applied to the industry list.
        StringBuilder fieldText=new StringBuilder();
        for (int i = 0; i <industryListEntities.size() ; i++) {
            if(industryListEntities.get(i).getSelected()==1){
                fieldText.append(industryListEntities.get(i).getText() +",");
            }
        }
        if(fieldText.length()>0){
            fieldText.deleteCharAt(fieldText.length()-1);
        }
        return fieldText.toString();
    }
    /**
     * 获取当前融资阶段
     * @param list
     * @return
     */
    private  String getNowFStage(ArrayList<FinancierDetails.StageListBean> list){
        // Same rule as getPosition: the last selected stage wins, and "" is returned when none is
        // selected.
        String stage="";
        for (int i = 0; i <list.size() ; i++) {
            if(list.get(i).getSelected()==1){
                stage=list.get(i).getText();
            }
        }
        return stage;
    }
    /**
     * hidden the keyboard
     */
    protected void hideKeyboard() {
        // Does nothing when the window's soft input mode is STATE_HIDDEN or no view has focus,
        // because hiding needs a focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 上传聊天对话信息给后台
     */
    private void uploadChatedInfo() {
        // Posts the session token and mChatId as easomId. Only a reply with success 1 sets
        // isChated, so after any other reply or an error the next send tries again.
        HttpParams params=new HttpParams();
        params.put("sessionToken", tools.get_now_sessionToken());
        params.put("easomId", mChatId);
        OkGo.post("https://www.chat-service.example:81/api/user/saveConversation").tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                       Status status=JsonTools.getStatus("status",s);
                        if(status.getSuccess()==1){
                            isChated=1;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }
}
