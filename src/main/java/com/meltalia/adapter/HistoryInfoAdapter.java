/*
 * Edits a list of history entries; each row holds a date label that opens a date picker, a text
 * field and a delete icon. Listeners are attached only when a row is first inflated. Each keeps
 * its holder and reads the row index from the text field's tag, which getView resets on every
 * bind, so a recycled row writes into the entry it currently shows. Typed text and picked dates
 * are written straight into the shared list that getAllList returns. Deletions are reported
 * through OnAdapterChangeListener, and the adapter does not redraw itself for them.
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

public class HistoryInfoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<FinancierDetails.HistoryListBean> list;
    /**
     * Optional; when unset, delete still removes the entry and only the callback is skipped.
     */
    private OnAdapterChangeListener listener;
    /**
     * Last picked month after adding one; it is written by the date callback and used only to
     * build the date string.
     */
    private int hMonth;

    public HistoryInfoAdapter(ArrayList<FinancierDetails.HistoryListBean> list, Context context) {
        this.list = list;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置监听
     */
    public void setOnAdapterChangeListener(OnAdapterChangeListener listener){
        this.listener=listener;
    }

    /**
     * 删除一项后的监听回调
     */
    public interface OnAdapterChangeListener{
        /**
         * Receives the index that was just removed; the list has already shrunk when this runs.
         */
        public void listRemove(int position);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.financing_history_info_item,null);
            viewHolder = new ViewHolder();

            viewHolder.date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
            viewHolder.date_tv = (TextView) view.findViewById(R.id.date_tv);
            viewHolder.input_content_edit = (EditText) view.findViewById(R.id.input_content_edit);
            // The tag links the shared listeners to an entry; it must be set before setText below,
            // because setText fires the watcher, which reads it.
            viewHolder.input_content_edit.setTag(i);
            viewHolder.input_content_edit.addTextChangedListener(new MyTextWatcher(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    // Reads the tag rather than capturing i, because the same view is reused for
                    // other positions.
                    int p = (Integer) holder.input_content_edit.getTag();
                    updateContent(s.toString(), p);
                }
            });

            viewHolder.delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
            viewHolder.delete_iv.setOnClickListener(new MyOnClickListener(viewHolder) {
                @Override
                public void onClick(View v, ViewHolder holder) {
                    // Deleting is refused when one entry is left, so this icon can never empty the
                    // list.
                    if(list.size()>1) {
                        int p = (Integer) holder.input_content_edit.getTag();
                        list.remove(p);
                        // The adapter does not call notifyDataSetChanged here, so redrawing after
                        // a removal is left to the listener or the caller.
                        if (listener != null) listener.listRemove(p);
                    }
                }
            });

            viewHolder.date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
            viewHolder.date_layout.setOnClickListener(new MyOnClickListener(viewHolder) {

                public void onClick(View v, ViewHolder holder) {
                    // Read before the dialog opens, so the picked date goes to the row that was
                    // tapped even if the view is rebound meanwhile.
                    final int pTag = (Integer) holder.input_content_edit.getTag();

                    DatePickDialog datePickDialog = new DatePickDialog(mContext, new DatePickDialog.IgetDate() {
                        @Override
                        public void getDate(int year, int month, int day) {
                            // The dialog's month is shifted by one before use, so 0 becomes 1; no
                            // zero padding is added, so month 4 and day 7 end the string as -4-7.
                            hMonth = month + 1;
                            String date = year + "-" + hMonth + "-" + day;
                            updateDate(date, pTag);
                        }
                    }, "日期选择", "确定", "取消");
                    datePickDialog.show();
                }
            });

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Rebinding the tag before setText below keeps the watcher writing to the new
            // position.
            viewHolder.input_content_edit.setTag(i);
        }
        FinancierDetails.HistoryListBean h = list.get(i);
        viewHolder.date_tv.setText(h.getFh_date());
        // This setText fires afterTextChanged with the tag just set, which writes the entry's own
        // content back into it.
        viewHolder.input_content_edit.setText(h.getContent());
        return view;
    }


    private final class ViewHolder {
        private TextView date_tv;
        private ImageView delete_iv;
        private LinearLayout date_layout;
        private EditText input_content_edit;
    }

    /**
     * Does not notify; the caller must refresh the list for the new entry to appear.
     */
    public void addItem(FinancierDetails.HistoryListBean h) {
        list.add(h);
    }

    /**
     * Returns the live list, including edits made through the text fields and the date picker.
     */
    public ArrayList<FinancierDetails.HistoryListBean> getAllList() {
        return list;
    }

    private void updateContent(String text, int p) {
        // The guard skips indexes past the end, such as a tag that still points at a removed row.
        if (p < list.size()) {
            FinancierDetails.HistoryListBean e = list.get(p);
            e.setContent(text);
            list.set(p, e);
        }
    }

    private void updateDate(String date, int p) {
        if (p < list.size()) {
            FinancierDetails.HistoryListBean e = list.get(p);
            e.setFh_date(date);
            list.set(p, e);
            // Unlike updateContent, this redraws the list so the date label shows the new value;
            // updateContent does not redraw, so the row being typed into is not rebound by it.
            notifyDataSetChanged();
        }
    }

    /**
     * Ties a holder to a TextWatcher so the callback gets the holder whose tag it must read; only
     * afterTextChanged is forwarded, and the other two callbacks do nothing.
     */
    private abstract class MyTextWatcher implements TextWatcher {
        private ViewHolder mViewHolder;

        public MyTextWatcher(ViewHolder holder) {
            mViewHolder = holder;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            afterTextChanged(s, mViewHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder holder);
    }

    /**
     * Same pattern for clicks: the holder given at creation is passed on to the two-argument
     * onClick.
     */
    private abstract class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;

        public MyOnClickListener(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            onClick(v, mViewHolder);
        }

        public abstract void onClick(View v, ViewHolder holder);
    }



}
