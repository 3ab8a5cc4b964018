/*
 * Shows a grid of image addresses in two modes. In edit mode it adds an extra "add" cell while the
 * count is below maxCount and shows a delete button on each image. In browse mode it shows the
 * images only. Each cell's position is kept in view tags and read back by one shared click
 * listener. A delete removes the entry from the data list itself and redraws. Taps on an image or
 * on the add cell are passed to the OnItemClickListener. The list passed in or to setData is
 * stored by reference, so the adapter and its caller share it.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.veltaren.phone.R;
import com.veltaren.phone.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain: 图片列表适配器
 */
public class ImageAdapter extends RecyclerView.Adapter
{
    private LayoutInflater mLayoutInflater;

    private List<String> data;
    private int maxCount;
    private int leftMargin;
    private Context mContext;
    private boolean editable;
    private RequestOptions options;
    private MyOnClickListener myOnClickListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Starts in edit mode, with the given image limit and 4dp rounded corners.
     */
    public ImageAdapter(Context context, List<String> data, int maxCount)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.maxCount = maxCount;
        editable = true;
        this.data = data;
        myOnClickListener = new MyOnClickListener();
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        RoundedCorners roundedCorners = new RoundedCorners(mContext.getResources().getDimensionPixelSize(R.dimen.dp_4));
        options = RequestOptions.bitmapTransform(roundedCorners);
    }

    /**
     * Starts in browse mode, with images scaled to 80dp. maxCount stays 0 here, so even after
     * setEditable(true) getItemCount never adds the add cell, because no size is below 0.
     */
    public ImageAdapter(Context context, List<String> data)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        editable = false;
        this.data = data;
        myOnClickListener = new MyOnClickListener();
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        RoundedCorners roundedCorners = new RoundedCorners(mContext.getResources().getDimensionPixelSize(R.dimen.dp_4));
        options = RequestOptions.bitmapTransform(roundedCorners).override(context.getResources().getDimensionPixelSize(R.dimen.dp_80));
    }

    /**
     * 设置是编辑模式还是浏览模式
     * @param editable
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ItemHolder itemHolder = new ItemHolder(mLayoutInflater.inflate(R.layout.item_image, parent, false));
        itemHolder.btnDelete.setOnClickListener(myOnClickListener);
        itemHolder.image.setOnClickListener(myOnClickListener);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ImageAdapter.ItemHolder itemHolder = (ImageAdapter.ItemHolder) holder;

        // A position inside the data list is an image cell. The one position just past the end is
        // the add cell, which shows the add drawable and never a delete button.
        if ((data != null) && (holder.getAdapterPosition() < data.size()))
        {   // 填充单元图片
            GlideApp.with(mContext)
                    .load(data.get(position))
                    .placeholder(itemHolder.image.getDrawable())
                    .apply(options)
                    .override(itemHolder.image.getLayoutParams().width)
                    .into(itemHolder.image);
            // The delete button appears only in edit mode, so browse mode cannot remove images.
            itemHolder.btnDelete.setVisibility(editable ? View.VISIBLE : View.GONE);
        }
        else
        {   // 填充增加按钮图片
            itemHolder.image.setImageResource(R.drawable.add_image_drawable);
            itemHolder.btnDelete.setVisibility(View.GONE);
        }
        // Both views carry the position so that MyOnClickListener knows which cell was tapped.
        itemHolder.image.setTag(position);
        itemHolder.btnDelete.setTag(position);
    }

    @Override
    public int getItemCount() {
        // For example, in edit mode with maxCount 9, three images give 4 cells (three images plus
        // the add cell), nine images give 9 cells, and a null list gives just the add cell.
        if (editable)
        {
            if (data != null)
            {
                return (data.size() < maxCount) ? (data.size() + 1) : data.size();
            }
            else
            {
                return 1;
            }
        }
        else
        {
            // Browse mode shows exactly the images, or nothing when the list is null.
            return (data == null) ? 0 : data.size();
        }
    }

    /**
     * 获取图片最大数量
     * @return
     */
    public int getMaxCount()
    {
        return maxCount;
    }

    /**
     * 获取缓存数据
     * @return
     */
    public List<String> getData()
    {
        return data;
    }

    /**
     * 修改缓存数据
     * @param items
     */
    public void setData(List<String> items)
    {
        this.data = items;
        notifyDataSetChanged();
    }

    /**
     * 添加新图片
     * @param items
     */
    public void addData(String items)
    {
        // Creates the list on first use. Once its size reaches maxCount, getItemCount stops
        // offering the add cell.
        if (data == null)
        {
            data = new ArrayList<>();
        }
        data.add(items);
        notifyDataSetChanged();
    }

    /**
     * 设置单元的点击事件
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    /**
     * 自定义单元
     */
    class ItemHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        View btnDelete;

        ItemHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }

    class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int position;
            switch (v.getId())
            {
                case R.id.btn_delete:
                    position = (int) v.getTag();
                    // The guard skips positions past the end, such as a stale tag left after an
                    // earlier removal.
                    if (position < data.size())
                    {
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.image:
                    if (mOnItemClickListener != null)
                    {
                        // Taps on the add cell also arrive here, with position equal to
                        // data.size(), so the listener can tell "add" from an image by comparing
                        // the two.
                        position = (int) v.getTag();
                        mOnItemClickListener.onItemClick(ImageAdapter.this, v, position);
                    }
                    break;
                default: break;
            }
        }
    }

    /**
     * Receives this adapter, the tapped image view and the cell position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }
}
