// Stand-in for Realm's Realm: written from this app's callers; rows live in SQLite in the app's files dir.
package io.realm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {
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
            // Without deleteIfMigrationNeeded, a differing stored version is simply overwritten
            // here, where Realm throws because a migration is needed.
            db.setVersion((int) config.schemaVersion);
            DATABASES.put(file.getPath(), db);
        }
        return new Realm(db);
    }

    /** Starts a query over all rows of the class. */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Inserts the objects, replacing rows with the same primary key. */
    public <E extends RealmObject> void copyToRealmOrUpdate(Iterable<E> objects) {
        // This stub checks neither the transaction nor a primary key, while Realm throws outside a
        // write transaction and for a class without a primary key.
        for (E object : objects) {
            List<Field> fields = columns(object.getClass());
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                Object value = get(field, object);
                String column = quote(field.getName());
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
            db.insertWithOnConflict(quote(object.getClass().getSimpleName()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
