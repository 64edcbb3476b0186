/*
 * Maps Server objects to rows of the SERVER table. Unlike CountryDao, the key is a text ID that
 * the entity already carries, so updateKeyAfterInsert ignores the SQLite row id and returns the
 * entity's own id. bindValues writes five parameters in column order, and readEntity reads them
 * back from offset+0 to offset+4, turning the integer kingdoms column into a boolean. The
 * Properties ordinals, the createTable columns and the bind and read indexes must all agree.
 */
package com.renvora.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SERVER".
 */
public class ServerDao extends AbstractDao<Server, String> {

    public static final String TABLENAME = "SERVER";

    /**
     * Properties of entity Server.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named "ID" and holds text, not the integer "_id" that CountryDao uses.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Country_id = new Property(1, Long.class, "country_id", false, "COUNTRY_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property DisplayedName = new Property(3, String.class, "displayedName", false, "DISPLAYED_NAME");
        /**
         * The boolean is stored as INTEGER in a NOT NULL column, which is why the bind and read
         * methods never treat it as nullable.
         */
        public final static Property Kingdoms = new Property(4, boolean.class, "kingdoms", false, "KINGDOMS");
    }

    public ServerDao(DaoConfig config) {
        super(config);
    }

    public ServerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The ID column is NOT NULL, and bindValues leaves parameter 1 as NULL when the id is
        // null, so inserting a Server without an id fails on this constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"COUNTRY_ID\" INTEGER," + // 1: country_id
                "\"URL\" TEXT," + // 2: url
                "\"DISPLAYED_NAME\" TEXT," + // 3: displayedName
                "\"KINGDOMS\" INTEGER NOT NULL );"); // 4: kingdoms
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Server entity) {
        // This clears values left from an earlier entity, so a null url or displayedName is
        // written as NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        Long country_id = entity.getCountry_id();
        if (country_id != null) {
            stmt.bindLong(2, country_id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String displayedName = entity.getDisplayedName();
        if (displayedName != null) {
            stmt.bindString(4, displayedName);
        }
        // This value is always bound because its column is NOT NULL: true is written as 1 and
        // false as 0.
        stmt.bindLong(5, entity.isKingdoms() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Server entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text from the first column of the entity's range.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Server readEntity(Cursor cursor, int offset) {
        // The kingdoms column is read as a short, and any non-zero value counts as true: 1 gives
        // true and 0 gives false. No null check is made because the column is NOT NULL.
        return new Server(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // country_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayedName
                cursor.getShort(offset + 4) != 0 // kingdoms
        );
    }

    @Override
    public void readEntity(Cursor cursor, Server entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCountry_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayedName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKingdoms(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(Server entity, long rowId) {
        // The text key was already set before the insert, so the row id is not used. Inserting a
        // server with id "ts1-gb" returns "ts1-gb" whatever row id SQLite gave it.
        return entity.getId();
    }

    @Override
    public String getKey(Server entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Server entity) {
        // A null entity throws NullPointerException here, while getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
