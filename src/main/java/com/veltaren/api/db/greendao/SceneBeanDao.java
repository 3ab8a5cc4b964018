/*
 * Maps SceneBean objects to the SQLite table SCENE_BEAN through greenDAO's AbstractDao, with a
 * Long key in _id and twelve data columns. Unlike the other bean tables, its column names are
 * upper-case with underscores, and it mixes nullable text with NOT NULL integers that hold two
 * booleans and four int fields. bindValues turns an entity into parameters. readKey and readEntity
 * decode cursor rows, and updateKeyAfterInsert copies the generated id back. The Properties
 * ordinals, createTable's column order, bind indices and cursor positions all encode the same
 * thirteen columns and must change together.
 */
package com.veltaren.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veltaren.api.db.entity.SceneBean;

/**
 * DAO for table "SCENE_BEAN", in the shape greenDAO generates.
 */
public class SceneBeanDao extends AbstractDao<SceneBean, Long> {

    /**
     * CREATE and DROP below spell this name out again, so all three must match.
     */
    public static final String TABLENAME = "SCENE_BEAN";

    /**
     * Properties of entity SceneBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at n+1 and read at offset+n. For example, RoomName (ordinal 12) binds
         * at 13 and reads at offset+12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column name here is SERIAL_NO, not serialNo. QueryBuilder uses this string, so it
         * must match the column created below.
         */
        public final static Property SerialNo = new Property(1, String.class, "serialNo", false, "SERIAL_NO");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        /**
         * Booleans have no SQL type of their own and are kept in an INTEGER column as 0 or 1.
         */
        public final static Property IsFavourite = new Property(4, boolean.class, "isFavourite", false, "IS_FAVOURITE");
        public final static Property IsHide = new Property(5, boolean.class, "isHide", false, "IS_HIDE");
        /**
         * sceneType, sort and linkType are primitive ints backed by NOT NULL columns, so they
         * always have a value.
         */
        public final static Property SceneType = new Property(6, int.class, "sceneType", false, "SCENE_TYPE");
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property HouseSerialNo = new Property(8, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");
        public final static Property HouseName = new Property(9, String.class, "houseName", false, "HOUSE_NAME");
        public final static Property LinkType = new Property(10, int.class, "linkType", false, "LINK_TYPE");
        public final static Property RoomSerialNo = new Property(11, String.class, "roomSerialNo", false, "ROOM_SERIAL_NO");
        public final static Property RoomName = new Property(12, String.class, "roomName", false, "ROOM_NAME");
    }

    public SceneBeanDao(DaoConfig config) {
        super(config);
    }

    public SceneBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns are exactly the ones whose Java fields are primitives. bindValues
        // writes them unconditionally, so inserts never leave them empty.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERIAL_NO\" TEXT ," + // 1: serialNo
                "\"NAME\" TEXT ," + // 2: name
                "\"IMAGE\" TEXT ," + // 3: image
                "\"IS_FAVOURITE\" INTEGER NOT NULL ," + // 4: isFavourite
                "\"IS_HIDE\" INTEGER NOT NULL ," + // 5: isHide
                "\"SCENE_TYPE\" INTEGER NOT NULL ," + // 6: sceneType
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"HOUSE_SERIAL_NO\" TEXT ," + // 8: houseSerialNo
                "\"HOUSE_NAME\" TEXT ," + // 9: houseName
                "\"LINK_TYPE\" INTEGER NOT NULL ," + // 10: linkType
                "\"ROOM_SERIAL_NO\" TEXT ," + // 11: roomSerialNo
                "\"ROOM_NAME\" TEXT)"); // 12: roomName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SceneBean entity) {
        // Clearing is required because skipped null text fields would otherwise keep whatever the
        // statement held before.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, letting SQLite assign the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(2, serialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }

        // true is stored as 1 and false as 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(5, entity.getIsFavourite() ? 1L : 0L);

        stmt.bindLong(6, entity.getIsHide() ? 1L : 0L);

        // These int fields are bound without a null check, since primitives cannot be null.
        stmt.bindLong(7, entity.getSceneType());

        stmt.bindLong(8, entity.getSort());

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(9, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(10, houseName);
        }

        // linkType sits at 11 between two text columns, so its index is easy to shift by mistake
        // when columns are added.
        stmt.bindLong(11, entity.getLinkType());

        String roomSerialNo = entity.getRoomSerialNo();
        if (roomSerialNo != null) {
            stmt.bindString(12, roomSerialNo);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(13, roomName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SceneBean entity) {
        // This is the SQLiteStatement twin of the overload above; the thirteen indices must stay
        // identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(2, serialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }

        stmt.bindLong(5, entity.getIsFavourite() ? 1L : 0L);

        stmt.bindLong(6, entity.getIsHide() ? 1L : 0L);

        stmt.bindLong(7, entity.getSceneType());

        stmt.bindLong(8, entity.getSort());

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(9, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(10, houseName);
        }

        stmt.bindLong(11, entity.getLinkType());

        String roomSerialNo = entity.getRoomSerialNo();
        if (roomSerialNo != null) {
            stmt.bindString(12, roomSerialNo);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(13, roomName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SceneBean readEntity(Cursor cursor, int offset) {
        // Text columns are checked for NULL, but the integer columns are read directly because
        // they are NOT NULL. With offset 0, isFavourite comes from column 4, and a stored 2 would
        // also read as true.
        SceneBean entity = new SceneBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serialNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.getShort(offset + 4) != 0, // isFavourite
            cursor.getShort(offset + 5) != 0, // isHide
            cursor.getInt(offset + 6), // sceneType
            cursor.getInt(offset + 7), // sort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // houseSerialNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // houseName
            cursor.getInt(offset + 10), // linkType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // roomSerialNo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // roomName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SceneBean entity, int offset) {
        // This refreshes an existing instance in place, using the same positions as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // This uses the same rule for booleans as the constructor path: zero means false and
        // anything else means true.
        entity.setIsFavourite(cursor.getShort(offset + 4) != 0);
        entity.setIsHide(cursor.getShort(offset + 5) != 0);
        entity.setSceneType(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setHouseSerialNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHouseName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLinkType(cursor.getInt(offset + 10));
        entity.setRoomSerialNo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRoomName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(SceneBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's insert row id is the _id value, so the
        // entity gets its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SceneBean entity) {
        // This returns null both when entity is null and when it has not been saved yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SceneBean entity) {
        // With no null guard, a null entity throws NullPointerException. A false result marks an
        // unsaved scene.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class alter existing SceneBean instances, as the key write-back and
        // in-place read need.
        return true;
    }

}
