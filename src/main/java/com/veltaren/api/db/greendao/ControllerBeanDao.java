/*
 * Maps ControllerBean objects to rows of CONTROLLER_BEAN and back. Properties lists eighteen
 * columns by ordinal, and createTable lays them out in that order. bindValues writes field n to
 * parameter n+1, and both readEntity methods read field n from cursor offset+n, so all four must
 * change together. localId is the autoincrement key: updateKeyAfterInsert fills it from the new
 * row id, and getKey and hasKey report it. Every field is a nullable wrapper, so a null field is
 * stored as SQL NULL and reads back as null.
 */
package com.veltaren.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veltaren.api.db.entity.ControllerBean;

/**
 * DAO for table "CONTROLLER_BEAN", in the shape greenDAO generates.
 */
public class ControllerBeanDao extends AbstractDao<ControllerBean, Long> {

    /**
     * createTable and dropTable spell the table name out again in their SQL, so renaming the table
     * means changing those strings too.
     */
    public static final String TABLENAME = "CONTROLLER_BEAN";

    /**
     * Properties of entity ControllerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, localId, is the primary key (the true flag) stored in _id. The id at ordinal
         * 1 is only a text column and is not the key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property SerialNo = new Property(2, String.class, "serialNo", false, "serialNo");
        public final static Property MasterSerialNo = new Property(3, String.class, "masterSerialNo", false, "masterSerialNo");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property ProductModel = new Property(5, String.class, "productModel", false, "productModel");
        public final static Property DeviceMac = new Property(6, String.class, "deviceMac", false, "deviceMac");
        public final static Property ProductInfoSerialNo = new Property(7, String.class, "productInfoSerialNo", false, "productInfoSerialNo");
        public final static Property IsDisable = new Property(8, Boolean.class, "isDisable", false, "isDisable");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "imageUrl");
        /**
         * From here on the column names are upper-case with underscores (VERSION, IP, IS_SLAVE),
         * while earlier ones keep the field spelling. Queries should use these constants rather
         * than guess a column name.
         */
        public final static Property Version = new Property(10, String.class, "version", false, "VERSION");
        public final static Property Ip = new Property(11, String.class, "ip", false, "IP");
        public final static Property IsSlave = new Property(12, Boolean.class, "isSlave", false, "IS_SLAVE");
        public final static Property StateType = new Property(13, Integer.class, "stateType", false, "STATE_TYPE");
        public final static Property SeriesNumber = new Property(14, String.class, "seriesNumber", false, "SERIES_NUMBER");
        public final static Property SeriesName = new Property(15, String.class, "seriesName", false, "SERIES_NAME");
        public final static Property LatestVersion = new Property(16, String.class, "latestVersion", false, "LATEST_VERSION");
        public final static Property CodeNo = new Property(17, String.class, "codeNo", false, "CODE_NO");
    }

    public ControllerBeanDao(DaoConfig config) {
        super(config);
    }

    public ControllerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this can run on a database that may already hold the table; with
        // false, a second call fails with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite pick the key when localId is left
        // unbound, and it never reuses the id of a deleted row. Booleans are kept in INTEGER
        // columns because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTROLLER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"id\" TEXT ," + // 1: id
                "\"serialNo\" TEXT ," + // 2: serialNo
                "\"masterSerialNo\" TEXT ," + // 3: masterSerialNo
                "\"name\" TEXT ," + // 4: name
                "\"productModel\" TEXT ," + // 5: productModel
                "\"deviceMac\" TEXT ," + // 6: deviceMac
                "\"productInfoSerialNo\" TEXT ," + // 7: productInfoSerialNo
                "\"isDisable\" INTEGER ," + // 8: isDisable
                "\"imageUrl\" TEXT ," + // 9: imageUrl
                "\"VERSION\" TEXT ," + // 10: version
                "\"IP\" TEXT ," + // 11: ip
                "\"IS_SLAVE\" INTEGER ," + // 12: isSlave
                "\"STATE_TYPE\" INTEGER ," + // 13: stateType
                "\"SERIES_NUMBER\" TEXT ," + // 14: seriesNumber
                "\"SERIES_NAME\" TEXT ," + // 15: seriesName
                "\"LATEST_VERSION\" TEXT ," + // 16: latestVersion
                "\"CODE_NO\" TEXT)"); // 17: codeNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails when the table is absent; DaoMaster.DevOpenHelper
        // passes true when it rebuilds the schema.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTROLLER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ControllerBean entity) {
        // Bindings on a statement stay until they are cleared. Without this, a field skipped below
        // because it is null would keep the value bound for the previous entity instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null localId leaves parameter 1 unbound, so SQLite assigns a new key on insert; a set
        // localId is written as that exact key.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        // Each parameter index is one more than the Property ordinal: id has ordinal 1 and goes to
        // parameter 2, and codeNo has ordinal 17 and goes to 18.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String masterSerialNo = entity.getMasterSerialNo();
        if (masterSerialNo != null) {
            stmt.bindString(4, masterSerialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String productModel = entity.getProductModel();
        if (productModel != null) {
            stmt.bindString(6, productModel);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(7, deviceMac);
        }

        String productInfoSerialNo = entity.getProductInfoSerialNo();
        if (productInfoSerialNo != null) {
            stmt.bindString(8, productInfoSerialNo);
        }

        // A Boolean is stored as 1 or 0. A null isDisable stays unbound and the column holds NULL,
        // which readEntity turns back into null rather than false.
        Boolean isDisable = entity.getIsDisable();
        if (isDisable != null) {
            stmt.bindLong(9, isDisable ? 1L : 0L);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(12, ip);
        }

        // isSlave follows the same rule as isDisable: true is 1, false is 0, and null is NULL.
        Boolean isSlave = entity.getIsSlave();
        if (isSlave != null) {
            stmt.bindLong(13, isSlave ? 1L : 0L);
        }

        // stateType is widened from Integer to long for binding; readEntity reads it back with
        // getInt.
        Integer stateType = entity.getStateType();
        if (stateType != null) {
            stmt.bindLong(14, stateType);
        }

        String seriesNumber = entity.getSeriesNumber();
        if (seriesNumber != null) {
            stmt.bindString(15, seriesNumber);
        }

        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(16, seriesName);
        }

        String latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindString(17, latestVersion);
        }

        // Parameter 18 is the last one and matches the eighteenth column in createTable; a column
        // added there needs a parameter 19 here.
        String codeNo = entity.getCodeNo();
        if (codeNo != null) {
            stmt.bindString(18, codeNo);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, for greenDAO paths that pass a
     * plain Android SQLiteStatement. The two bodies must stay identical, or a row would be stored
     * differently depending on which path wrote it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ControllerBean entity) {
        stmt.clearBindings();

        // Parameter 1 is again the key, left unbound when localId is null so that the insert gets
        // a fresh autoincrement value.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(3, serialNo);
        }

        String masterSerialNo = entity.getMasterSerialNo();
        if (masterSerialNo != null) {
            stmt.bindString(4, masterSerialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String productModel = entity.getProductModel();
        if (productModel != null) {
            stmt.bindString(6, productModel);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(7, deviceMac);
        }

        String productInfoSerialNo = entity.getProductInfoSerialNo();
        if (productInfoSerialNo != null) {
            stmt.bindString(8, productInfoSerialNo);
        }

        // Booleans follow the same 1, 0 or NULL rule as in the overload above.
        Boolean isDisable = entity.getIsDisable();
        if (isDisable != null) {
            stmt.bindLong(9, isDisable ? 1L : 0L);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(12, ip);
        }

        Boolean isSlave = entity.getIsSlave();
        if (isSlave != null) {
            stmt.bindLong(13, isSlave ? 1L : 0L);
        }

        // Any change to a column's parameter index must be made here and in the DatabaseStatement
        // overload at the same time.
        Integer stateType = entity.getStateType();
        if (stateType != null) {
            stmt.bindLong(14, stateType);
        }

        String seriesNumber = entity.getSeriesNumber();
        if (seriesNumber != null) {
            stmt.bindString(15, seriesNumber);
        }

        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(16, seriesName);
        }

        String latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindString(17, latestVersion);
        }

        String codeNo = entity.getCodeNo();
        if (codeNo != null) {
            stmt.bindString(18, codeNo);
        }
    }

    /**
     * Reads only the key column. offset is where this entity's columns begin in the cursor row,
     * and it can be non-zero when other columns come first.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ControllerBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must follow
        // the column order. Each cell is checked with isNull first because the cursor getters
        // would otherwise turn a NULL into 0. For example, isDisable at offset+8 reads stored 1 as
        // true, 0 as false and NULL as null.
        ControllerBean entity = new ControllerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serialNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // masterSerialNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productModel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceMac
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productInfoSerialNo
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isDisable
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // version
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ip
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isSlave
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // stateType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // seriesNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // seriesName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // latestVersion
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // codeNo
        );
        // The returned object has every column filled, including localId, so hasKey is true for
        // it.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ControllerBean entity, int offset) {
        // Refreshes an existing object in place, column by column, with the same NULL handling, so
        // an instance already held elsewhere is updated rather than replaced.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMasterSerialNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductInfoSerialNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getShort != 0 treats any non-zero integer as true, so a stored 2 still reads as true.
        entity.setIsDisable(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIp(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsSlave(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        // stateType is read with getInt, the inverse of the long bind; values outside int range
        // would not come back intact.
        entity.setStateType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSeriesNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSeriesName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLatestVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCodeNo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(ControllerBean entity, long rowId) {
        // For a table whose key is INTEGER PRIMARY KEY, SQLite's row id equals _id, so it is
        // copied into localId. Later updates and deletes find the row by that value.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ControllerBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ControllerBean entity) {
        // True once the entity has been inserted or loaded. The entity must not be null here.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh existing entities through the three-argument
        // readEntity above.
        return true;
    }

}
