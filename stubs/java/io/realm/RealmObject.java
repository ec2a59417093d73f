// Stand-in for Realm's RealmObject: written from this app's callers.
package io.realm;

/** A row type: its own non-static fields are the columns, the one marked @PrimaryKey the primary key. */
public abstract class RealmObject {
    /** Set on objects read from a Realm. */
    BaseRealm realm;

    public final void deleteFromRealm() {
        realm.delete(this);
    }
}
