/*
 * Persists RoomBean objects in the SQLite table ROOM_BEAN through greenDAO's AbstractDao, keyed by
 * a Long in _id, with five nullable text columns. A room row carries its own roomId plus floorId
 * and houseId strings, which the FloorBean and HouseBean tables also have, but no foreign key or
 * join is declared here. bindValues feeds writes. readKey and readEntity decode cursor rows.
 * updateKeyAfterInsert returns the generated id to the entity. Property ordinals, createTable's
 * column order, bind indices and cursor positions must stay in step.
 */
package com.veltaren.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veltaren.api.db.entity.RoomBean;

/**
 * DAO for table "ROOM_BEAN", in the shape greenDAO generates.
 */
public class RoomBeanDao extends AbstractDao<RoomBean, Long> {

    /**
     * The literal table name in createTable and dropTable must be kept equal to this constant.
     */
    public static final String TABLENAME = "ROOM_BEAN";

    /**
     * Properties of entity RoomBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at n+1 and read at offset+n. For example, HouseId (ordinal 4) binds
         * at 5 and reads at offset+4. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoomId = new Property(1, String.class, "roomId", false, "roomId");
        public final static Property SerialNo = new Property(2, String.class, "serialNo", false, "serialNo");
        public final static Property FloorId = new Property(3, String.class, "floorId", false, "floorId");
        public final static Property HouseId = new Property(4, String.class, "houseId", false, "houseId");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "nickName");
    }

    public RoomBeanDao(DaoConfig config) {
        super(config);
    }

    public RoomBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column here is NOT NULL, so every field besides _id can be stored and read back as
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"roomId\" TEXT ," + // 1: roomId
                "\"serialNo\" TEXT ," + // 2: serialNo
                "\"floorId\" TEXT ," + // 3: floorId
                "\"houseId\" TEXT ," + // 4: houseId
                "\"nickName\" TEXT)"); // 5: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomBean entity) {
        // Bindings persist between uses of a statement, so this reset keeps null fields from
        // inheriting earlier values.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id NULL on insert lets SQLite assign a fresh AUTOINCREMENT id. A set id is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String floorId = entity.getFloorId();
        if (floorId != null) {
            stmt.bindString(4, floorId);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(5, houseId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            // nickName is the sixth parameter, matching ordinal 5 in Properties and column 5 in
            // createTable.
            stmt.bindString(6, nickName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomBean entity) {
        // This has the same body as the overload above but takes Android's SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String floorId = entity.getFloorId();
        if (floorId != null) {
            stmt.bindString(4, floorId);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(5, houseId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset is decoded, and NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RoomBean readEntity(Cursor cursor, int offset) {
        // Positions are offset-relative, so this works when the entity's columns start after
        // others in a joined row. With offset 4, nickName comes from column 9.
        RoomBean entity = new RoomBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // roomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serialNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // floorId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // houseId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // nickName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoomBean entity, int offset) {
        // This fills a caller-supplied instance, keeping the same position-to-field mapping as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFloorId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHouseId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(RoomBean entity, long rowId) {
        // SQLite's insert row id is the _id value for an INTEGER PRIMARY KEY column, so the entity
        // now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoomBean entity) {
        // This yields null for a null entity and for one still without an id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoomBean entity) {
        // This reads entity.getId() without a null check, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class write into existing entity objects, which the key write-back
        // and the three-argument readEntity rely on.
        return true;
    }

}
