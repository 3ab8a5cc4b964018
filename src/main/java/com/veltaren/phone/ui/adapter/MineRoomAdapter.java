/*
 * Binds rooms to setting bars that show the room nickname on the left and a formatted scene and
 * device count on the right. The counts come from the lists each room holds, not from a separate
 * lookup.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.hjq.base.BaseAdapter;
import com.hjq.widget.layout.SettingBar;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.List;

public final class MineRoomAdapter extends AppAdapter<RoomBean> {

    public MineRoomAdapter(Context context) {
        super(context);
    }

    @Override
    public MineRoomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineRoomAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final SettingBar settingBar;

        private ViewHolder() {
            super(R.layout.room_item);
            settingBar = (SettingBar) findViewById(R.id.setting_bar);
        }

        @Override
        public void onBindView(int position) {
            RoomBean room = getItem(position);
            settingBar.setLeftText(room.getNickName());
            List<DeviceBean> devices = room.getDevices();
            List<SceneBean> scenes = room.getSences();
            // A room with a null device or scene list counts as zero instead of failing.
            int deviceSize = devices == null ? 0 : devices.size();
            int sceneSize = scenes == null ? 0 : scenes.size();
            // The scene count is passed first and the device count second, in the order the format
            // string's arguments take them.
            settingBar.setRightText(getString(R.string.scene_device_count_holder, sceneSize, deviceSize));
        }
    }

}
