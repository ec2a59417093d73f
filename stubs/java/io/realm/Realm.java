// Stand-in for Realm's Realm: written from this app's callers; rows live in SQLite in the app's files dir.
package io.realm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Realm extends y {
    private static Context context;
    /** One open database per file, shared by all instances and threads. */
    private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<>();

    private Realm(SQLiteDatabase db) {
        super(db);
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static synchronized Realm getInstance(RealmConfiguration config) {
        File file = new File(context.getFilesDir(), config.name);
        SQLiteDatabase db = DATABASES.get(file.getPath());
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (db.getVersion() != config.schemaVersion && config.deleteIfMigrationNeeded) {
                db.close();
                SQLiteDatabase.deleteDatabase(file);
                db = SQLiteDatabase.openOrCreateDatabase(file, null);
            }
            db.setVersion((int) config.schemaVersion);
            DATABASES.put(file.getPath(), db);
        }
        return new Realm(db);
    }
}
