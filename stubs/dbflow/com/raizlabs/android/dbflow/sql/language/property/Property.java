/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/** A column of a table; its operators bind their values as parameters. */
public class Property<T> implements IProperty {
    protected final Class<?> table;
    private final String query;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.query = columnName.contains("(") ? columnName : QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return query;
    }

    /** The value as it is stored in the column. */
    public Object toDatabaseValue(T value) {
        return value;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(query, "=", toDatabaseValue(value));
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> like(String value) {
        return new Operator<>(query, " LIKE ", value);
    }

    public Operator.Between<T> between(T value) {
        return new Operator.Between<>(this, toDatabaseValue(value));
    }
}
