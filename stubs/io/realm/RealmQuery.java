// Stand-in for Realm's RealmQuery: filters the stored objects of one class by field values.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final List<E> rows;

    RealmQuery(Collection<E> rows) {
        this.rows = new ArrayList<>(rows);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Filters at once, unlike Realm, which runs queries at findFirst.
        rows.removeIf(row -> !Objects.equals(Realm.read(row, fieldName), value));
        return this;
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
