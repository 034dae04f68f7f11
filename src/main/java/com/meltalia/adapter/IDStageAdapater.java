/*
 * Shows investor stage entries as text labels, styled only by each entry's selected flag, with no
 * tracking of a clicked row. Rows are inflated once and reused through a holder kept in the view's
 * tag.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalia.R;
import com.meltalia.bean.InvestorDetails;

import java.util.ArrayList;

public class IDStageAdapater extends BaseAdapter {
    private Context mContext;
    private ArrayList<InvestorDetails.StageListMapEntity> stages;
    private LayoutInflater mLayoutInflater;

    public IDStageAdapater(Context cx, ArrayList<InvestorDetails.StageListMapEntity> stageArrayList){
        mContext = cx;
        stages=stageArrayList;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stages.size();
    }

    @Override
    public Object getItem(int i) {
        return stages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // When no recycled view is offered, the layout is inflated and its label cached; otherwise
        // the cached label is read back from the tag.
        if (view == null){
            holder=new ViewHolder();
            view=mLayoutInflater.inflate( R.layout.industry_menu_item, null);
            holder.tv = (TextView) view.findViewById(R.id.label_tv);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Selected value 1 gives the on background with blue text, and any other value gives the
        // off background with gray text. Both branches set both properties, so a recycled row
        // never keeps an earlier row's styling.
        if(stages.get(i).getSelected()==1){
            holder.tv.setBackgroundResource(R.drawable.position_item_on_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_blue));
        }else{
            holder.tv.setBackgroundResource(R.drawable.position_item_off_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        // The text is set on every bind, so a reused row shows the current entry's label.
        holder.tv.setText(stages.get(i).getText());
        return view;
    }

    class ViewHolder{
        TextView tv;
    }
}
