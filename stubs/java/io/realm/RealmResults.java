// Stand-in for Realm's query results: written from this app's callers (a snapshot list).
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
