// Stand-in for Realm's BaseRealm (transactions, close): written from this app's callers, on SQLite.
package io.realm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRealm {
    final SQLiteDatabase db;

    BaseRealm(SQLiteDatabase db) {
        this.db = db;
    }

    /** Begins a transaction. */
    public void beginTransaction() {
        db.beginTransaction();
    }

    /** Commits the transaction. */
    public void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** Cancels the transaction, undoing its writes. */
    public void cancelTransaction() {
        db.endTransaction();
    }

    /** The shared database stays open for the next instance. */
    public void close() {
    }

    void delete(RealmObject object) {
        for (Field field : columns(object.getClass())) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                db.delete(quote(object.getClass().getSimpleName()), quote(field.getName()) + " = ?",
                        new String[]{String.valueOf(get(field, object))});
            }
        }
    }

    <E extends RealmObject> RealmResults<E> findAll(Class<E> clazz, String sortField) {
        List<Field> fields = columns(clazz);
        RealmResults<E> results = new RealmResults<>();
        try (Cursor cursor = db.query(quote(clazz.getSimpleName()), null, null, null, null, null,
                sortField == null ? null : quote(sortField) + " ASC")) {
            while (cursor.moveToNext()) {
                E object = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (cursor.isNull(index)) {
                        continue;
                    } else if (type == int.class) {
                        field.setInt(object, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(object, cursor.getLong(index));
                    } else if (type == boolean.class) {
                        field.setBoolean(object, cursor.getInt(index) != 0);
                    } else {
                        field.set(object, cursor.getString(index));
                    }
                }
                // Objects read here are plain copies, so setting their fields leaves the stored
                // row unchanged, unlike Realm's managed objects, which write through.
                object.realm = this;
                results.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return results;
    }

    /** The stored fields of the class (int, long, boolean or String), creating its table on first use. */
    List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(clazz.getSimpleName())).append(" (");
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            sql.append(fields.isEmpty() ? "" : ", ").append(quote(field.getName()))
                    .append(field.getType() == String.class ? " TEXT" : " INTEGER")
                    .append(field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class) ? " PRIMARY KEY" : "");
            fields.add(field);
        }
        db.execSQL(sql.append(")").toString());
        return fields;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String quote(String name) {
        return "\"" + name + "\"";
    }
}
