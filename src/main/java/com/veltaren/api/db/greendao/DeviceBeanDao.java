/*
 * Maps DeviceBean objects to rows of DEVICE_BEAN and back. Properties, createTable, both
 * bindValues overloads and both readEntity methods share one column order: field n goes to bind
 * parameter n+1 and is read from cursor offset+n. id is the autoincrement key, filled in after
 * insert. Unlike the controller table, the int and boolean fields are primitives in NOT NULL
 * columns and are always written. stateData, a DeviceState, is turned into text by
 * DeviceStatePropertyConverter on write and turned back on read.
 */
package com.veltaren.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veltaren.api.db.converter.DeviceStatePropertyConverter;
import com.veltaren.api.db.entity.DeviceState;

import com.veltaren.api.db.entity.DeviceBean;

/**
 * DAO for table "DEVICE_BEAN", in the shape greenDAO generates.
 */
public class DeviceBeanDao extends AbstractDao<DeviceBean, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name, so renaming the table means changing
     * those strings as well.
     */
    public static final String TABLENAME = "DEVICE_BEAN";

    /**
     * Properties of entity DeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, id, is the primary key stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SerialNo = new Property(1, String.class, "serialNo", false, "serialNo");
        public final static Property ControllerId = new Property(2, String.class, "controllerId", false, "controllerId");
        /**
         * int.class marks a primitive field. Each such field maps to a NOT NULL column in
         * createTable and is read without a NULL check.
         */
        public final static Property Sort = new Property(3, int.class, "sort", false, "sort");
        public final static Property DeviceType = new Property(4, String.class, "deviceType", false, "deviceType");
        public final static Property DeviceMac = new Property(5, String.class, "deviceMac", false, "deviceMac");
        public final static Property Name = new Property(6, String.class, "name", false, "name");
        /**
         * The property type is String, the stored form, not DeviceState, so query conditions on it
         * compare against the converter's text. Its column name is upper-case, unlike its
         * neighbours.
         */
        public final static Property StateData = new Property(7, String.class, "stateData", false, "STATE_DATA");
        public final static Property IsFavourite = new Property(8, boolean.class, "isFavourite", false, "isFavourite");
        public final static Property IsOnline = new Property(9, boolean.class, "isOnline", false, "isOnline");
        public final static Property IsOpen = new Property(10, boolean.class, "isOpen", false, "isOpen");
        public final static Property StateType = new Property(11, int.class, "stateType", false, "stateType");
        public final static Property ImageUrl = new Property(12, String.class, "imageUrl", false, "imageUrl");
        public final static Property IsDisable = new Property(13, boolean.class, "isDisable", false, "isDisable");
        public final static Property IsSwitch = new Property(14, boolean.class, "isSwitch", false, "isSwitch");
        public final static Property Pos = new Property(15, int.class, "pos", false, "pos");
        public final static Property ProductModel = new Property(16, String.class, "productModel", false, "productModel");
        public final static Property HouseSerialNo = new Property(17, String.class, "houseSerialNo", false, "houseSerialNo");
        public final static Property HouseName = new Property(18, String.class, "houseName", false, "houseName");
        public final static Property LinkType = new Property(19, int.class, "linkType", false, "linkType");
        public final static Property RoomSerialNo = new Property(20, String.class, "roomSerialNo", false, "roomSerialNo");
        public final static Property RoomName = new Property(21, String.class, "roomName", false, "roomName");
        /**
         * Both the property and the column use the spelling floorSerilaNo; queries must use this
         * constant to match.
         */
        public final static Property FloorSerilaNo = new Property(22, String.class, "floorSerilaNo", false, "floorSerilaNo");
        public final static Property FloorName = new Property(23, String.class, "floorName", false, "floorName");
    }

    /**
     * One converter instance per DAO, shared by both bindValues overloads and both readEntity
     * methods.
     */
    private final DeviceStatePropertyConverter stateDataConverter = new DeviceStatePropertyConverter();

    public DeviceBeanDao(DaoConfig config) {
        super(config);
    }

    public DeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, it fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns hold the primitive fields, which bindValues always binds, so
        // inserts through this DAO never leave them empty. _id AUTOINCREMENT assigns the key when
        // id is unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"serialNo\" TEXT ," + // 1: serialNo
                "\"controllerId\" TEXT ," + // 2: controllerId
                "\"sort\" INTEGER NOT NULL ," + // 3: sort
                "\"deviceType\" TEXT ," + // 4: deviceType
                "\"deviceMac\" TEXT ," + // 5: deviceMac
                "\"name\" TEXT ," + // 6: name
                "\"STATE_DATA\" TEXT ," + // 7: stateData
                "\"isFavourite\" INTEGER NOT NULL ," + // 8: isFavourite
                "\"isOnline\" INTEGER NOT NULL ," + // 9: isOnline
                "\"isOpen\" INTEGER NOT NULL ," + // 10: isOpen
                "\"stateType\" INTEGER NOT NULL ," + // 11: stateType
                "\"imageUrl\" TEXT ," + // 12: imageUrl
                "\"isDisable\" INTEGER NOT NULL ," + // 13: isDisable
                "\"isSwitch\" INTEGER NOT NULL ," + // 14: isSwitch
                "\"pos\" INTEGER NOT NULL ," + // 15: pos
                "\"productModel\" TEXT ," + // 16: productModel
                "\"houseSerialNo\" TEXT ," + // 17: houseSerialNo
                "\"houseName\" TEXT ," + // 18: houseName
                "\"linkType\" INTEGER NOT NULL ," + // 19: linkType
                "\"roomSerialNo\" TEXT ," + // 20: roomSerialNo
                "\"roomName\" TEXT ," + // 21: roomName
                "\"floorSerilaNo\" TEXT ," + // 22: floorSerilaNo
                "\"floorName\" TEXT)"); // 23: floorName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails if the table is absent; DaoMaster.DevOpenHelper
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceBean entity) {
        // Bindings stay on a statement until cleared. Clearing them makes each nullable field
        // skipped below a NULL rather than the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound so SQLite assigns a new key; a set id is written as
        // that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(2, serialNo);
        }

        String controllerId = entity.getControllerId();
        if (controllerId != null) {
            stmt.bindString(3, controllerId);
        }

        // sort is a primitive int and is bound without a check, so a device whose sort was never
        // set is stored as 0.
        stmt.bindLong(4, entity.getSort());

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(5, deviceType);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(6, deviceMac);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        // A null stateData leaves parameter 8 as NULL and the converter is not called; otherwise
        // the converter's text form is stored.
        DeviceState stateData = entity.getStateData();
        if (stateData != null) {
            stmt.bindString(8, stateDataConverter.convertToDatabaseValue(stateData));
        }

        // These primitive booleans are always stored as 1 or 0, never NULL.
        stmt.bindLong(9, entity.getIsFavourite() ? 1L : 0L);

        stmt.bindLong(10, entity.getIsOnline() ? 1L : 0L);

        stmt.bindLong(11, entity.getIsOpen() ? 1L : 0L);

        // stateType is ordinal 11 and goes to parameter 12; the shift by one holds for every
        // column.
        stmt.bindLong(12, entity.getStateType());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(13, imageUrl);
        }

        stmt.bindLong(14, entity.getIsDisable() ? 1L : 0L);

        stmt.bindLong(15, entity.getIsSwitch() ? 1L : 0L);

        // pos, like sort, is a primitive and is written even when it is 0.
        stmt.bindLong(16, entity.getPos());

        String productModel = entity.getProductModel();
        if (productModel != null) {
            stmt.bindString(17, productModel);
        }

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(18, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(19, houseName);
        }

        // linkType is ordinal 19 and goes to parameter 20.
        stmt.bindLong(20, entity.getLinkType());

        String roomSerialNo = entity.getRoomSerialNo();
        if (roomSerialNo != null) {
            stmt.bindString(21, roomSerialNo);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(22, roomName);
        }

        String floorSerilaNo = entity.getFloorSerilaNo();
        if (floorSerilaNo != null) {
            stmt.bindString(23, floorSerilaNo);
        }

        // Parameter 24 is the last one and matches the twenty-fourth column in createTable.
        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(24, floorName);
        }
    }

    /**
     * Same binding for paths that pass a plain Android SQLiteStatement. It must stay identical to
     * the overload above, or a row would be stored differently depending on which path wrote it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(2, serialNo);
        }

        String controllerId = entity.getControllerId();
        if (controllerId != null) {
            stmt.bindString(3, controllerId);
        }

        // sort and the other primitive fields are bound unconditionally here too.
        stmt.bindLong(4, entity.getSort());

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(5, deviceType);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(6, deviceMac);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        // stateData goes through the same converter, and a null value is left as NULL.
        DeviceState stateData = entity.getStateData();
        if (stateData != null) {
            stmt.bindString(8, stateDataConverter.convertToDatabaseValue(stateData));
        }

        stmt.bindLong(9, entity.getIsFavourite() ? 1L : 0L);

        stmt.bindLong(10, entity.getIsOnline() ? 1L : 0L);

        stmt.bindLong(11, entity.getIsOpen() ? 1L : 0L);

        stmt.bindLong(12, entity.getStateType());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(13, imageUrl);
        }

        stmt.bindLong(14, entity.getIsDisable() ? 1L : 0L);

        stmt.bindLong(15, entity.getIsSwitch() ? 1L : 0L);

        stmt.bindLong(16, entity.getPos());

        String productModel = entity.getProductModel();
        if (productModel != null) {
            stmt.bindString(17, productModel);
        }

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(18, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(19, houseName);
        }

        // linkType is again parameter 20, matching the overload above.
        stmt.bindLong(20, entity.getLinkType());

        String roomSerialNo = entity.getRoomSerialNo();
        if (roomSerialNo != null) {
            stmt.bindString(21, roomSerialNo);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(22, roomName);
        }

        String floorSerilaNo = entity.getFloorSerilaNo();
        if (floorSerilaNo != null) {
            stmt.bindString(23, floorSerilaNo);
        }

        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(24, floorName);
        }
    }

    /**
     * Reads only the key column at the start of this entity's columns in the cursor row; offset
     * can be non-zero when other columns come first.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must follow
        // the column order. Nullable columns are checked with isNull, and primitive ones are read
        // directly because NOT NULL guarantees a value. For example, a stored isFavourite of 1
        // gives getShort(offset+8) = 1, which is true.
        DeviceBean entity = new DeviceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serialNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // controllerId
            cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceMac
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : stateDataConverter.convertToEntityProperty(cursor.getString(offset + 7)), // stateData
            cursor.getShort(offset + 8) != 0, // isFavourite
            cursor.getShort(offset + 9) != 0, // isOnline
            cursor.getShort(offset + 10) != 0, // isOpen
            cursor.getInt(offset + 11), // stateType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imageUrl
            cursor.getShort(offset + 13) != 0, // isDisable
            cursor.getShort(offset + 14) != 0, // isSwitch
            cursor.getInt(offset + 15), // pos
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // productModel
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // houseSerialNo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // houseName
            cursor.getInt(offset + 19), // linkType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // roomSerialNo
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // roomName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // floorSerilaNo
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // floorName
        );
        // The returned object has every column filled, so hasKey is true for it.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceBean entity, int offset) {
        // Refreshes an existing object in place, with the same NULL handling as the constructor
        // path, so an instance already held elsewhere is updated rather than replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setControllerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setDeviceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL STATE_DATA cell gives null without calling the converter; only stored text is
        // parsed back into a DeviceState.
        entity.setStateData(cursor.isNull(offset + 7) ? null : stateDataConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        // getShort != 0 turns any non-zero stored value into true.
        entity.setIsFavourite(cursor.getShort(offset + 8) != 0);
        entity.setIsOnline(cursor.getShort(offset + 9) != 0);
        entity.setIsOpen(cursor.getShort(offset + 10) != 0);
        entity.setStateType(cursor.getInt(offset + 11));
        entity.setImageUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsDisable(cursor.getShort(offset + 13) != 0);
        entity.setIsSwitch(cursor.getShort(offset + 14) != 0);
        entity.setPos(cursor.getInt(offset + 15));
        entity.setProductModel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHouseSerialNo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHouseName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLinkType(cursor.getInt(offset + 19));
        entity.setRoomSerialNo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRoomName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFloorSerilaNo(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFloorName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, SQLite's row id is the _id value, so it becomes the
        // entity's id. Later updates and deletes find the row by it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceBean entity) {
        // True once the entity has been inserted or loaded. The entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh existing entities through the three-argument
        // readEntity above.
        return true;
    }

}
