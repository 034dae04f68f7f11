/*
 * Feeds a ListView with one row per conversation, where each Conversation pairs a FromUserInfo
 * with its chat-SDK EMConversation. getView fills a recycled row with the contact's name, title
 * and avatar. It then adds a preview, a time, an unread badge and a status icon, all taken from
 * the conversation's last message. The list is held by reference: updateList swaps it and asks the
 * view to redraw, while getCount and getItem read it directly. Avatars load asynchronously through
 * the shared Universal Image Loader instance, using the options built in the constructor.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltalia.R;
import com.meltalia.model.Conversation;
import com.meltalia.model.FromUserInfo;
import com.meltalia.ui.CircleImageView;
import com.meltalia.utils.ZrTools;

import java.util.Date;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {
    private Context mContext;
    private List<Conversation> list;
    private ImageLoader imageLoader;
    /**
     * Shared by every row: default_photo stands in while loading, for an empty URI and on failure,
     * and resetViewBeforeLoading clears a recycled row's old avatar before the new one arrives.
     */
    private DisplayImageOptions options;
    /**
     * Supplies the id that a last message's sender is compared against when choosing the status
     * icon.
     */
    private ZrTools tools;

    public ConversationAdapter(Context mContext, List<Conversation> cmLists) {
        this.mContext = mContext;
        list = cmLists;
        // 创建ImageLoader
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_photo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_photo) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true)
                .build(); // 构建完成
        // Initialises the process-wide ImageLoader singleton with default settings; every
        // construction of this adapter runs this on the same instance.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        tools = new ZrTools(mContext);
    }

    /**
     * Replaces the list reference rather than copying into it, so whatever the caller later does
     * to the passed list is what the rows show after the next redraw.
     */
    public void updateList(List<Conversation> conversationList) {
        list = conversationList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with a conversation when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // children are cached in a ViewHolder stored as the view's tag. Otherwise the tag gives
        // back the cached children, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.conversation_list_item, parent, false);
            holder = new ViewHolder();
            holder.photo_iv = (CircleImageView) convertView
                    .findViewById(R.id.photo_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.title_tv = (TextView) convertView
                    .findViewById(R.id.title_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.status_iv = (ImageView) convertView
                    .findViewById(R.id.status_iv);
            holder.content_tv = (TextView) convertView
                    .findViewById(R.id.content_tv);
            holder.unread_msg_number = (TextView) convertView
                    .findViewById(R.id.unread_msg_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FromUserInfo contentEntity = list.get(position).getContentEntity();
        EMConversation emConversation = list.get(position)
                .getEmConversation();
        holder.name_tv.setText(contentEntity.getName());
        holder.title_tv.setText(contentEntity.getTitle());
        imageLoader.displayImage(contentEntity.getImage_path(),
                holder.photo_iv, options);
        // The time, preview and status icon below are all derived from this single message.
        EMMessage lastMessage = emConversation.getLastMessage();
        String time = DateUtils.getTimestampString(new Date(lastMessage
                .getMsgTime()));
        holder.time_tv.setText(time);
        // Types other than text, image, voice and file show no preview text.
        EMMessage.Type type = lastMessage.getType();
        if (type == EMMessage.Type.TXT) {
            EMTextMessageBody body = (EMTextMessageBody) lastMessage.getBody();
            // EaseSmileUtils turns the raw text into a Spannable carrying emoji spans, and the
            // SPANNABLE buffer type keeps those spans on the TextView.
            Spannable span = EaseSmileUtils.getSmiledText(mContext,
                    body.getMessage());
            // 设置内容
            holder.content_tv.setText(span, TextView.BufferType.SPANNABLE);
        } else if (type == EMMessage.Type.IMAGE) {
            holder.content_tv.setText("[图片]");
        } else if (type == EMMessage.Type.VOICE) {
            holder.content_tv.setText("[语音]");
        } else if (type == EMMessage.Type.FILE) {
            holder.content_tv.setText("[文件]");
        } else {
            holder.content_tv.setText("");
        }
        // The count is concatenated into a String because setText(int) would treat an int as a
        // string resource id. A zero count hides the badge; 3 unread shows "3" and makes the badge
        // visible.
        holder.unread_msg_number.setText("" + emConversation.getUnreadMsgCount());
        if (emConversation.getUnreadMsgCount() != 0) {
            holder.unread_msg_number.setVisibility(View.VISIBLE);
            holder.unread_msg_number.setText("" + emConversation.getUnreadMsgCount());
        } else {
            holder.unread_msg_number.setVisibility(View.GONE);
        }

        // Three states are possible. An acked last message shows yidu; an unacked one whose sender
        // equals tools.get_now_easemobId() shows songda; any other unacked message shows
        // weidu_chat.
        if(lastMessage.isAcked()){
            holder.status_iv.setImageResource(R.drawable.yidu);
        }else{
            if(lastMessage.getFrom().equals(tools.get_now_easemobId())){
                holder.status_iv.setImageResource(R.drawable.songda);
            }else{
                holder.status_iv.setImageResource(R.drawable.weidu_chat);
            }

        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation; it lives as the row's tag and is
     * reused together with the view.
     */
    public class ViewHolder {
        private CircleImageView photo_iv;
        private TextView name_tv;
        private TextView title_tv;
        private TextView time_tv;
        private ImageView status_iv;
        private TextView content_tv;
        private TextView unread_msg_number;
    }
}
