/*
 * Shows the scene icons listed in a string array resource as a three-column grid of images loaded
 * by Glide, and returns the chosen one. The adapter holds the single selected icon URL. Tapping an
 * icon moves the selection and rebinds the grid. A title-bar right click sends that URL back in
 * the "DATA" extra with RESULT_OK and finishes.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.view.View;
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

public class SceneIconSelectActivity extends  AppActivity{

    private RecyclerView imageList;
    private IconAdapter iconAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_icon_select;
    }

    @Override
    protected void initView() {
        imageList=findViewById(R.id.image_list);
        // The margin logic in convert assumes exactly three columns per row.
        imageList.setLayoutManager(new GridLayoutManager(getContext(),3));
        // An anonymous subclass so the selection hook can be overridden here; it currently does
        // nothing.
        iconAdapter = new IconAdapter(){
            @Override
            public void onSelectChanged(String mSelectedIcon) {

            }

        };
        imageList.setAdapter(iconAdapter);
    }

    @Override
    public void onRightClick(View view) {
        Intent data = new Intent();
        // Holds the first icon in the array if the user never tapped one.
        data.putExtra("DATA",iconAdapter.getSelectIcon());
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    protected void initData() {
        String[] iconUrl=getResources().getStringArray(R.array.scene_icon);
        ArrayList<String> iconArray=new ArrayList<>(Arrays.asList(iconUrl));
        iconAdapter.setNewData(iconArray);
    }

    private class IconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * The first array entry is selected by default, so an empty array throws here when the
         * adapter is created.
         */
        private  String mSelectIcon=getResources().getStringArray(R.array.scene_icon)[0];
        public IconAdapter() {
            super(R.layout.icon_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView=helper.getView(R.id.icon);
            // The URL is stored as the view tag so the one shared click listener can tell which
            // icon was tapped.
            imageView.setTag(item);
            imageView.setOnClickListener(onClickListener);
            GlideApp.with(getContext()).load(item).into(imageView);

            // Selection is matched by URL string, so duplicate URLs in the array would both appear
            // selected.
            if (item.equals(mSelectIcon)) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            int position=helper.getLayoutPosition();
            // Every branch sets all four margins because recycled item views keep values from
            // their last position. Example with 8 icons: rows are 0–2, 3–5 and 6–7; (8−1)/3 = 2,
            // so positions 6 and 7 get the 12dp bottom margin. With 3 or fewer icons, the first
            // branch wins and no bottom margin is set.
            RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            if(position==0||position==1||position==2){
                rl.leftMargin = 0;
                rl.rightMargin = 0;
                rl.topMargin = DensityUtils.dip2px(getContext(),12);
                rl.bottomMargin = 0;
            }else if(position/3==(getData().size()-1)/3){
                rl.leftMargin = 0;
                rl.rightMargin = 0;
                rl.topMargin = 0;
                rl.bottomMargin = DensityUtils.dip2px(getContext(),12);
            }else {
                rl.leftMargin = 0;
                rl.rightMargin = 0;
                rl.topMargin = 0;
                rl.bottomMargin = 0;
            }
        }

        private View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag=(String)v.getTag();
                    // Tapping the already selected icon does nothing; otherwise the whole grid is
                    // rebound so the old icon loses its selected state.
                    if (!tag.equals(mSelectIcon)) {
                        mSelectIcon = (String) v.getTag();
                        notifyDataSetChanged();
                        onSelectChanged(mSelectIcon);
                    }
            }
        };

        public String getSelectIcon(){
            return mSelectIcon;
        }

        public void onSelectChanged(String mSelectIcon){}

    }
}
