/*
 * Shows chat messages, each wrapped in a MessageModel, in a list with two row layouts: received
 * messages use one, all other messages use the other. getItemViewType picks the layout from the
 * message direction. getView then inflates a new row or reuses a recycled one, and caches its
 * child views in a holder stored as the row's tag. It fills in the text (with smiley spans) or the
 * voice length, the avatar through the shared ImageLoader, and a timestamp. Sent rows also get
 * delivery and ack icons, and received rows get an avatar tap that opens a detail screen. Binding
 * a text row also sends a read acknowledgement through the chat client.
 */
package com.meltalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltalia.InvestorDetailsActivity;
import com.meltalia.ProjectDetailsActivity;
import com.meltalia.R;
import com.meltalia.model.MessageModel;
import com.meltalia.ui.CircleImageView;
import com.meltalia.utils.ZrTools;
import com.meltalia.widget.chat.ChatRowVoicePlayClickListener;

import java.util.Date;
import java.util.List;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * The caller's list is stored as given and only read here, so whoever edits it must call
	 * notifyDataSetChanged afterwards.
	 */
	private List<MessageModel> messageList;
	private ZrTools tools;
	private ImageLoader imageLoader;    
	/**
	 * Every avatar uses default_photo while loading, for an empty URI and on failure.
	 * resetViewBeforeLoading clears a recycled avatar so the previous row's picture is not left in
	 * place.
	 */
	private DisplayImageOptions options;
	
	/**
	 * getItemViewType may only return values from 0 to TYPE_COUNT - 1, because the list sizes its
	 * recycling pools from getViewTypeCount.
	 */
	private final int TYPE_COUNT = 2;//总共的Item布局的样式总数。如果你只有一种类型的item，返回1.
	private final int TYPE_SENT = 0;
	private final int TYPE_RECEIVED = 1;
	/**
	 * The context must be an Activity whenever voice messages are shown, because getView casts it
	 * to Activity for the voice play listener.
	 */
	public MessageAdapter(Context context,List<MessageModel> messageList){
		this.context = context;
		this.messageList = messageList;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tools = new ZrTools(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_photo) 
				.showImageForEmptyUri(R.drawable.default_photo) 
				.showImageOnFail(R.drawable.default_photo) 
				.cacheInMemory(true) 
				.cacheOnDisc(true) 
				.resetViewBeforeLoading(true)
				.build();
		// Sets up the process-wide ImageLoader singleton with default settings so that the
		// displayImage calls in getView have a configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {	
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		// The id is just the position, so it does not follow a message when rows are inserted or
		// removed.
		return position;
	}
	/***
	 * 返回item的类型ID 
	 */
    @Override
    public int getItemViewType(int position) {
        // 接收的消息用接收布局，其余用发送布局
        return messageList.get(position).getMessage().direct() == EMMessage.Direct.RECEIVE ? TYPE_RECEIVED : TYPE_SENT;
    }

    /**
     * Overrides BaseAdapter's method even without the annotation, and the list reads it to recycle
     * rows by layout type.
     */
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type is assigned; the other stays null and is never
		// touched in the switch below.
		SentViewHolder viewHolder = null;
		ReceivedViewHolder viewHolder2 = null;
		// 按当前所需的样式，确定new的布局 
        int type = getItemViewType(position); 
        // The list passes back only a convertView of the same type as this position, so the cast
        // in the else branch gets the matching holder class.
        if (convertView == null) {                
        	switch (type) {
			 case TYPE_SENT:
			 	convertView = LayoutInflater.from(context).inflate(R.layout.chat_txt_sent_message,null);
			 	viewHolder = new SentViewHolder();
			 	viewHolder.tv_chatcontent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
			 	viewHolder.timestamp = (TextView)convertView.findViewById(R.id.timestamp);
			 	viewHolder.iv_userhead = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
			 	viewHolder.iv_voice = (ImageView)convertView.findViewById(R.id.iv_voice);
			 	viewHolder.bubble = (RelativeLayout)convertView.findViewById(R.id.bubble);
			 	viewHolder.tv_length = (TextView)convertView.findViewById(R.id.tv_length);
			 	viewHolder.iv_unread_voice = (ImageView)convertView.findViewById(R.id.iv_unread_voice);
			 	// Only the sent layout has the delivered and ack icons; the received holder has no
			 	// such fields.
			 	viewHolder.iv_delivered=(ImageView) convertView.findViewById(R.id.iv_delivered);
			 	viewHolder.iv_ack=(ImageView) convertView.findViewById(R.id.iv_ack);
			 	convertView.setTag(viewHolder);                 
			 	break;
	         case TYPE_RECEIVED:
	        	convertView = LayoutInflater.from(context).inflate(R.layout.chat_txt_received_message,null);
	        	viewHolder2 = new ReceivedViewHolder();
	        	viewHolder2.tv_chatcontent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
	        	viewHolder2.timestamp = (TextView)convertView.findViewById(R.id.timestamp);
	        	viewHolder2.tv_length = (TextView)convertView.findViewById(R.id.tv_length);
	        	viewHolder2.iv_userhead = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
	        	viewHolder2.iv_voice = (ImageView)convertView.findViewById(R.id.iv_voice);
	        	viewHolder2.iv_unread_voice = (ImageView)convertView.findViewById(R.id.iv_unread_voice);
	        	viewHolder2.bubble = (RelativeLayout)convertView.findViewById(R.id.bubble);
	        	convertView.setTag(viewHolder2); 
	        	break;
			}
        }else{
          switch (type) {  
	           case TYPE_SENT:
	                viewHolder = (SentViewHolder) convertView.getTag();
	                break;
	           case TYPE_RECEIVED:
	                viewHolder2 = (ReceivedViewHolder) convertView.getTag();
	                break;
        	}
        }
		// detailsId is final so the avatar click listener can capture this row's id.
		final EMMessage message = messageList.get(position).getMessage();		
		final int detailsId = messageList.get(position).getFromId();
		switch (type) {  
	        case TYPE_SENT:
	        	//消息内容
		        if(message.getType().equals(EMMessage.Type.TXT)){
		        	viewHolder.iv_voice.setVisibility(View.GONE);
		        	viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
		        	viewHolder.tv_length.setVisibility(View.GONE);
		        	EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
		        	// Turns the smiley codes in the text into image spans, which is why the buffer
		        	// type below is SPANNABLE.
		        	Spannable span = EaseSmileUtils.getSmiledText(context, textBody.getMessage());  
		        	viewHolder.tv_chatcontent.setText(span, TextView.BufferType.SPANNABLE);
		        } else if(message.getType().equals(EMMessage.Type.VOICE)){
		        	//显示语音时长
		        	viewHolder.iv_voice.setVisibility(View.VISIBLE);	
		        	EMVoiceMessageBody vBody = (EMVoiceMessageBody) message.getBody();
		        	viewHolder.tv_chatcontent.setVisibility(View.GONE);
		        	viewHolder.tv_length.setVisibility(View.VISIBLE);
		        	viewHolder.iv_voice.setVisibility(View.VISIBLE);
		        	 // For example, a voice length of 7 is shown as the text 7 followed by a
		        	 // double quote.
		        	 viewHolder.tv_length.setText(vBody.getLength() + "\"");
		        }
		        //消息时间
		        viewHolder.timestamp.setVisibility(View.GONE);
		        //消息用户头像
		        imageLoader.displayImage(messageList.get(position).getToPhoto(),viewHolder.iv_userhead,options);
		        // A voice bubble gets a fresh play listener on each bind. A text bubble has its
		        // listener cleared, so a recycled row cannot play an old voice clip.
		        if(message.getType().equals(EMMessage.Type.VOICE)){
		        	//点击播放语音
		        	viewHolder.bubble.setOnClickListener(new ChatRowVoicePlayClickListener(message,viewHolder.iv_voice,viewHolder.iv_unread_voice,this,(Activity)context));
		        }else if(message.getType().equals(EMMessage.Type.TXT)){
		        	viewHolder.bubble.setOnClickListener(null);
		        	//发送已读回执
					try {
						// The read acknowledgement goes out every time a text row is bound,
						// including when it is bound again on scroll. A HyphenateException is only
						// printed, and the row still renders.
						EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
					} catch (HyphenateException e) {						
						e.printStackTrace();
					}
		        }                
		        // Row 0 always shows its time. Any later row shows its time only when
		        // isCloseEnough says it is far from the previous row's message. For example, if
		        // rows 0 and 1 are close, row 0 shows a time and row 1 hides it.
		        if (viewHolder.timestamp != null) {
		        	if (position == 0) {    
            			//第一条消息 
		        		viewHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		        		viewHolder.timestamp.setVisibility(View.VISIBLE);      
		        	} else {     
		        		// 判断和前一条消息的时间差    
		                MessageModel prevMessage = (MessageModel) getItem(position - 1);
		                EMMessage prevEMmessage=prevMessage.getMessage();
		                // A previous model with a null message counts as not close, so this row's
		                // time is shown.
		                if (prevEMmessage!=null&&DateUtils.isCloseEnough(message.getMsgTime(), prevEMmessage.getMsgTime())) {
		                	viewHolder.timestamp.setVisibility(View.GONE); 
		                } else { //两条消息的时间相差较大，则展示当前item的timestamp    
		                	viewHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		                	viewHolder.timestamp.setVisibility(View.VISIBLE); 			  
		                }    
		            }  
		        }
		        // INVISIBLE rather than GONE keeps the icon's layout space whether or not the
		        // message is delivered.
		        if (viewHolder.iv_delivered != null) {				    
		        	if (message.isDelivered()) {
		        		viewHolder.iv_delivered.setVisibility(View.VISIBLE);					      
		        	} else {					           
		        		viewHolder.iv_delivered.setVisibility(View.INVISIBLE);	
				    }
				}		
		        // Ack takes precedence. An acked message shows only the ack icon. Otherwise the
		        // delivered icon stays as isDelivered set it above, and the ack icon is hidden.
		        if (viewHolder.iv_ack != null) {					
		        	if (message.isAcked()) {
		        		if (viewHolder.iv_delivered != null) {
		        			viewHolder.iv_delivered.setVisibility(View.INVISIBLE);						
		        		}						
		        		 viewHolder.iv_ack.setVisibility(View.VISIBLE);					
		        	}else {
		        		viewHolder.iv_ack.setVisibility(View.INVISIBLE);
		        	}   
		        }                               
	        break;	        
	        // Mirrors the sent branch, but the avatar comes from the sender's photo, there are no
	        // receipt icons, and tapping the avatar opens a detail screen.
	        case TYPE_RECEIVED:	        	
	        	 //消息内容
	        	if(message.getType().equals(EMMessage.Type.TXT)){
	        		viewHolder2.iv_voice.setVisibility(View.GONE);
	        		viewHolder2.tv_chatcontent.setVisibility(View.VISIBLE);
	        		viewHolder2.tv_length.setVisibility(View.GONE);
		            EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
		            Spannable span = EaseSmileUtils.getSmiledText(context, textBody.getMessage()); 
		            viewHolder2.tv_chatcontent.setText(span, TextView.BufferType.SPANNABLE);
	            } else if(message.getType().equals(EMMessage.Type.VOICE)){
	        	    //显示语音时长   
	            	viewHolder2.iv_voice.setVisibility(View.VISIBLE);	
	        	    EMVoiceMessageBody vBody = (EMVoiceMessageBody) message.getBody();
	        	    viewHolder2.tv_chatcontent.setVisibility(View.GONE);
	        	    viewHolder2.tv_length.setVisibility(View.VISIBLE);    
	        	    viewHolder2.iv_voice.setVisibility(View.VISIBLE);
	        	    viewHolder2.tv_length.setText(vBody.getLength()+"\"");
	            }	            
	            // Hidden first, and the timestamp check further down decides whether it becomes
	            // visible.
	            viewHolder2.timestamp.setVisibility(View.GONE);
	            imageLoader.displayImage(messageList.get(position).getFromPhoto(),viewHolder2.iv_userhead,options);
	        	if(message.getType().equals(EMMessage.Type.VOICE)){
	        		viewHolder2.bubble.setOnClickListener(new ChatRowVoicePlayClickListener(message,viewHolder2.iv_voice,viewHolder2.iv_unread_voice,this,(Activity)context));	
	        	}else if(message.getType().equals(EMMessage.Type.TXT)){
	        		viewHolder2.bubble.setOnClickListener(null);
    		        //发送已读回执
	        		try {
	        			// The same read acknowledgement as in the sent branch, sent on every bind
	        			// of a text row.
	        			EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
	        		} catch (HyphenateException e) {												
	        			e.printStackTrace();
	        		} 
	        	}	        	
	        	// Applies the same rule as the sent rows: show at row 0, or when this row is not
	        	// close in time to the previous row.
	        	if (viewHolder2.timestamp != null) {	                 
	        		if (position == 0) {	                     
	        			viewHolder2.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
	        			viewHolder2.timestamp.setVisibility(View.VISIBLE);	                        
	        		} else {	        		
	        			// 判断和上一条的时间差值	                     
	        			MessageModel prevMessage = (MessageModel) getItem(position - 1);	                        
	        			EMMessage prevEMmessage=prevMessage.getMessage();	                        
	        			if (prevEMmessage!=null&&DateUtils.isCloseEnough(message.getMsgTime(), prevEMmessage.getMsgTime())) {	                             
	        				viewHolder2.timestamp.setVisibility(View.GONE);	                         
	        			} else {	                              
	        				viewHolder2.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));	                             
	        				viewHolder2.timestamp.setVisibility(View.VISIBLE);	                         
	        			}	                     
	        		}	                 
	        	}
	        	// A new listener is set on each bind, so a recycled row always opens the detailsId
	        	// of the position it now shows.
	        	viewHolder2.iv_userhead.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	        			// An identity value of 1 opens InvestorDetailsActivity with the id under
	        			// "recordId". Any other value opens ProjectDetailsActivity with the same
	        			// id under "projectId".
	        			if(tools.get_user_identity()==1){
							Intent intent = new Intent();
							intent.setClass(context,InvestorDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("recordId", detailsId); // 把参数传到一个bundle里面
							intent.putExtras(bundle);
							context.startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.setClass(context, ProjectDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("projectId", detailsId); // 把参数传到一个bundle里面
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
	        		}
	        	});
	        break;
		}
		return convertView;
	}
	/**
	 * Holds the sent row's child views so that reuse avoids repeated findViewById lookups; it is
	 * attached to the row as its tag.
	 */
	class SentViewHolder{
		private TextView timestamp;
		private CircleImageView iv_userhead;
		private TextView tv_chatcontent;
		private ImageView iv_voice;
		private ImageView iv_unread_voice;
		private RelativeLayout bubble;
		private TextView tv_length;
		private ImageView iv_delivered;
        private ImageView iv_ack;
	}
	/**
	 * Holds a received row's views, with no delivered or ack icon fields.
	 */
	class ReceivedViewHolder{
		private TextView timestamp;
		private CircleImageView iv_userhead;
		private TextView tv_chatcontent;
		private ImageView iv_voice;
		private ImageView iv_unread_voice;
		private RelativeLayout bubble;
		private TextView tv_length;
	}
}
