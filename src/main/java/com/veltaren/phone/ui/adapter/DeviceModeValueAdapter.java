/*
 * Shows air-conditioner mode values as text rows whose label and icon are resolved at bind time
 * from resource names carried in each item. One selected position is stored; selectItem and
 * clearSelected change it and rebind all rows, and setData clears it. Each row's top drawable is a
 * state list whose current layer list gets the item's icon: the plain image for the selected
 * state, and the variant with a _close suffix otherwise.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.bean.AirConditionerInfoBean;

import java.util.List;

public final class DeviceModeValueAdapter extends AppAdapter<AirConditionerInfoBean.ValueBean> {

    /**
     * -1 means no value is selected.
     */
    private int currentSelectedPosition=-1;

    public DeviceModeValueAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    public void setData(@Nullable List<AirConditionerInfoBean.ValueBean> data) {
        currentSelectedPosition=-1;//重新设置数据以后，清空选择状态
        super.setData(data);
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private ViewHolder() {
            super(R.layout.item_mode_value);
        }

        @Override
        public void onBindView(int position) {
            AirConditionerInfoBean.ValueBean item = getItem(position);
            TextView textView= ((TextView) itemView);
            //判断是不是选中的
            if(position==currentSelectedPosition){
                textView.setSelected(true);
            }else {
                textView.setSelected(false);
            }
            //设置文字(name返回的是资源名，所以按名字查找此String资源)
            int resId = getResources().getIdentifier(item.getName(), "string", getContext().getPackageName());
            // getIdentifier returns 0 when no string has that name, and setText(0) then throws
            // Resources.NotFoundException.
            textView.setText(resId);
            //下面设置图片
            int selectedResId = getResources().getIdentifier(item.getImage(),"mipmap",getContext().getPackageName());
            // For an image named mode_cool, the selected icon is mipmap mode_cool and the
            // unselected one is mode_cool_close.
            int unSelectedResId = getResources().getIdentifier(item.getImage()+"_close","mipmap",getContext().getPackageName());
            Drawable drawable= textView.getCompoundDrawables()[1];//这里应该是个StateListDrawable
            if(drawable instanceof  StateListDrawable){
                StateListDrawable stateListDrawable = (StateListDrawable) drawable;
                Drawable current= stateListDrawable.getCurrent();//当前状态所对应的drawable。这里是个LayerDrawable
                if(current instanceof LayerDrawable){
                    LayerDrawable layerDrawable = (LayerDrawable) current;
                    // Only the layer for the current state is replaced: selected_layer when the
                    // row is selected, unselected_layer otherwise.
                    if(textView.isSelected()){//需要设置选中状态的图片(selectedResId)
                        layerDrawable.setDrawableByLayerId(R.id.selected_layer,getDrawable(selectedResId));
                    }else {
                        layerDrawable.setDrawableByLayerId(R.id.unselected_layer,getDrawable(unSelectedResId));
                    }
                }
            }

        }
    }

    //选中当前item
    public void selectItem(int position){
        // The position is stored as given; notifyDataSetChanged then rebinds every row, so the old
        // selection is cleared too.
        currentSelectedPosition=position;
        notifyDataSetChanged();
    }

    //清空所有选中状态
    public void clearSelected(){
        currentSelectedPosition=-1;
        notifyDataSetChanged();
    }
}
