/*
 * Shows a list of financing stage entries as single text labels, reusing each row's view through a
 * holder kept in its tag. A row is drawn either highlighted, with the on background and blue text,
 * or plain, with the off background and gray text. setSeclection stores a clicked index and
 * redraws the list. getView then styles each row by that index first, and afterwards by the
 * entry's selected flag.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalia.R;
import com.meltalia.bean.FinancierDetails;

import java.util.ArrayList;

public class FStageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FinancierDetails.StageListBean> stages;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the last clicked row; -1 matches no position, so before any click no row gets the
     * clicked styling.
     */
    private int clickTemp= -1;

    public FStageAdapter(Context cx, ArrayList<FinancierDetails.StageListBean> stageArrayList){
        mContext = cx;
        stages=stageArrayList;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 刷新listview选中的item
     *
     * @param position
     */
    public void setSeclection(int position) {
        clickTemp = position;
        // Redrawing makes getView run again for the visible rows, so the newly stored index is
        // styled.
        notifyDataSetChanged();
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
        // The id is simply the position, so an id follows the slot, not the entry, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is offered, so the layout is inflated once and its
        // label cached in the holder; reused rows read the holder back from the tag.
        if (view == null){
            holder=new ViewHolder();
            view=mLayoutInflater.inflate( R.layout.industry_menu_item, null);
            holder.tv = (TextView) view.findViewById(R.id.label_tv);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        if (clickTemp == i) {
            holder.tv.setBackgroundResource(R.drawable.position_item_on_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_blue));
        }else{
            holder.tv.setBackgroundResource(R.drawable.position_item_off_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        // This check runs after the clicked-index check and sets both background and colour in
        // each branch, so the entry's selected flag (1 highlighted, any other value plain) decides
        // what the row finally shows.
        if(stages.get(i).getSelected()==1){
            holder.tv.setBackgroundResource(R.drawable.position_item_on_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_blue));
        }else{
            holder.tv.setBackgroundResource(R.drawable.position_item_off_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        // The text is set on every bind, since a recycled row may still show another entry's
        // label.
        holder.tv.setText(stages.get(i).getText());
        return view;
    }

    class ViewHolder{
        TextView tv;
    }
}
