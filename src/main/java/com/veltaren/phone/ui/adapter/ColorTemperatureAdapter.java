/*
 * Shows color temperature choices as text rows whose top compound drawable is tinted with each
 * choice's color. One selected position is stored in the adapter; selectItem and clearSelected
 * change it and rebind every row, and binding marks the row selected or not before tinting. The
 * tint goes into a layer of whichever drawable the row's state list shows for its current state.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.bean.ColorTemperatureInfoBean;

public final class ColorTemperatureAdapter extends AppAdapter<ColorTemperatureInfoBean.ColorDataDTO>{

    /**
     * -1 means no row is selected; clearSelected restores it.
     */
    private int currentSelectedPosition=-1;

    public ColorTemperatureAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorTemperatureAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder{

        private ViewHolder() {
            super(R.layout.item_color_temperature);
        }

        @Override
        public void onBindView(int position) {
            ColorTemperatureInfoBean.ColorDataDTO item = getItem(position);
            TextView textView= ((TextView) itemView);
            textView.setText(item.getName());
            //判断是不是选中的
            if(position==currentSelectedPosition){
                textView.setSelected(true);
            }else {
                textView.setSelected(false);
            }
            // Index 1 of getCompoundDrawables is the top drawable, the order being left, top,
            // right, bottom.
            Drawable drawable=textView.getCompoundDrawables()[1];//这里应该是个StateListDrawable
            if(drawable instanceof  StateListDrawable){
                StateListDrawable stateListDrawable = (StateListDrawable) drawable;
                // Read after setSelected above, so this is the layer list for the row's new
                // selection state.
                Drawable current = stateListDrawable.getCurrent();
                if(current instanceof LayerDrawable){
                    LayerDrawable layerDrawable = (LayerDrawable)current;
                    // mutate() gives this drawable its own state, so recoloring one row does not
                    // change the same drawable in other rows.
                    GradientDrawable unSelectedLayerDrawable= (GradientDrawable) layerDrawable.getDrawable(1).mutate();

                    // getColor_16 must hold a color string that Color.parseColor accepts, such as
                    // #RRGGBB; otherwise it throws IllegalArgumentException.
                    unSelectedLayerDrawable.setColor(Color.parseColor(item.getColor_16()));
                }
            }
        }
    }

    public void selectItem(int position){
        currentSelectedPosition=position;
        notifyDataSetChanged();
    }

    public void clearSelected(){
        currentSelectedPosition=-1;
        notifyDataSetChanged();
    }
}
