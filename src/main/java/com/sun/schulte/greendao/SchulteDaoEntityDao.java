/*
 * Maps SchulteDaoEntity to the SCHULTE_DAO_ENTITY table for greenDAO. Each entry in Properties
 * carries an index, which is the column's position in createTable, the bind slot minus one and the
 * cursor offset; all four must change together. Writes go through bindValues, which leaves null
 * strings and a null id unbound so SQL NULL is stored. Reads go through readEntity, which turns
 * NULL back into null for the nullable columns. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity.
 */
package com.sun.schulte.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.sun.schulte.bean.SchulteDaoEntity;

/**
 * DAO for table "SCHULTE_DAO_ENTITY".
 */
public class SchulteDaoEntityDao extends AbstractDao<SchulteDaoEntity, Long> {

    public static final String TABLENAME = "SCHULTE_DAO_ENTITY";

    /**
     * Properties of entity SchulteDaoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true argument marks Id as the primary key; it is the only property marked that way.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        /**
         * Primitive long and int properties are NOT NULL in createTable because the entity cannot
         * hold null for them.
         */
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property SchulteRow = new Property(3, int.class, "schulteRow", false, "SCHULTE_ROW");
        public final static Property SchulteType = new Property(4, String.class, "schulteType", false, "SCHULTE_TYPE");
        public final static Property RefreshType = new Property(5, String.class, "refreshType", false, "REFRESH_TYPE");
        public final static Property CompleteType = new Property(6, String.class, "completeType", false, "COMPLETE_TYPE");
        public final static Property CompleteTime = new Property(7, long.class, "completeTime", false, "COMPLETE_TIME");
        public final static Property Timestamp = new Property(8, long.class, "timestamp", false, "TIMESTAMP");
    }


    public SchulteDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public SchulteDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table;
        // DaoMaster.OpenHelper passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions used by bindValues and readEntity.
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHULTE_DAO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"SCHULTE_ROW\" INTEGER NOT NULL ," + // 3: schulteRow
                "\"SCHULTE_TYPE\" TEXT," + // 4: schulteType
                "\"REFRESH_TYPE\" TEXT," + // 5: refreshType
                "\"COMPLETE_TYPE\" TEXT," + // 6: completeType
                "\"COMPLETE_TIME\" INTEGER NOT NULL ," + // 7: completeTime
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 8: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHULTE_DAO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchulteDaoEntity entity) {
        // Clearing comes first because a null field skips its bind. Without the clear, a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite chooses the key on insert.
            stmt.bindLong(1, id);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        // userId and schulteRow are primitives and always bound; an entity built with the
        // no-argument constructor stores 0 for both.
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getSchulteRow());
        String schulteType = entity.getSchulteType();
        if (schulteType != null) {
            stmt.bindString(5, schulteType);
        }
        String refreshType = entity.getRefreshType();
        if (refreshType != null) {
            stmt.bindString(6, refreshType);
        }
        String completeType = entity.getCompleteType();
        if (completeType != null) {
            stmt.bindString(7, completeType);
        }
        stmt.bindLong(8, entity.getCompleteTime());
        stmt.bindLong(9, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SchulteDaoEntity entity) {
        // The same binding as the DatabaseStatement version above, for the platform
        // SQLiteStatement; the two must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getSchulteRow());
        String schulteType = entity.getSchulteType();
        if (schulteType != null) {
            stmt.bindString(5, schulteType);
        }
        String refreshType = entity.getRefreshType();
        if (refreshType != null) {
            stmt.bindString(6, refreshType);
        }
        String completeType = entity.getCompleteType();
        if (completeType != null) {
            stmt.bindString(7, completeType);
        }
        stmt.bindLong(8, entity.getCompleteTime());
        stmt.bindLong(9, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; for a plain query it is 0, so
        // _id is read from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SchulteDaoEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, and NOT NULL columns are read directly. The
        // nine values go to the constructor in column order 0 to 8.
        SchulteDaoEntity entity = new SchulteDaoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.getLong(offset + 2), // userId
            cursor.getInt(offset + 3), // schulteRow
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // schulteType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // refreshType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // completeType
            cursor.getLong(offset + 7), // completeTime
            cursor.getLong(offset + 8) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SchulteDaoEntity entity, int offset) {
        // Refills an existing entity in place, using the same column order as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setSchulteRow(cursor.getInt(offset + 3));
        entity.setSchulteType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRefreshType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompleteType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompleteTime(cursor.getLong(offset + 7));
        entity.setTimestamp(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SchulteDaoEntity entity, long rowId) {
        // Writing the row id back lets hasKey and later updates or deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SchulteDaoEntity entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SchulteDaoEntity entity) {
        // True once the entity has been inserted or read from the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() to rewrite a stored row by its id.
        return true;
    }
    
}
