/*
 * Draws the steps for adding a device as a vertical timeline. Each row shows a title, an optional
 * introduction, a step icon, and connector lines above and below. Which connector lines show
 * depends on the row's position in the list, so the first and last rows close the line at the
 * ends.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.bean.AddDeviceMethodBean;
import com.veltaren.phone.glide.GlideApp;

public final class AddDeviceStepAdapter extends AppAdapter<AddDeviceMethodBean.LinkStepsBean>{

    public AddDeviceStepAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddDeviceStepAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final View topLine,bottomLine;
        private final TextView tvStepName,tvIntroduce;
        private final ImageView iconStep;

        private ViewHolder() {
            super(R.layout.item_add_step);
            topLine=findViewById(R.id.top_line);
            bottomLine=findViewById(R.id.bottom_line);
            tvStepName=findViewById(R.id.tv_step_name);
            tvIntroduce=findViewById(R.id.tv_introduce);
            iconStep=findViewById(R.id.icon_step);
        }

        @Override
        public void onBindView(int position) {
            AddDeviceMethodBean.LinkStepsBean item = getItem(position);
            tvStepName.setText(item.getTitle());
            // TextUtils.isEmpty treats null and empty text alike, and both branches set visibility
            // because a recycled row may have been hidden before.
            if(TextUtils.isEmpty(item.getIntroduce())){
                tvIntroduce.setVisibility(View.GONE);
            }else {
                tvIntroduce.setVisibility(View.VISIBLE);
                tvIntroduce.setText(item.getIntroduce());
            }
            // Transparent placeholder and error drawables clear the icon of a recycled row while
            // loading and when the load fails, so no previous step's icon shows.
            GlideApp.with(iconStep).load(item.getLogo())
                    .placeholder(new ColorDrawable(Color.TRANSPARENT)).error(new ColorDrawable(Color.TRANSPARENT)).into(iconStep);
            // With three steps, position 0 hides the top line, 1 shows both and 2 hides the bottom
            // line; a single step takes the first branch, so it hides only the top line.
            if(position==0){
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            }else if(position==getData().size()-1){
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
            }else{
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
