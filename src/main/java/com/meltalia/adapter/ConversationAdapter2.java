/*
 * RecyclerView version of the conversation list: each row shows the same contact fields,
 * last-message preview, time, unread badge and status icon. The inflated row's root must be a
 * SwipeHorizontalMenuLayout, whose delete button removes the conversation from both the chat SDK
 * and the backing list. onCreateViewHolder inflates a row and the ViewHolder finds its children
 * once. onBindViewHolder fills those children and wires the delete, click and long-click handlers.
 * The click callbacks are optional and receive the row's layout position, and since the list is
 * held by reference, deletions here also shrink the caller's list.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.meltalia.R;
import com.meltalia.model.Conversation;
import com.meltalia.model.FromUserInfo;
import com.meltalia.ui.CircleImageView;
import com.meltalia.utils.ZrTools;

import java.util.Date;
import java.util.List;

public class ConversationAdapter2 extends
        RecyclerView.Adapter<ConversationAdapter2.ViewHolder> {
    private Context mContext;
    private List<Conversation> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ZrTools tools;
    /**
     * Read only when a row is bound, so a listener registered after rows are already bound reaches
     * them only once they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        mOnItemLongClickListener = l;
    }

    /**
     * A null list is tolerated for counting, because getItemCount treats it as empty.
     */
    public ConversationAdapter2(Context mContext, List<Conversation> list) {
        this.mContext = mContext;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).build();
        // Initialises the shared ImageLoader singleton with default settings on every construction
        // of this adapter.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        tools = new ZrTools(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.conversation_list_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FromUserInfo contentEntity = list.get(position).getContentEntity();
        final EMConversation emConversation = list.get(position)
                .getEmConversation();
        // The cast requires the inflated layout's root to be the swipe layout; any other root
        // fails here with a ClassCastException.
        final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) holder.itemView;
        // A fresh handler replaces the previous one on every bind, so a recycled row always
        // deletes the conversation it currently shows, which is the emConversation captured for
        // this bind.
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the conversation from the SDK's chat manager, keyed by its conversation
                // id.
                EMClient.getInstance().chatManager().deleteConversation(emConversation.conversationId(), false);
                // Closes the open swipe menu with its animation before the row is taken out.
                itemView.smoothCloseMenu();
                // The position is read at click time, so earlier removals are reflected; it is also
                // the list index.
                int position = holder.getAdapterPosition();
                list.remove(position);
                // notifyItemRemoved animates only this row out and shifts the later rows without
                // rebinding everything; for example, deleting index 2 of 5 leaves 4 items and the
                // old index 3 becomes 2.
                notifyItemRemoved(position);
            }
        });
        holder.name_tv.setText(contentEntity.getName());
        holder.title_tv.setText(contentEntity.getTitle());
        imageLoader.displayImage(contentEntity.getImage_path(),
                holder.photo_iv, options);
        // Preview, time and status icon all come from this single last message.
        EMMessage lastMessage = emConversation.getLastMessage();
        String time = DateUtils.getTimestampString(new Date(lastMessage
                .getMsgTime()));
        holder.time_tv.setText(time);
        EMMessage.Type type = lastMessage.getType();
        if (type == EMMessage.Type.TXT) {
            EMTextMessageBody body = (EMTextMessageBody) lastMessage.getBody();
            // EaseSmileUtils turns the text into a Spannable with emoji spans, and the SPANNABLE
            // buffer type keeps them.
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
        // The count becomes a String by concatenation, since setText(int) would read an int as a
        // resource id. A count of zero hides the badge.
        holder.unread_msg_number.setText("" + emConversation.getUnreadMsgCount());
        if (emConversation.getUnreadMsgCount() != 0) {
            holder.unread_msg_number.setVisibility(View.VISIBLE);
            holder.unread_msg_number.setText("" + emConversation.getUnreadMsgCount());
        } else {
            holder.unread_msg_number.setVisibility(View.GONE);
        }

        // An acked message shows yidu. An unacked one whose sender equals
        // tools.get_now_easemobId() shows songda, and any other shows weidu_chat.
        if (lastMessage.isAcked()) {
            holder.status_iv.setImageResource(R.drawable.yidu);
        } else {
            if (lastMessage.getFrom().equals(tools.get_now_easemobId())) {
                holder.status_iv.setImageResource(R.drawable.songda);
            } else {
                holder.status_iv.setImageResource(R.drawable.weidu_chat);
            }

        }
        // These handlers are attached only when a listener exists at bind time, and once attached
        // they stay on the view after it is recycled.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at click time, so the index reflects any moves
                    // made since this bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onClick(holder.itemView, pos);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    // The callback decides whether the press is consumed, so it can keep the click from firing too.
                    return mOnItemLongClickListener.onLongClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never runs against a null list.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView photo_iv;
        private TextView name_tv;
        private TextView title_tv;
        private TextView time_tv;
        private ImageView status_iv;
        private TextView content_tv;
        private TextView unread_msg_number;
        SwipeHorizontalMenuLayout sml;
        private View btDelete;


        /**
         * Looks up every child once when the row is created; binding then only sets values on
         * these fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            photo_iv = (CircleImageView) itemView.findViewById(R.id.photo_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            status_iv = (ImageView) itemView.findViewById(R.id.status_iv);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
            unread_msg_number = (TextView) itemView.findViewById(R.id.unread_msg_number);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            btDelete = itemView.findViewById(R.id.btDelete);
        }
    }

    /**
     * Receives the row view and the holder's layout position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Receives the row view and its layout position; the boolean it returns is handed straight
     * back to the view system.
     */
    public interface OnItemLongClickListener {
        boolean onLongClick(View view, int position);
    }
}
