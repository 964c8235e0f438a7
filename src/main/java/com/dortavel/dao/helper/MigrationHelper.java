/*
 * Brings the tables of the given DAO classes up to the schema their code declares, one class at a
 * time in argument order. Each table's name and columns come from a DaoConfig. The static
 * dropTable and createTable are called through reflection, so each DAO class must declare both
 * with a (Database, boolean) signature. Rows are copied back column by column from the snapshot.
 */
package com.dortavel.dao.helper;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rebuilds tables for a new schema and keeps their rows: each table is copied to a temporary
 * one, recreated, and the columns both versions have are copied back (new NOT NULL columns get 0).
 */
public class MigrationHelper {
    /**
     * Lazily created shared instance; the class holds no other state.
     */
    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            // For table postImage the snapshot is postImage_temp; any leftover table with that
            // name is dropped before the copy.
            String temp = table + "_temp";
            boolean exists = tableExists(db, table);
            if (exists) {
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
            }
            invoke(daoClass, "dropTable", db, true);
            // Passing false makes createTable fail if the drop left the table in place.
            invoke(daoClass, "createTable", db, false);
            if (exists) {
                List<String> oldColumns = columns(db, temp);
                List<String> target = new ArrayList<>();
                List<String> source = new ArrayList<>();
                for (int i = 0; i < config.properties.length; i++) {
                    String column = config.properties[i].columnName;
                    target.add("\"" + column + "\"");
                    // A column missing from the old table is filled with 0 for a primitive
                    // property type, matching the NOT NULL columns generated for primitives, and
                    // with NULL otherwise; columns only in the old table are not copied.
                    if (oldColumns.contains(column)) {
                        source.add("\"" + column + "\"");
                    } else {
                        source.add(config.properties[i].type.isPrimitive() ? "0" : "NULL");
                    }
                }
                // Example: old columns _id and path, with new properties _id, path and width
                // (int), give INSERT INTO "t" ("_id", "path", "width") SELECT "_id", "path", 0
                // FROM "t_temp".
                db.execSQL("INSERT INTO \"" + table + "\" (" + join(target) + ") SELECT " + join(source)
                        + " FROM \"" + temp + "\"");
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // COUNT(*) returns one row, so the table exists exactly when that count is above 0.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    private static void invoke(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            Method method = daoClass.getMethod(name, Database.class, boolean.class);
            // The receiver is null because both methods are static; any lookup or invocation
            // failure is rethrown unchecked with the method and class name.
            method.invoke(null, db, flag);
        } catch (Exception e) {
            throw new RuntimeException("Cannot run " + name + " of " + daoClass.getSimpleName(), e);
        }
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // The separator goes only between items, so ["a", "b"] gives "a, b" and an empty list
            // gives "".
            if (sb.length() > 0) sb.append(", ");
            sb.append(item);
        }
        return sb.toString();
    }
}
