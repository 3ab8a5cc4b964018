/*
 * Maps FloorBean objects to rows of the SQLite table FLOOR_BEAN through greenDAO's AbstractDao,
 * keyed by a Long stored in column _id. Four places describe the same six columns and must change
 * together: the column order in createTable, the ordinals in Properties, the 1-based indices in
 * bindValues, and the cursor positions in readEntity. Writes pass from the entity through
 * bindValues into a statement. Reads pass from a cursor through readKey or readEntity back to an
 * entity. After an insert, the base class hands the new row id to updateKeyAfterInsert.
 */
package com.veltaren.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veltaren.api.db.entity.FloorBean;

/**
 * DAO for table "FLOOR_BEAN", in the shape greenDAO generates.
 */
public class FloorBeanDao extends AbstractDao<FloorBean, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal, so renaming the table
     * means editing those strings too.
     */
    public static final String TABLENAME = "FLOOR_BEAN";

    /**
     * Properties of entity FloorBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Ordinal n is bound at index n+1 and read at cursor position offset+n. For
         * example, FloorId (ordinal 1) is bound at 2 and read at offset+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FloorId = new Property(1, String.class, "floorId", false, "floorId");
        public final static Property SerialNo = new Property(2, String.class, "serialNo", false, "serialNo");
        public final static Property HouseId = new Property(3, String.class, "houseId", false, "houseId");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "nickName");
        /**
         * The field is a primitive int, so it can never be null, which matches the NOT NULL
         * column.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "type");
    }

    public FloorBeanDao(DaoConfig config) {
        super(config);
    }

    public FloorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes a repeated call on an existing table a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FLOOR_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"floorId\" TEXT ," + // 1: floorId
                "\"serialNo\" TEXT ," + // 2: serialNo
                "\"houseId\" TEXT ," + // 3: houseId
                "\"nickName\" TEXT ," + // 4: nickName
                "\"type\" INTEGER NOT NULL)"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FLOOR_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FloorBean entity) {
        // SQLite keeps old bindings when a statement is reused, so without clearing, a null field
        // here would insert the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String floorId = entity.getFloorId();
        if (floorId != null) {
            stmt.bindString(2, floorId);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(4, houseId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        // This is bound unconditionally because the column is NOT NULL and the getter returns a
        // primitive.
        stmt.bindLong(6, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FloorBean entity) {
        // This overload serves Android's SQLiteStatement directly; it must bind the same indices
        // as the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String floorId = entity.getFloorId();
        if (floorId != null) {
            stmt.bindString(2, floorId);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(4, houseId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FloorBean readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so this entity can sit anywhere in a wider row. With
        // offset 3, id comes from column 3 and type from column 8.
        FloorBean entity = new FloorBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // floorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serialNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // houseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FloorBean entity, int offset) {
        // This refills an existing instance in place, using the same positions as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFloorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHouseId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(FloorBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY, SQLite's row id is the _id value, so storing it here makes
        // hasKey true for this entity afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FloorBean entity) {
        // This returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FloorBean entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write into existing instances, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }

}
