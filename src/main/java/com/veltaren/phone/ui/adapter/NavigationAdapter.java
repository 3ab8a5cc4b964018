/*
 * Adapter for a bottom navigation bar. It holds one menu item per column, tracks one selected
 * position, and on a tap asks the listener whether to move the selection. A change of selection
 * rebinds all rows, so each view's selected state matches the new position.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

/**
 * desc   : 底部导航栏适配器：每个条目一列，选中的条目处于 selected 状态
 */
public final class NavigationAdapter extends AppAdapter<NavigationAdapter.MenuItem> {

    /** 当前选中条目位置 */
    private int mSelectedPosition = 0;

    /** 导航栏点击监听 */
    private OnNavigationListener mListener;

    public NavigationAdapter(Context context) {
        super(context);
        setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Tapping the item that is already selected does nothing, and the listener is not
                // called.
                if (mSelectedPosition == position) {
                    return;
                }
                // 监听器返回 true 才切换选中的条目
                if (mListener == null || mListener.onNavigationItemSelected(position)) {
                    // With no listener every tap switches. Example: selected 0, tap 2, and the
                    // listener returns false, so item 0 stays selected.
                    setSelectedPosition(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * 条目平分一行
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The column count is taken once, from the item count at attach time, so set the items
        // before attaching. With no items it falls back to one column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(getItemCount(), 1)));
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        // Rebinds every row, since both the old and the new selected rows must update.
        notifyDataSetChanged();
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mListener = listener;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder() {
            super(R.layout.navigation_item);
            mIconView = findViewById(R.id.iv_navigation_icon);
            mTitleView = findViewById(R.id.tv_navigation_title);
        }

        @Override
        public void onBindView(int position) {
            MenuItem item = getItem(position);
            mIconView.setImageDrawable(item.getDrawable());
            mTitleView.setText(item.getText());
            // Only the row whose position matches is selected. All others are cleared, because
            // views are reused.
            getItemView().setSelected(mSelectedPosition == position);
        }
    }

    /**
     * 条目数据
     */
    public static class MenuItem {

        private final String mText;
        private final Drawable mDrawable;

        /**
         * Holds the title and icon exactly as given; neither is checked for null.
         */
        public MenuItem(String text, Drawable drawable) {
            mText = text;
            mDrawable = drawable;
        }

        public String getText() {
            return mText;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public interface OnNavigationListener {

        /**
         * 条目被点击
         *
         * @param position 点击的位置
         * @return 是否切换到这个条目
         */
        boolean onNavigationItemSelected(int position);
    }
}
