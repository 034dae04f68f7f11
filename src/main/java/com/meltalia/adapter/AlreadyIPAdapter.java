/*
 * Backs a list of editable text rows, one per entry of the caller's list, each with a delete
 * button. Each row's EditText carries its current position as a tag. The text watcher and the
 * delete click are created once per inflated view and read that tag when they fire, so a recycled
 * view writes to whichever entry it now shows. Deletion removes the entry and reports its index to
 * the listener; nothing here calls notifyDataSetChanged.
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

import com.meltalia.R;
import com.meltalia.bean.InvestorDetails;

import java.util.ArrayList;

/**
 * Editable invested-project rows. Edits are written straight into the list passed in, which the
 * caller reads back through getAllList.
 */
public class AlreadyIPAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's own list, not a copy: edits and removals here change it directly.
     */
    private ArrayList<InvestorDetails.ProjectListEntity> list;
    private OnAdapterChangeListener listener;

    public AlreadyIPAdapter(ArrayList<InvestorDetails.ProjectListEntity> list, Context context) {
        this.list = list;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置监听
     */
    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 删除一项后的监听回调
     */
    public interface OnAdapterChangeListener {
        /**
         * Receives the index that was just removed; the list is already one shorter when this
         * runs.
         */
        public void listRemove(int currentItem);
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
        final ViewHolder viewHolder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.already_ip_item, null);
            viewHolder = new ViewHolder();
            viewHolder.input_content_edit = (EditText) view.findViewById(R.id.input_content_edit);
            // The listeners read the row's position from this tag at event time.
            viewHolder.input_content_edit.setTag(i);
            viewHolder.input_content_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int p = (Integer) viewHolder.input_content_edit.getTag();
                    // Guards against a stale tag, such as the old last index after a deletion
                    // shortened the list.
                    if (p < list.size()) {
                        list.get(p).setText(s.toString());
                    }
                }
            });
            viewHolder.delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
            viewHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one row always remains.
                    if (list.size() > 1) {
                        // p is an int, so remove drops the entry at that index rather than
                        // searching for an equal object.
                        int p = (Integer) viewHolder.input_content_edit.getTag();
                        list.remove(p);
                        if (listener != null) listener.listRemove(p);
                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Before setText, whose watcher writes back to this index.
            viewHolder.input_content_edit.setTag(i);
        }
        // setText also fires the watcher, which writes the same text back into entry i; the tag
        // must already be i for that.
        viewHolder.input_content_edit.setText(list.get(i).getText());
        return view;
    }

    private final class ViewHolder {
        private EditText input_content_edit;
        private ImageView delete_iv;
    }

    /**
     * Only appends; nothing here notifies the view, so the new row appears after the adapter is
     * refreshed.
     */
    public void addItem(InvestorDetails.ProjectListEntity p) {
        list.add(p);
    }

    public ArrayList<InvestorDetails.ProjectListEntity> getAllList() {
        return list;
    }
}
