/*
 * Shows a list of Project records as RecyclerView rows, each with a name, summary, financing
 * stage, read count, recommend marker, authentication badge, industry text and a logo. The adapter
 * keeps a reference to the caller's list, and setAllDatas, setItems and clearData all change that
 * list and then redraw the rows. The logo is fetched through the shared Universal Image Loader
 * instance, which the constructor initializes before any row is bound. Click and long-click
 * callbacks are attached while rows are bound, and each one gets the row's layout position at the
 * moment it is pressed.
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

public class ProjectAdapter2 extends RecyclerView.Adapter<ProjectAdapter2.ViewHolder> {

    /**
     * May be null, and getItemCount then reports zero rows; the adapter does not copy the list it
     * is given.
     */
    private List<Project> data;
    private Context context;

    /**
     * The listener is only attached to rows bound while it is set, so rows already on screen pick
     * it up once they are bound again, for example after notifyDataSetChanged.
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

    // 清除全部数据
    public void clearData() {
        // This empties the list the caller passed in, because the adapter holds that list rather
        // than a copy; a null list has nothing to clear.
        if (data != null) data.clear();
        // Runs even when data is null, so the view still redraws and shows zero rows.
        notifyDataSetChanged();
    }

    /**ImageLoader*/
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The stub image, the empty-URI image and the failure image all use the same gjgj drawable,
     * and images are cached in memory and on disk.
     */
    public ProjectAdapter2(List<Project> projectList, Context context) {
        data=projectList;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.gjgj).
                showImageForEmptyUri(R.drawable.gjgj).showImageOnFail(R.drawable.gjgj)
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                .build();
        // The shared loader has to be initialized before onBindViewHolder calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
    }

    @Override
    public ProjectAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false applies the parent's layout params but leaves attaching the
        // row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_item2,parent,false);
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
        // Appending "" turns the count into a String, so setText treats it as text and not as a
        // resource id.
        holder.count.setText(project.getRead_count()+"");
        // Both branches set visibility because holders are reused, and a recycled row would
        // otherwise keep the previous project's marker; GONE also frees the marker's space.
        if (project.getRecommend()) {
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        // Only a value of 1 shows the badge, and INVISIBLE keeps its space so the layout does not
        // shift.
        if (project.getAuthentication() == 1) {
            holder.authentication_iv.setVisibility(View.VISIBLE);
        } else {
            holder.authentication_iv.setVisibility(View.INVISIBLE);
        }

        // Joins the comma-separated industries with the slash string resource; for example "a,b,c"
        // becomes a, slash, b, slash, c, and an empty or null value gives empty text.
        StringBuilder stringBuilder=new StringBuilder();
        /**根据字符串逗号分隔数组*/
        if(!"".equals(industry)&&industry!=null) {
            String[] industryArr = industry.split(",");
            for (int i = 0; i <industryArr.length ; i++) {
                // Adds a separator after every part except the last one, so there is none at the
                // end.
                if(i != industryArr.length - 1)
                {
                    stringBuilder.append(industryArr[i] + context.getString(R.string.slash));
                }else
                {
                    stringBuilder.append(industryArr[i]);
                }
            }
        }
        // Set even when empty so that a reused row clears the old industry text.
        holder.industry_tv.setText(stringBuilder.toString());

        // resetViewBeforeLoading clears the recycled logo while the new image is loading.
        imageLoader.displayImage(project.getPicturePath(), holder.logo, options);
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked and not captured at bind time,
                    // so it stays right after items move without a rebind.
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
        ImageView authentication_iv;
        TextView count; //浏览量
        public ViewHolder(View itemView) {
            super(itemView);
            logo = (MLImageView) itemView.findViewById(R.id.project_logo);
            type = (ImageView) itemView.findViewById(R.id.type);
            name = (TextView) itemView.findViewById(R.id.name);
            project_summary = (TextView) itemView.findViewById(R.id.project_summary);
            stage = (TextView) itemView.findViewById(R.id.stage);
            industry_tv = (TextView) itemView.findViewById(R.id.industry_tv);
            authentication_iv = (ImageView) itemView.findViewById(R.id.authentication_iv);
            count = (TextView) itemView.findViewById(R.id.count);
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
        public boolean onLongClick(View itemView, int pos);
    }
}
