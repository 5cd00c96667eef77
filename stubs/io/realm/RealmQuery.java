// Stand-in for Realm (its native library cannot run here): filters one class's objects by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final List<Object> table;
    private final List<E> matches;

    @SuppressWarnings("unchecked")
    RealmQuery(List<Object> table) {
        this.table = table;
        // Filters a snapshot taken at where(), so later writes don't show, unlike Realm's live,
        // auto-updating results.
        this.matches = new ArrayList<>((List<E>) table);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        matches.removeIf(object -> !Objects.equals(Realm.read(object, fieldName), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        matches.removeIf(object -> !Objects.equals(Realm.read(object, fieldName), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(table, matches);
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }
}
