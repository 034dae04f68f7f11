/*
 * Binds a list of Project objects to RecyclerView rows. Each row shows the name, summary, read
 * count, financing stage, a recommend badge, up to three industry labels and a logo loaded through
 * ImageLoader. setAllDatas and setItems both replace the whole list and redraw every row. Optional
 * click and long-click callbacks get the row's current layout position.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltalia.R;
import com.meltalia.bean.Project;
import com.meltalia.ui.MLImageView;
import com.meltalia.utils.ZrTools;

import java.util.List;

/**
 * 项目列表适配器
 */

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {

	/**
	 * May be null; getItemCount then reports zero rows.
	 */
	private List<Project> data;
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Both listeners are checked only in onBindViewHolder. A row bound while a listener was null
	 * gets no handler until it is bound again. Already-wired rows read the field at click time, so
	 * they use a replacement listener.
	 */
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;
	
	private ZrTools tools;
	
	/**
	 * The returned boolean is passed back as the view's long-click result.
	 */
	public static interface OnItemLongClickListener {
        boolean onLongClick(View view, int position);
    }
	
	public static interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        mOnItemLongClickListener = l;
    }
	
	/**
	 * Has the same effect as setItems: it swaps the list reference and refreshes every row.
	 */
	public void setAllDatas(List<Project> datas) {
		this.data = datas;
		this.notifyDataSetChanged();
	}
	
	public ProjectAdapter(List<Project> data, Context context) {
		this.data = data;
		this.context = context;
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.gjgj)     
			.showImageForEmptyUri(R.drawable.gjgj)     
			.showImageOnFail(R.drawable.gjgj)  
			.cacheInMemory(true)  
			.cacheOnDisc(true)  
			.resetViewBeforeLoading(true)
			.build();
		// Configures the shared ImageLoader singleton before onBindViewHolder calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		tools = new ZrTools(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		// 项目LOGO
		MLImageView logo;
		// 荐
		ImageView type;
		// 项目名称、简介、融资阶段、热度、标签文字
		TextView name, content, stage, count, lable_one_tv, lable_two_tv, lable_three_tv;
		// 第一、第二、第三个标签
		LinearLayout lable_one, lable_two, lable_three;
			
		public ViewHolder(View itemView) {
			super(itemView);
			
			logo = (MLImageView) itemView.findViewById(R.id.project_logo);
	    	type = (ImageView) itemView.findViewById(R.id.type);
	    	name = (TextView) itemView.findViewById(R.id.name);
			content = (TextView) itemView.findViewById(R.id.content);
			stage = (TextView) itemView.findViewById(R.id.stage);
			count = (TextView) itemView.findViewById(R.id.count);
			lable_one_tv = (TextView) itemView.findViewById(R.id.lable_one_tv);
			lable_two_tv = (TextView) itemView.findViewById(R.id.lable_two_tv);
			lable_three_tv = (TextView) itemView.findViewById(R.id.lable_three_tv);
			lable_one = (LinearLayout) itemView.findViewById(R.id.lable_one);
			lable_two = (LinearLayout) itemView.findViewById(R.id.lable_two);
			lable_three = (LinearLayout) itemView.findViewById(R.id.lable_three);
		}
	}

	public void setItems(List<Project> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The position comes from the RecyclerView and is below getItemCount, so the list must not
		// change without a notify call.
		Project p = data.get(position);
		String lable_str = p.getIndustry();
		holder.name.setText(p.getName());// 名称
		holder.content.setText(p.getSummary());// 简介
		// Concatenating with an empty string passes text to setText, so a numeric count is not
		// taken as a string resource id.
		holder.count.setText(p.getRead_count() + "");// 热度
		holder.stage.setText(p.getFinancing_geer());// 融资阶段
		if (p.getRecommend()) {// 荐
			holder.type.setVisibility(View.VISIBLE);
		} else {
			holder.type.setVisibility(View.GONE);
		}
		// A null or empty industry hides all three labels, so a reused row shows none of its old ones.
		if (!"".equals(lable_str) && lable_str != null) {
			// For example, "A,B" gives two labels. "A," gives one label, because split drops
			// trailing empty strings. "A,B,C,D" goes to the last branch, which shows only the
			// first three.
			String[] labels = lable_str.split(",");
			if (labels.length == 1) {// 一个标签
				holder.lable_one.setVisibility(View.VISIBLE);
				holder.lable_two.setVisibility(View.INVISIBLE);
				holder.lable_three.setVisibility(View.INVISIBLE);
				holder.lable_one_tv.setText(labels[0]);
			} else if (labels.length == 2) {// 两个标签
				holder.lable_one.setVisibility(View.VISIBLE);
				holder.lable_two.setVisibility(View.VISIBLE);
				holder.lable_three.setVisibility(View.INVISIBLE);
				holder.lable_one_tv.setText(labels[0]);
				holder.lable_two_tv.setText(labels[1]);
			} else {// 三个标签
				holder.lable_one.setVisibility(View.VISIBLE);
				holder.lable_two.setVisibility(View.VISIBLE);
				holder.lable_three.setVisibility(View.VISIBLE);
				holder.lable_one_tv.setText(labels[0]);
				holder.lable_two_tv.setText(labels[1]);
				holder.lable_three_tv.setText(labels[2]);
			}
		} else {
			holder.lable_one.setVisibility(View.INVISIBLE);
			holder.lable_two.setVisibility(View.INVISIBLE);
			holder.lable_three.setVisibility(View.INVISIBLE);
		}
		// The gjgj drawable is shown while loading, for an empty path and on failure.
		imageLoader.displayImage(p.getPicturePath(),holder.logo,options);// LOGO
		// 单击
		if(mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects moves made since the row was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onClick(holder.itemView, pos);
                }
            });
        }
        // 长按
        if(mOnItemLongClickListener != null) {   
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

}
