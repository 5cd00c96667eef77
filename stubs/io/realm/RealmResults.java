// Stand-in for Realm (its native library cannot run here): the stored objects a query matched.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    private final List<Object> table;

    RealmResults(List<Object> table, List<E> matches) {
        super(matches);
        this.table = table;
    }

    /** Called inside executeTransaction, which holds the store's lock. */
    public boolean deleteAllFromRealm() {
        // The results keep their objects afterwards, unlike Realm's, which empty.
        return table.removeIf(this::contains);
    }
}
