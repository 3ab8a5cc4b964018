/*
 * Shows rooms as toggleable text labels and keeps the chosen ones in a map keyed by room id, so
 * each room is held at most once however often it is clicked. Binding reads the map to mark each
 * label. The shared click listener writes to the map and then calls onSelectAdd or onSelectReduce,
 * which do nothing here; a subclass overrides them to react. When canBeEmpty is false, the last
 * remaining selected room cannot be cleared.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomBeanLabelAdapter extends AppAdapter<RoomBean> {
    private boolean canBeEmpty = false;
    /**
     * Insertion-ordered, so getSelectedData returns rooms in the order they were first chosen.
     * setSelected(Map) can replace it with a map owned by another object.
     */
    private Map<String, RoomBean> selected = new LinkedHashMap<>();

    public RoomBeanLabelAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomBeanLabelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomBeanLabelAdapter.ViewHolder();
    }



    public ArrayList<RoomBean> getSelectedData() {
        ArrayList<RoomBean> checkList = new ArrayList<>();
        for (String key : selected.keySet()) {
            checkList.add(selected.get(key));
        }

        return checkList;
    }

    /**
     * Adds to the current selection without clearing it and without redrawing. Call clearSelected
     * first to replace the selection, and notify the adapter so the labels refresh.
     */
    public void setSelected(@Nullable List<RoomBean> data) {
        if (data != null) {
            for (RoomBean item : data) {
                selected.put(item.getRoomId(), item);
            }
        }
    }

    /**
     * Keeps the caller's map itself, so later clicks here change that map, and any other holder of
     * it sees the change.
     */
    public void setSelected(Map<String, RoomBean> selected) {
        this.selected = selected;
    }

    public void clearSelected() {
        selected.clear();
    }

    public void setCanBeEmpty(boolean value) {
        canBeEmpty = value;
    }

    public void onSelectAdd(RoomBean selectBean) {

    }

    public void onSelectReduce(RoomBean selectBean) {

    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.room_label_item);
            mTextView = findViewById(R.id.tv_room);
            mTextView.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onBindView(int position) {
            mTextView.setText(getItem(position).getNickName());
            mTextView.setTag(getItem(position));
            if (selected.get(getItem(position).getRoomId()) != null) {
                mTextView.setSelected(true);
            } else {
                mTextView.setSelected(false);
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View v) {
            // The room was stored as the view's tag in onBindView.
            RoomBean data = (RoomBean) v.getTag();
            if (canBeEmpty) {
                v.setSelected(!v.isSelected());
            } else {
                // the last selected room cannot be deselected
                if (selected.size() == 1 &&
                        selected.get(data.getRoomId()) != null) {
                    // Re-asserts the selected state and returns before the map or the callbacks
                    // are touched. For example, with one room selected, clicking it leaves the map
                    // at size 1.
                    v.setSelected(true);
                    return;
                } else {
                    v.setSelected(!v.isSelected());
                }
            }
            // The view's newly toggled state decides whether the room is added to the map or
            // removed from it.
            if (v.isSelected()) {
                selected.put(data.getRoomId(), data);
                onSelectAdd(data);
            } else {
                selected.remove(data.getRoomId());
                onSelectReduce(data);
            }
        }
    };

}
