/*
 * Shows an editable list of experience entries in a ListView, where each row has a date, a content
 * field and a delete icon, backed by the caller's ArrayList of ExpirseListBean. Typing writes the
 * text back into the entry through updateContent, and picking a date in a DatePickDialog writes
 * "year-month-day" through updateDate and then redraws the list. The delete icon removes the entry
 * while more than one remains and reports the removed index to OnAdapterChangeListener. The row's
 * handlers are created once per inflated view, and they find their entry through the EditText's
 * tag, which getView resets to the current position every time it runs. getAllList hands back the
 * same list, so the caller sees every edit.
 */
package com.meltalia.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltalia.R;
import com.meltalia.bean.FinancierDetails;

import java.util.ArrayList;

import net.simonvt.datepicker.DatePickDialog;

public class ProjectExperienceAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /** adapter里面的数据 */
    private ArrayList<FinancierDetails.ExpirseListBean> list;
    private Context mContext;


    public  ProjectExperienceAdapter (ArrayList<FinancierDetails.ExpirseListBean> list, Context context)
    {
        this.list=list;
        mContext=context;
        // The inflater is taken once here and reused for every new row.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    private OnAdapterChangeListener listener;

    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        this.listener = listener;
    }
    @Override
    public int getCount() {
        // The list must be non-null, because neither this method nor getView checks it.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids change when an entry is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Handlers are attached only when a view is inflated, and reused views keep them, getting
        // their index from the tag.
        if (view == null)
        {
            view = mLayoutInflater.inflate(R.layout.project_experience_item, null);
            viewHolder = new ViewHolder();
            viewHolder.date_layout=(LinearLayout) view.findViewById(R.id.date_layout);
            viewHolder.date_tv=(TextView) view.findViewById(R.id.date_tv);
            viewHolder.input_content_edit=(EditText) view.findViewById(R.id.input_content_edit);
            // The tag holds the row index that the watcher, the delete icon and the date click all
            // read.
            viewHolder.input_content_edit.setTag(i);
            viewHolder.input_content_edit.addTextChangedListener(new ProjectExperienceAdapter.MyTextWatcher(viewHolder){
                @Override
                public void afterTextChanged(Editable s,  ProjectExperienceAdapter.ViewHolder viewHolder) {
                    // The tag is read when the text changes, so a reused view writes to the entry
                    // it now shows.
                    int p=(int) viewHolder.input_content_edit.getTag();
                    updateContent(s.toString(),p);
                }
            });
            viewHolder.delete_iv=(ImageView) view.findViewById(R.id.delete_iv);
            viewHolder.delete_iv.setOnClickListener(new ProjectExperienceAdapter.MyOnClickListener(viewHolder)
            {
                @Override
                public void onClick(View v,ProjectExperienceAdapter.ViewHolder viewHolder)
                {
                    // At least one entry is always kept, so with a single entry the click does
                    // nothing.
                    if (list.size() > 1)
                    {
                        int p = (int) viewHolder.input_content_edit.getTag();
                        // p is an int, so this removes by index; the listener is then told that
                        // index, or nothing happens if no listener is set.
                        list.remove(p);
                        if (listener != null) {
                            listener.listRemove(p);
                        }
                    }
                }
            });
            viewHolder.date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
            viewHolder.date_layout.setOnClickListener(new ProjectExperienceAdapter.MyOnClickListener(viewHolder) {
                @Override
                public void onClick(final View v, ProjectExperienceAdapter.ViewHolder viewHolder) {
                    // Captured when the row is clicked, so the picked date goes to that entry even
                    // if the view is reused before the dialog closes.
                    final int pTag = (int) viewHolder.input_content_edit.getTag();
                    DatePickDialog datePickDialog = new DatePickDialog(mContext, new DatePickDialog.IgetDate() {

                        @Override
                        public void getDate(int year, int month, int day) {
                            // 月份从0开始
                            hMonth = month + 1;
                            // The parts are not zero-padded, so for example month index 2 and day
                            // 5 end in "-3-5".
                            String date=year+"-"+hMonth+"-"+day;
                            updateDate(date,pTag);
                        }

                    },mContext.getString(R.string.date_select_text),mContext.getString(R.string.confirm_text),mContext.getString(R.string.cancel_text));
                    datePickDialog.show();
                }
            });

            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();//取出ViewHolder对象
            // Resetting the tag must happen before the setText below so that the watcher it
            // triggers targets entry i.
            viewHolder.input_content_edit.setTag(i);
        }
        FinancierDetails.ExpirseListBean expirseListBean= list.get(i);
        viewHolder.date_tv.setText(expirseListBean.getEx_date());
        // setText fires the watcher, which writes the same content back into entry i.
        viewHolder.input_content_edit.setText(expirseListBean.getContent());
        return view;
    }

    /** 按钮监听 */
    private abstract class MyOnClickListener implements View.OnClickListener
    {
        private ViewHolder mViewHolder;

        public MyOnClickListener(ViewHolder viewHolder)
        {
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v)
        {
            onClick(v, mViewHolder);
        }

        public abstract void onClick(View v, ViewHolder mViewHolder);
    }

    private  final class ViewHolder
    {
        /**日期布局*/
        private LinearLayout date_layout;
        private TextView date_tv;
        /** 输入内容 */
        private EditText input_content_edit;
        /**删除按钮图标*/
        private ImageView delete_iv;
    }
    /** 输入框监听 */
    private abstract class MyTextWatcher implements TextWatcher
    {
        private ViewHolder mViewHolder;

        public MyTextWatcher(ViewHolder viewHolder)
        {
            mViewHolder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            afterTextChanged(s, mViewHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder mViewHolder);
    }

    /**
     * The new entry appears on screen only after notifyDataSetChanged is called.
     */
    public void addItem(FinancierDetails.ExpirseListBean data) {
        list.add(data);
    }

    /**
     * Returns the adapter's own list and not a copy.
     */
    public ArrayList<FinancierDetails.ExpirseListBean> getAllList()
    {
        return list;
    }

    /** 选择的月份*/
    private int hMonth;
    /**
     * Indexes past the end are ignored; there is no redraw here, since a redraw would rebind rows
     * and call setText while the user is typing.
     */
    private void updateContent(String text,int p)
    {
        if(p<=list.size()-1)
        {
            FinancierDetails.ExpirseListBean expirseListBean= list.get(p);
            expirseListBean.setContent(text);
            list.set(p,expirseListBean);
        }
    }
    /**
     * Unlike updateContent, this redraws the list so that date_tv shows the new date.
     */
    private void updateDate(String date,int p)
    {
        if(p<=list.size()-1)
        {
            FinancierDetails.ExpirseListBean expirseListBean= list.get(p);
            expirseListBean.setEx_date(date);
            list.set(p,expirseListBean);
            notifyDataSetChanged();
        }
    }

    /** 监听删除 */
    public interface OnAdapterChangeListener
    {
        /**
         * i is the index of the entry, which has already been removed from the list when this is
         * called.
         */
        void listRemove(int i);



    }
}
