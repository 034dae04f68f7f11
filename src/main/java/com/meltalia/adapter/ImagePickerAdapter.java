/*
 * Shows the picked images as RecyclerView thumbnails, loaded through ImagePicker's configured
 * image loader. While the count is below maxImgCount, an "add" cell follows the last thumbnail.
 * The adapter keeps its own copy of the list, and setImages replaces that copy wholesale. Every
 * tap goes to the one listener; the add cell reports IMAGE_ITEM_ADD instead of a position.
 */
package com.meltalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.meltalia.BusinessPlanActivity;
import com.meltalia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the chosen images, plus a trailing "add" cell while fewer than the maximum are
 * chosen; the add cell reports position IMAGE_ITEM_ADD.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ImageItem> images;
    private int maxImgCount;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context context, ArrayList<ImageItem> data, int maxImgCount) {
        mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies the incoming list, so later changes to the caller's list appear only after
        // another setImages call.
        images = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    @Override
    public int getItemCount() {
        // Example: with a maximum of 9, three images give 4 cells, the last being the add cell;
        // nine images give 9 cells and no add cell.
        return images.size() < maxImgCount ? images.size() + 1 : images.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.image_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The add cell always sits at index images.size(), right after the last image.
        final boolean add = position == images.size();
        if (add) {
            holder.image_iv.setImageResource(R.drawable.add_picture);
        } else {
            // The cast requires the adapter to be built with an Activity context; width and height
            // are passed as 0.
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext,
                    images.get(position).path, holder.image_iv, 0, 0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the index stays current even if
                    // items moved after binding.
                    listener.onItemClick(v, add ? BusinessPlanActivity.IMAGE_ITEM_ADD : holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_iv;

        ViewHolder(View itemView) {
            super(itemView);
            image_iv = (ImageView) itemView.findViewById(R.id.image_iv);
        }
    }
}
