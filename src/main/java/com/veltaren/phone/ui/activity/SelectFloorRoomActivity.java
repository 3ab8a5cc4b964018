/*
 * Picks a room from the floors and their rooms and returns it to the caller. initData loads the
 * floors, then preselects a room: the first room of the first floor when the serial number matches
 * the constant below or linkType is 2, otherwise the room found locally by that serial number. The
 * right button returns the first selected room's serial number, id, name and floor id with an OK
 * result and closes the screen.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.adapter.SelectRoomFloorAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFloorRoomActivity extends AppActivity {

    private RecyclerView list;
    private SelectRoomFloorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_floor_room;
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SelectRoomFloorAdapter(getContext(), false, true);
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<FloorBean> floorBeans = LLFloorDBManager.getInstance(getContext()).getAllDetailWithCommonRoom();
        adapter.setData(floorBeans);

        String serialNo = getString("roomSerialNo");
        int linkType = getInt("linkType");
        //选择规则
        if ("00000000-0000-0000-0000-000000000000".equals(serialNo) || linkType == 2) {
            Map<String, RoomBean> map = new HashMap<>();
            // An empty or missing floor list, or a first floor without rooms, leaves nothing
            // preselected.
            if (floorBeans != null && floorBeans.size() > 0) {
                List<RoomBean> rooms = floorBeans.get(0).getRooms();
                if (rooms != null && rooms.size() > 0) {
                    map.put(rooms.get(0).getRoomId(), rooms.get(0));
                    adapter.initSelectMap(map);
                }
            }

        } else if (!TextUtils.isEmpty(serialNo)) {
            // An empty or null serial number skips this lookup, and one with no matching room
            // leaves nothing preselected.
            RoomBean roomBeanBySerialNo = LLRoomDBManager.getInstance(getContext()).getRoomBySerialNo(serialNo);
            if (roomBeanBySerialNo != null) {
                Map<String, RoomBean> map = new HashMap<>();
                map.put(roomBeanBySerialNo.getRoomId(), roomBeanBySerialNo);
                adapter.initSelectMap(map);
            }
        }
    }

    @Override
    public void onRightClick(View view) {
        // With nothing selected the button does nothing and the screen stays open.
        if (adapter.getSelectedData().isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        // Only the first selected room is returned, under the keys serialNo, roomId, roomName and
        // floorId.
        intent.putExtra("serialNo", adapter.getSelectedData().get(0).getSerialNo());
        intent.putExtra("roomId", adapter.getSelectedData().get(0).getRoomId());
        intent.putExtra("roomName", adapter.getSelectedData().get(0).getNickName());
        intent.putExtra("floorId", adapter.getSelectedData().get(0).getFloorId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
