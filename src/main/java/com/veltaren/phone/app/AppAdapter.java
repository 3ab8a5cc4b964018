/*
 * Base RecyclerView adapter holding items in one list that may be null; each change calls a notify
 * method, and the last-page flag is only stored for paging code to read.
 */
package com.veltaren.phone.app;

import android.content.Context;

import androidx.annotation.Nullable;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : RecyclerView 适配器业务基类：数据放在一个列表里（setData 传入的列表直接使用，不复制）
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 列表数据，可能为 null */
    @Nullable
    private List<T> mDataSet;
    /** 是否是最后一页（分页加载时使用） */
    private boolean mLastPage;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * 设置新的数据，可以为 null（清空列表）
     */
    public void setData(@Nullable List<T> data) {
        // The caller's list is kept, not copied, so later addData, addItem and clearData change
        // it, and it must be mutable.
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据，没有设置过则为 null
     */
    @Nullable
    public List<T> getData() {
        return mDataSet;
    }

    /**
     * 在末尾追加数据
     */
    public void addData(@Nullable List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 清空当前数据
     */
    public void clearData() {
        if (mDataSet == null) {
            return;
        }
        // Clears in place, keeping the same list object the caller passed to setData.
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Needs data set and a position in 0..size-1; a null list throws NullPointerException.
        return mDataSet.get(position);
    }

    /**
     * 在末尾添加一条数据
     */
    public void addItem(T item) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.add(item);
        // The new item sits at size - 1: with three items before, it is inserted at index 3.
        notifyItemInserted(mDataSet.size() - 1);
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }
}
