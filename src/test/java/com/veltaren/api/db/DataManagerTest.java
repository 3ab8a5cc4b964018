/*
 * Checks DataManager.initHouseData against the backend through its listener. Each test runs a
 * sync, waits for onEnd, then compares the recorded callback order and the local tables. setUp
 * stores a house with the id old first, so a test can tell whether a sync replaced the tables or
 * left them as they were.
 */
package com.veltaren.api.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.entity.HouseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The house sync: DataManager fetches the house from the backend and replaces the local tables.
 */
@RunWith(AppTestRunner.class)
public class DataManagerTest {

    private BackendServer server;
    private Context context;
    /**
     * Callbacks append in arrival order: success then end gives "[success, end]". A failure
     * records its message even when that message is null, as "failed null".
     */
    private final List<String> events = new ArrayList<>();
    private HouseBean reported;

    private final DataManager.OnListener listener = new DataManager.OnListener() {
        @Override
        public void onSuccess(HouseBean defaultHouse) {
            reported = defaultHouse;
            events.add("success");
        }

        @Override
        public void onFailed(String msg) {
            events.add("failed " + msg);
        }

        @Override
        public void onEnd() {
            events.add("end");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandIns.backend();
        context = RuntimeEnvironment.getApplication();
        // a house left from an earlier sync
        LLHouseDBManager.getInstance(context).put(new HouseBean(null, "old", "H-old", "旧房子"));
    }

    /**
     * Waits on the end event, which every case asserted here reports last, whether the sync
     * succeeded or failed.
     */
    private void sync(String houseId) {
        new DataManager(context).initHouseData(houseId, listener);
        StandIns.await(() -> events.contains("end"));
    }

    @Test
    public void syncReplacesTheLocalTables() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        // An empty house id leaves the choice of house to the sync; the owner gets 1001, and the
        // old house is gone, leaving one row.
        sync("");
        assertEquals("[success, end]", events.toString());
        assertEquals("1001", reported.getHouseId());
        assertEquals(1, LLHouseDBManager.getInstance(context).getAll().size());
        assertEquals("我的家", LLHouseDBManager.getInstance(context).get("1001").getName());
        assertEquals(2, LLFloorDBManager.getInstance(context).getAll().size());
        assertEquals(3, LLRoomDBManager.getInstance(context).getRoomByFloorId("2001").size());
        assertEquals("switch", LLDeviceDBManager.getInstance(context).get("D-0001").getDeviceType());
        assertEquals(3, LLSceneDBManager.getInstance(context).getAll().size());
        assertEquals(4, LLControllerDBManager.getInstance(context).getSlaveControllers("C-0001").size());
    }

    @Test
    public void userWithoutHouseGetsNoHouseAndKeepsTheTables() {
        StandIns.login(server, "13900000003");
        sync("");
        assertEquals("[success, end]", events.toString());
        // A user with no house still gets success, but with a null house, and the stored house
        // survives.
        assertNull(reported);
        assertNotNull(LLHouseDBManager.getInstance(context).get("old"));
    }

    @Test
    public void failedRequestReportsFailureAndKeepsTheTables() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        // An unknown house id fails with a null message and leaves the tables untouched.
        sync("no-such-house");
        assertEquals("[failed null, end]", events.toString());
        assertNotNull(LLHouseDBManager.getInstance(context).get("old"));
    }

    @Test
    public void failedHouseListReportsItsMessage() {
        // Without a login the house list fails with the backend's message, and no floors are
        // written.
        sync("");
        assertEquals("[failed 请先登录, end]", events.toString());
        assertTrue(LLFloorDBManager.getInstance(context).getAll().isEmpty());
    }
}
