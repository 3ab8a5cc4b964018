/*
 * Shows room names as toggleable labels and keeps the selected names in an insertion-ordered map
 * whose keys and values are the same string. Four names are selected from construction, so they
 * start out marked before any call is made. Binding marks each label from the map; a click toggles
 * the label and then hands the click on to the base holder.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RoomLabelAdapter extends AppAdapter<String> {
    /**
     * Used as an ordered set: key and value are both the name, so duplicates collapse into one
     * entry.
     */
    private Map<String,String> selected = new LinkedHashMap<>();

    public RoomLabelAdapter(@NonNull Context context) {
        super(context);
        // These names are selected whether or not they appear in the data, and getSelectedData
        // returns them until clearSelected is called.
        selected.put("客厅","客厅");
        selected.put("主卧","主卧");
        selected.put("餐厅","餐厅");
        selected.put("厨房","厨房");
    }

    @NonNull
    @Override
    public RoomLabelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomLabelAdapter.ViewHolder();
    }

    public ArrayList<String> getSelectedData() {
        ArrayList<String> checkList = new ArrayList<>();
        for(String key:selected.keySet()){
            checkList.add(selected.get(key));
        }

        return checkList;
    }

    /**
     * Same as setSelected, but also redraws so the labels reflect the added names.
     */
    public void checkSelected(List<String> data) {
        if (data != null) {
            for (String item : data) {
                selected.put(item,item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds names without redrawing; the labels update on the next bind.
     */
    public void setSelected(@Nullable List<String> data) {
        if (data != null) {
            for (String item : data) {
                selected.put(item,item);
            }
        }
    }

    public void clearSelected() {
        selected.clear();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder
            implements View.OnClickListener {
        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.room_label_item);
            mTextView = findViewById(R.id.tv_room);
            mTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(@NonNull View v) {
            // The view state is flipped first, and its new value decides whether the name is added
            // or removed.
            v.setSelected(!v.isSelected());
            String data = (String) v.getTag();
            if (v.isSelected()) {
                    selected.put(data,data);
            } else {
                selected.remove(data);
            }
            // Called after the map is updated, so any item-click listener already sees the new
            // selection.
            super.onClick(v);
        }

        @Override
        public void onBindView(int position) {
          mTextView.setText(getItem(position));
          mTextView.setTag(getItem(position));
          if(selected.get(getItem(position)) !=null){
              mTextView.setSelected(true);
          }else{
              mTextView.setSelected(false);
          }

        }
    }


}
