/*
 * Binds a RecyclerView of Investor records, one per row, showing name, company, position, delivery
 * date, three counts, stage, industries and avatar. Each row also carries an authentication badge
 * and a read-state icon. onCreateViewHolder inflates the row and the ViewHolder looks up its
 * children once. onBindViewHolder copies one Investor into those children and, if listeners were
 * registered beforehand, attaches click and long-click handlers that report the row's layout
 * position. setAllDatas and setItems both swap the list reference and redraw every row, and a null
 * list counts as empty.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltalia.R;
import com.meltalia.bean.Investor;
import com.meltalia.ui.CircleImageView;

import java.util.List;

public class DeliveredInvestorAdapter extends RecyclerView.Adapter<DeliveredInvestorAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private List<Investor> data;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Shared options for every avatar: default_photo shows while loading, for an empty URI and on
     * failure, and each view is cleared before its image loads.
     */
    private DisplayImageOptions options;

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        mOnItemLongClickListener = l;
    }

    /**
     * Replaces the list reference and rebinds all rows; no per-item change is reported.
     */
    public void setAllDatas(List<Investor> list) {
        data = list;
        notifyDataSetChanged();
    }

    public DeliveredInvestorAdapter(List<Investor> list, Context cx) {
        data = list;
        context = cx;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_photo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_photo) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true).build(); // 构建完成
        // Initialises the process-wide ImageLoader singleton with the default configuration on
        // each construction.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivered_investor_item, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from null data.
        return data == null ? 0 : data.size();
    }

    /**
     * Has the same effect as setAllDatas.
     */
    public void setItems(List<Investor> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Investor investor = data.get(position);
        holder.name_tv.setText(investor.getRealName());
        holder.company_tv.setText(investor.getCompany());
        holder.position_tv.setText(investor.getPosition());
        holder.delivery_project_date.setText(investor.getDeliveryDate());
        // An authentication value of 0 hides the badge entirely, while any other value shows
        // statu_on_icon.
        if (investor.getAuthentication() == 0) {
            holder.statu_type_iv.setImageResource(R.drawable.statu_off_icon);
            holder.statu_type_iv.setVisibility(View.GONE);
        } else {
            holder.statu_type_iv.setVisibility(View.VISIBLE);
            holder.statu_type_iv.setImageResource(R.drawable.statu_on_icon);
        }

        // Made visible on every bind so a recycled row always shows the read-state icon; a
        // getIsread value of 0 gives not_consulted and any other value gives consulted.
        holder.read_status_iv.setVisibility(View.VISIBLE);
        if (investor.getIsread() == 0) {
            holder.read_status_iv.setImageResource(R.drawable.not_consulted);
        } else {
            holder.read_status_iv.setImageResource(R.drawable.consulted);
        }

        // Concatenation hands setText a String, so these values are shown as text; an int passed
        // to setText directly would be taken as a resource id.
        holder.project_count_tv.setText("" + investor.getGetprojectcount());//获取的项目
        holder.feedback_rate_tv.setText("" + investor.getReplyProjectCount());//回复的项目数
        holder.interview_rate_tv.setText("" + investor.getFavoriteCount());//被收藏数
        holder.stage_tv.setText(investor.getFinancingGeer());
        holder.field_tv.setText(investor.getIndustries());
        // Loads the avatar asynchronously. The view is reset to the stub first, so a recycled row
        // does not keep the previous investor's photo while waiting.
        imageLoader.displayImage(investor.getUserImagePath(), holder.photo_iv, options);

        // Handlers are attached only if a listener exists at bind time, and each bind replaces
        // them.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the layout position read at click time rather than the bound position
                    // parameter, which can be stale after items move.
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


    /**
     * position is the row's layout position at the moment it was clicked.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView statu_type_iv;
        ImageView read_status_iv;
        CircleImageView photo_iv;
        TextView name_tv;
        TextView position_tv;
        TextView company_tv;
        TextView project_count_tv;//获取的项目数
        TextView feedback_rate_tv;//回复的项目数
        TextView interview_rate_tv;//被收藏的数量
        TextView stage_tv;
        TextView field_tv;
        TextView delivery_project_date;//投递项目的时间

        /**
         * Finds each child once at creation, and every later bind reuses these references.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            statu_type_iv = (ImageView) itemView.findViewById(R.id.statu_type_iv);
            read_status_iv = (ImageView) itemView.findViewById(R.id.read_status_iv);
            photo_iv = (CircleImageView) itemView.findViewById(R.id.photo_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            position_tv = (TextView) itemView.findViewById(R.id.position_tv);
            company_tv = (TextView) itemView.findViewById(R.id.company_tv);
            project_count_tv = (TextView) itemView.findViewById(R.id.project_count_tv);
            feedback_rate_tv = (TextView) itemView.findViewById(R.id.feedback_rate_tv);
            interview_rate_tv = (TextView) itemView.findViewById(R.id.interview_rate_tv);
            stage_tv = (TextView) itemView.findViewById(R.id.stage_tv);
            field_tv = (TextView) itemView.findViewById(R.id.field_tv);
            delivery_project_date = (TextView) itemView.findViewById(R.id.delivery_project_date);
        }
    }
}
