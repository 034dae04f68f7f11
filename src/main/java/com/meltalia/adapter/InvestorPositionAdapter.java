/*
 * Lists position options as text labels, reusing rows through a holder kept in the view's tag.
 * Each row is marked by its entry's selected flag, using the industry menu on and off shapes.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalia.R;
import com.meltalia.bean.Position;

import java.util.ArrayList;

public class InvestorPositionAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Position> positions;
    private LayoutInflater mLayoutInflater;

    public InvestorPositionAdapter(Context cx, ArrayList<Position> positionList){
        mContext = cx;
        // The list is kept by reference, so changes to its selected flags appear once the caller
        // redraws the adapter.
        positions=positionList;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int i) {
        return positions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated once and their label cached; recycled rows get the holder back
        // from the tag.
        if (view == null){
            holder=new ViewHolder();
            view=mLayoutInflater.inflate( R.layout.industry_menu_item, null);
            holder.tv= (TextView) view.findViewById(R.id.label_tv);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        holder.tv.setText(positions.get(i).getText());

        // Selected 1 gives the on shape and blue text, and anything else gives the off shape and
        // gray text; setting both properties in every branch clears styles left over from a
        // recycled row.
        if(positions.get(i).getSelected()==1){
            holder.tv.setBackgroundResource(R.drawable.industry_menu_on_shape);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_blue));
        }else{
            holder.tv.setBackgroundResource(R.drawable.industry_menu_off_shape);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        return view;
    }

    class ViewHolder{
        TextView tv;
    }
}
