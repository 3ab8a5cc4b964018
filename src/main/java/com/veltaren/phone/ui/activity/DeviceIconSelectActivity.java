/*
 * Shows the icons listed in the scene_icon string array in a three-column grid, lets the user pick
 * one, and returns the pick as the activity result when the right title button is tapped. The
 * adapter holds the selected URL, which starts at the array's first entry. A tap on an icon
 * changes that URL and rebinds every item so only the matching one shows selected. initData fills
 * the adapter that initView creates.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.base.DensityUtils;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.glide.GlideApp;

import java.util.ArrayList;
import java.util.Arrays;

public class DeviceIconSelectActivity extends AppActivity {

    private RecyclerView imageList;

    private IconAdapter iconAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_icon_select;
    }

    @Override
    protected void initView() {
        imageList = findViewById(R.id.image_list);
        // Three columns per row is what the row arithmetic in convert assumes.
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The selection hook is left empty; the choice is read from the adapter only in
        // onRightClick.
        iconAdapter = new IconAdapter() {

            @Override
            public void onSelectChanged(String mSelectedIcon) {

            }
        };
        imageList.setAdapter(iconAdapter);

    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent();
        // Returns the selected icon's key under the "DATA" key: the URL's file name without
        // "_on.png", since DeviceBean builds its icon addresses from that key.
        String icon = iconAdapter.getSelectIcon();
        // For example, ".../lamp_on.png" yields "lamp"; a name without "_on.png" keeps its
        // extension.
        intent.putExtra("DATA", icon.substring(icon.lastIndexOf('/') + 1).replace("_on.png", ""));
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void initData() {
        String[] iconUrl = getResources().getStringArray(R.array.scene_icon);
        ArrayList<String> iconArray = new ArrayList<>(Arrays.asList(iconUrl));
        iconAdapter.setNewData(iconArray);
    }

    private class IconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Preselects the first array entry, so a value can be returned even without a tap; the
         * array must hold at least one entry.
         */
        private String mSelectIcon = getResources().getStringArray(R.array.scene_icon)[0];

        public String getSelectIcon() {
            return mSelectIcon;
        }

        public IconAdapter() {
            super(R.layout.icon_item);
        }

        /**
         * One listener serves every item; it learns which icon was tapped from the URL that
         * convert stores as the view's tag. Tapping the already selected icon does nothing.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!((String) v.getTag()).equals(mSelectIcon)) {
                    mSelectIcon = (String) v.getTag();
                    // A full refresh also clears the selected state of the previously chosen item,
                    // whose position is not tracked.
                    notifyDataSetChanged();
                    onSelectChanged(mSelectIcon);
                }

            }
        };

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.icon);
            imageView.setTag(item);
            imageView.setOnClickListener(onClickListener);
            GlideApp.with(DeviceIconSelectActivity.this.getContext()).load(item).into(imageView);
            // Matching is by string equality, so duplicate URLs would all appear selected.
            if (item.equals(mSelectIcon)) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }

            // First three items get a top margin, the items of the last row a bottom margin
            int position = helper.getLayoutPosition();
            ViewGroup.LayoutParams glp = helper.itemView.getLayoutParams();
            RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) glp;
            if (position == 0 || position == 1 || position == 2) {
                rl.leftMargin = 0;
                rl.rightMargin = 0;
                rl.topMargin = DensityUtils.dip2px(DeviceIconSelectActivity.this.getContext(), 12.0F);
                rl.bottomMargin = 0;
            } else if (position / 3 == (getData().size() - 1) / 3) {
                rl.leftMargin = 0;
                rl.rightMargin = 0;
                rl.topMargin = 0;
                rl.bottomMargin = DensityUtils.dip2px(DeviceIconSelectActivity.this.getContext(), 12.0F);
            } else {
                // Margins are reset on every bind because recycled views keep those of their
                // former position.
                rl.leftMargin = 0;
                rl.rightMargin = 0;
                rl.topMargin = 0;
                rl.bottomMargin = 0;
            }
        }

        /**
         * Called after each change of selection; the default does nothing.
         */
        public void onSelectChanged(String mSelectedIcon) {

        }
    }
}
