/*
 * Backs a ListView of editable team-member rows whose EditTexts write what the user types straight
 * back into the FinancierDetails.TeamListBean at that row's index. The row's current index lives
 * in the name field's tag: it is set at inflation and refreshed whenever a view is reused. All
 * three text watchers and the delete button read that tag at event time, because those listeners
 * are attached once per view and outlive any single position. Edits mutate the beans in the shared
 * list that getAllList returns. Deleting always keeps at least one row and reports the removed
 * index to an optional OnAdapterChangeListener.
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
import com.meltalia.bean.FinancierDetails;

import java.util.ArrayList;

public class CoreTeamAdapter extends BaseAdapter {
    private ArrayList<FinancierDetails.TeamListBean> list;
    private OnAdapterChangeListener listener;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public void setOnAdapterChangeListener(
            OnAdapterChangeListener onAdapterChangeListener) {
        listener = onAdapterChangeListener;
    }

    public CoreTeamAdapter(ArrayList<FinancierDetails.TeamListBean> teamListBeanList, Context context) {
        list = teamListBeanList;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.core_team_item, null);
            holder.name_tv = (EditText) view.findViewById(R.id.name_tv);
            /**
             * 在name_tv上保存索引tag 方便修改删除相应索引的内容
             */
            holder.name_tv.setTag(i);
            // Each watcher is bound to this holder rather than to i, so after the view is reused
            // it writes to whatever index the tag holds at that moment.
            holder.name_tv.addTextChangedListener(new MyTextWatcher(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    int p = (Integer) holder.name_tv.getTag();
                    updateName(s.toString(), p);
                }
            });

            holder.position_tv = (EditText) view
                    .findViewById(R.id.position_tv);
            holder.position_tv.addTextChangedListener(new MyTextWatcher(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    int p = (Integer) holder.name_tv.getTag();
                    updatePosition(s.toString(), p);
                }
            });
            holder.edit_content_tv = (EditText) view
                    .findViewById(R.id.edit_content_tv);
            holder.edit_content_tv.addTextChangedListener(new MyTextWatcher(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    int p = (Integer) holder.name_tv.getTag();
                    updateIntroduce(s.toString(), p);
                }
            });
            holder.delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
            holder.delete_iv.setOnClickListener(new MyOnClickListener(holder) {
                @Override
                public void onClick(View v, ViewHolder holder) {
                    // A delete is ignored when only one member remains, so the list never drops
                    // below one entry.
                    if (list.size() > 1) {
                        int p = (Integer) holder.name_tv.getTag();
                        // p is a primitive int, so this calls the index overload of remove; a tag
                        // of 2, for example, removes the third bean.
                        list.remove(p);
                        if (listener != null) {
                            // The listener, when registered, is told which index was removed.
                            listener.listRemove(p);
                        }
                    }
                }

            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // 每次getView时更新当前使用ViewHolder的索引值
            holder.name_tv.setTag(i);
        }
        // The tag is updated before these setText calls, and each setText fires that row's
        // watcher, which writes bean i's own text back into bean i. If the old tag were still in
        // place, a view recycled from row 3 to row 0 would copy row 0's values into bean 3.
        FinancierDetails.TeamListBean t = list.get(i);
        holder.name_tv.setText(t.getName());
        holder.position_tv.setText(t.getPosition());
        holder.edit_content_tv.setText(t.getIntroduce());
        return view;
    }

    /**
     * Appends to the shared list, so callers see the new bean through getAllList.
     */
    public void addItem(FinancierDetails.TeamListBean t) {
        list.add(t);
    }


    /**
     * Returns the live list, including every edit typed into the rows, rather than a copy.
     */
    public ArrayList<FinancierDetails.TeamListBean> getAllList() {
        return list;
    }

    public interface OnAdapterChangeListener {
        public void listRemove(int position);
    }

    private final class ViewHolder {
        private EditText name_tv;
        private EditText position_tv;
        private EditText edit_content_tv;
        private ImageView delete_iv;
    }

    /**
     * Hands the listener the holder it was created with, alongside the clicked view.
     */
    private abstract class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;

        public MyOnClickListener(ViewHolder viewHolder) {
            this.mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            onClick(v, mViewHolder);
        }

        public abstract void onClick(View v, ViewHolder holder);
    }

    /**
     * Adapts TextWatcher to a two-argument afterTextChanged that also receives the holder; the
     * other two callbacks do nothing.
     */
    private abstract class MyTextWatcher implements TextWatcher {
        private ViewHolder mViewHolder;

        public MyTextWatcher(ViewHolder holder) {
            this.mViewHolder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            afterTextChanged(s, mViewHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder holder);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    private void updateName(String text, int p) {
        // The bounds check skips a stale index, for example a watcher still tagged 2 that fires
        // after the list has shrunk to two entries.
        if (p < list.size()) {
            FinancierDetails.TeamListBean e = list.get(p);
            e.setName(text);
            list.set(p, e);
        }
    }

    /**
     * Works like updateName, but for the position field.
     */
    private void updatePosition(String text, int p) {
        if (p < list.size()) {
            FinancierDetails.TeamListBean e = list.get(p);
            e.setPosition(text);
            list.set(p, e);
        }
    }

    /**
     * Works like updateName, but for the introduction text.
     */
    private void updateIntroduce(String text, int p) {
        if (p < list.size()) {
            FinancierDetails.TeamListBean e = list.get(p);
            e.setIntroduce(text);
            list.set(p, e);
        }
    }

}
