// Stand-in for Realm's query: written from this app's callers.
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final BaseRealm realm;
    private final Class<E> clazz;
    private String sortField;

    RealmQuery(BaseRealm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Sorts ascending by the field. */
    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    /** Runs the query. */
    public RealmResults<E> findAll() {
        return realm.findAll(clazz, sortField);
    }
}
