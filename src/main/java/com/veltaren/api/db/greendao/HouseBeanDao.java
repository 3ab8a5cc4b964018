/*
 * Stores HouseBean objects in the SQLite table HOUSE_BEAN through greenDAO's AbstractDao, using a
 * Long key in _id and three nullable text columns. bindValues turns an entity into statement
 * parameters. readKey and readEntity turn a cursor row back into a key or an entity.
 * updateKeyAfterInsert writes the generated id back after an insert. The column order in
 * createTable, the Properties ordinals, the bind indices and the cursor positions all have to
 * agree.
 */
package com.veltaren.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veltaren.api.db.entity.HouseBean;

/**
 * DAO for table "HOUSE_BEAN", in the shape greenDAO generates.
 */
public class HouseBeanDao extends AbstractDao<HouseBean, Long> {

    /**
     * The same name is written out literally in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "HOUSE_BEAN";

    /**
     * Properties of entity HouseBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to bind index n+1 and cursor position offset+n. For example, Name
         * (ordinal 3) binds at 4 and reads at offset+3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HouseId = new Property(1, String.class, "houseId", false, "houseId");
        public final static Property SerialNo = new Property(2, String.class, "serialNo", false, "serialNo");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
    }

    public HouseBeanDao(DaoConfig config) {
        super(config);
    }

    public HouseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column besides _id is plain TEXT with no NOT NULL, so any of them may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HOUSE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"houseId\" TEXT ," + // 1: houseId
                "\"serialNo\" TEXT ," + // 2: serialNo
                "\"name\" TEXT)"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOUSE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HouseBean entity) {
        // Clearing first matters because parameters skipped below for null fields would otherwise
        // keep the prior entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // With id null, _id is inserted as NULL and SQLite picks the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(2, houseId);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HouseBean entity) {
        // This mirrors the DatabaseStatement overload for Android's own statement type; both must
        // use identical indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(2, houseId);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column returns null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HouseBean readEntity(Cursor cursor, int offset) {
        // All four columns are checked for NULL, so a row with missing text yields null fields
        // rather than empty strings. With offset 2, name is read from column 5.
        HouseBean entity = new HouseBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // houseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serialNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HouseBean entity, int offset) {
        // This updates an existing object in place rather than allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHouseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HouseBean entity, long rowId) {
        // The insert's row id equals _id here, because an INTEGER PRIMARY KEY aliases SQLite's
        // rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HouseBean entity) {
        // This returns null for a null entity as well as for an entity that has not been inserted
        // yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HouseBean entity) {
        // There is no null guard, so passing null throws NullPointerException. A false result
        // marks an entity that has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // This allows the base class to modify existing entities, for the key write-back and
        // in-place reads.
        return true;
    }

}
