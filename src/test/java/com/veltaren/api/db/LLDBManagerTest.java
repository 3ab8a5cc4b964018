/*
 * Checks two rules of the local database managers. Putting a controller whose serial number is
 * already stored updates that row. getFloorRoomName joins the floor name and the room name, and
 * gives only the room name when the room's floor is not stored.
 */
package com.veltaren.api.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the local tables that the screens rest on.
 */
@RunWith(AppTestRunner.class)
public class LLDBManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The backend is started and reset as in the other tests; these checks read and write only
        // the local tables.
        StandIns.backend();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void puttingAStoredControllerAgainUpdatesItsRow() {
        LLControllerDBManager manager = LLControllerDBManager.getInstance(context);
        ControllerBean controller = new ControllerBean();
        controller.setSerialNo("C-1");
        controller.setName("主机");
        manager.put(controller);
        ControllerBean again = new ControllerBean();
        again.setSerialNo("C-1");
        again.setName("新主机");
        manager.put(again);
        // One row holding the second name shows that the serial number is the key matched on put.
        assertEquals(1, manager.getAll().size());
        assertEquals("新主机", manager.get("C-1").getName());
    }

    @Test
    public void floorRoomNameJoinsFloorAndRoomOrGivesCommon() {
        LLFloorDBManager.getInstance(context).put(new FloorBean(null, "f1", "F-1", "h1", "1F", 0));
        LLRoomDBManager.getInstance(context).put(new RoomBean(null, "r1", "R-1", "f1", "h1", "客厅"));
        // Room R-2 points at the floor id none, which no stored floor has, so only its own name is
        // given.
        LLRoomDBManager.getInstance(context).put(new RoomBean(null, "r2", "R-2", "none", "h1", "阳台"));
        LLRoomDBManager rooms = LLRoomDBManager.getInstance(context);
        assertEquals("1F客厅", rooms.getFloorRoomName("R-1"));
        assertEquals("阳台", rooms.getFloorRoomName("R-2"));
        assertEquals("通用", rooms.getFloorRoomName("00000000-0000-0000-0000-000000000000"));
    }
}
