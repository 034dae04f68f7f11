/*
 * Binds a list of investors into a RecyclerView. Each card shows name, company, position, an
 * authentication badge, three counts, stage, industries and a photo loaded through Universal Image
 * Loader. The list can be swapped or cleared at any time, and each change is followed by a full
 * redraw. Click and long-click callbacks are optional and are attached to a row only when it is
 * bound, so a listener set after binding reaches only rows bound afterwards.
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

public class InvestorAdapter extends RecyclerView.Adapter<InvestorAdapter.ViewHolder> {

    private List<Investor> data;
    private Context context;

    /**
     * Both listeners are read at bind time; when one is null, no handler of that kind is set on
     * the row.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    /**
     * Clears the list object that was passed in, which the caller may still hold, then redraws as
     * empty.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Like setItems, this keeps the given list by reference rather than copying it.
     */
    public void setAllDatas(List<Investor> list) {
        data = list;
        notifyDataSetChanged();
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public InvestorAdapter(List<Investor> list, Context cx) {
        data = list;
        context = cx;
        this.imageLoader = ImageLoader.getInstance();
        // The same default photo covers loading, an empty URI and a failed load;
        // resetViewBeforeLoading blanks a recycled view first, so an earlier investor's photo is
        // not shown while the new one loads.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo)
                .cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        // ImageLoader is a process-wide singleton; it is initialised here with default settings
        // built from this context.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(context));
    }


    @Override
    public InvestorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.investor_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before data arrives.
        return data == null ? 0 : data.size();
    }

    public void setItems(List<Investor> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Investor item = data.get(position);
        holder.name_tv.setText(item.getRealName());
        holder.company_tv.setText(item.getCompany());
        holder.position_tv.setText(item.getPosition());
        // Authentication 0 hides the badge; any other value shows the on icon.
        if (item.getAuthentication() == 0) {
            holder.statu_type_iv.setImageResource(R.drawable.statu_off_icon);
            holder.statu_type_iv.setVisibility(View.GONE);
        } else {
            holder.statu_type_iv.setVisibility(View.VISIBLE);
            holder.statu_type_iv.setImageResource(R.drawable.statu_on_icon);
        }
        // The counts are ints turned into strings, because setText with a bare int would be taken
        // as a string resource id.
        holder.project_count_tv.setText(""+item.getGetprojectcount());
        // The feedback label shows the reply project count, and the interview label below shows
        // the favourite count.
        holder.feedback_rate_tv.setText(""+item.getReplyProjectCount());
        holder.interview_rate_tv.setText(""+item.getFavoriteCount());
        holder.stage_tv.setText(item.getFinancingGeer());
        holder.field_tv.setText(item.getIndustries());

        imageLoader.displayImage(item.getUserImagePath(), holder.photo_iv, options);
        // A recycled holder keeps the handler set at an earlier bind; that handler is replaced
        // only when a listener exists now.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onClick(holder.itemView, pos);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // The callback decides whether the press is consumed, so it can keep the click from firing too.
                    return mOnItemLongClickListener.onLongClick(holder.itemView, pos);
                }
            });
        }
    }


    /**
     * Looks up every child view once, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView statu_type_iv;
        CircleImageView photo_iv;
        TextView name_tv, position_tv, company_tv, project_count_tv,
                feedback_rate_tv, interview_rate_tv, stage_tv, field_tv;


        public ViewHolder(View view) {
            super(view);
            statu_type_iv = (ImageView) view.findViewById(R.id.statu_type_iv);
            photo_iv = (CircleImageView) view.findViewById(R.id.photo_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            position_tv = (TextView) view.findViewById(R.id.position_tv);
            company_tv = (TextView) view.findViewById(R.id.company_tv);
            project_count_tv = (TextView) view.findViewById(R.id.project_count_tv);
            feedback_rate_tv = (TextView) view.findViewById(R.id.feedback_rate_tv);
            interview_rate_tv = (TextView) view.findViewById(R.id.interview_rate_tv);
            stage_tv = (TextView) view.findViewById(R.id.stage_tv);
            field_tv = (TextView) view.findViewById(R.id.field_tv);
        }
    }
}
