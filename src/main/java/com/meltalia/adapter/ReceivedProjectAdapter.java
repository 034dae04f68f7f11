/*
 * Shows received Project records as RecyclerView rows with a name, summary, financing stage,
 * recommend marker, authentication badge, read status icon, delivery date, industry text and a
 * logo. The adapter keeps a reference to the caller's list, and setAllDatas and setItems replace
 * it and redraw the rows. The logo comes from the shared Universal Image Loader instance, which
 * the constructor initializes before any row is bound. Click and long-click callbacks are attached
 * while rows are bound, and each one gets the row's layout position at the moment it is pressed.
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
import com.meltalia.bean.Project;
import com.meltalia.ui.MLImageView;

import java.util.List;

public class ReceivedProjectAdapter extends RecyclerView.Adapter<ReceivedProjectAdapter.ViewHolder> {

    /**
     * May be null, and getItemCount then reports zero rows; the list is held by reference, not
     * copied.
     */
    private List<Project> data;
    private Context context;

    /**
     * Only rows bound while this listener is set get a click handler, and rows already on screen
     * get one once they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Does the same as setItems: it swaps the list reference and then redraws every row.
     */
    public void setAllDatas(List<Project> list){
        data=list;
        notifyDataSetChanged();
    }

    /**ImageLoader*/
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The stub, empty-URI and failure images all use the gjgj drawable, and images are cached in
     * memory and on disk.
     */
    public ReceivedProjectAdapter(List<Project> projectList, Context context) {
        data=projectList;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.gjgj).
                showImageForEmptyUri(R.drawable.gjgj).showImageOnFail(R.drawable.gjgj)
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                .build();
        // The shared loader must be initialized before onBindViewHolder calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
    }

    @Override
    public ReceivedProjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false applies its layout params but leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.received_project_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    public void setItems(List<Project> data){
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Project project = data.get(position);
        String industry=project.getIndustry();
        holder.name.setText(project.getName());
        holder.project_summary.setText(project.getSummary());
        holder.stage.setText(project.getFinancing_geer());
        // Both branches set visibility so that a recycled holder does not keep the previous
        // project's marker.
        if (project.getRecommend()) {
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        // Only a value of 1 shows the badge, and INVISIBLE keeps its space.
        if (project.getAuthentication() == 1) {
            holder.authentication_iv.setVisibility(View.VISIBLE);
        } else {
            holder.authentication_iv.setVisibility(View.INVISIBLE);
        }
        //是否读取消息，0-未查阅；1-已查阅    项目简介状态是否显示已查阅状态
        if (project.getIsread() == 0) {
            // Only 0 shows the not-consulted icon, and any other value shows the consulting icon.
            holder.read_status_iv.setImageResource(R.drawable.not_consulted);
        } else {
            holder.read_status_iv.setImageResource(R.drawable.consulting);
        }
        // Set on every bind so that a reused row never shows another project's date.
        holder.received_project_date.setText(project.getDeliveryDate());
        // Joins the comma-separated industries with the slash string resource; for example "a,b"
        // becomes a, slash, b, and an empty or null value leaves the text empty.
        StringBuilder stringBuilder=new StringBuilder();

        /**根据字符串逗号分隔数组*/
        if(!"".equals(industry)&&industry!=null) {
            String[] industryArr = industry.split(",");
            for (int i = 0; i <industryArr.length ; i++) {
                // Adds a separator after every part except the last one.
                if(i != industryArr.length - 1)
                {
                    stringBuilder.append(industryArr[i] + context.getString(R.string.slash));
                }else
                {
                    stringBuilder.append(industryArr[i]);
                }
            }
        }
        // Set even when empty so that a reused row clears the old text.
        holder.industry_tv.setText(stringBuilder.toString());
        // resetViewBeforeLoading clears the recycled logo until the new image loads.
        imageLoader.displayImage(project.getPicturePath(), holder.logo, options);
        /**如果设置了回调，则设置点击事件*/
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, so it is still right after
                    // items move without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onClick(holder.itemView,pos);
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
     * Finds each child view once per inflated row so that binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        MLImageView logo;
        ImageView type;
        TextView name;
        TextView project_summary;
        TextView stage;
        /** 行业*/
        TextView industry_tv;
        /** 收到项目日期*/
        TextView received_project_date;
        ImageView authentication_iv;
        /**项目简介状态 ，是否查阅*/
        ImageView read_status_iv;
        public ViewHolder(View itemView) {
            super(itemView);
            logo = (MLImageView) itemView.findViewById(R.id.project_logo);
            type = (ImageView) itemView.findViewById(R.id.type);
            name = (TextView) itemView.findViewById(R.id.name);
            project_summary = (TextView) itemView.findViewById(R.id.project_summary);
            stage = (TextView) itemView.findViewById(R.id.stage);
            industry_tv = (TextView) itemView.findViewById(R.id.industry_tv);
            received_project_date = (TextView) itemView.findViewById(R.id.received_project_date);
            authentication_iv = (ImageView) itemView.findViewById(R.id.authentication_iv);
            read_status_iv = (ImageView) itemView.findViewById(R.id.read_status_iv);
        }
    }

    /**
     * 创建点击事件接口
     *
     */
    public  interface OnItemClickListener{
        /**
         * pos is the layout position at click time.
         */
        public void onClick(View itemView, int pos);
    }

    /**
     * 创建长按事件接口
     *
     */
    public  interface OnItemLongClickListener{
        /**
         * Returning true consumes the long press.
         */
        public boolean onLongClick(View itemView, int pos);
    }
}
