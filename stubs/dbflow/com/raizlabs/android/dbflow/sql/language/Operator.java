/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** column operation value, e.g. `state`=? ; the value is already in its column form. */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column).append(operation).append('?');
        args.add(value);
    }

    /** column BETWEEN ? AND ? */
    public static class Between<T> implements SQLOperator {
        private final com.raizlabs.android.dbflow.sql.language.property.Property<T> property;
        private final Object first;
        private Object second;

        public Between(com.raizlabs.android.dbflow.sql.language.property.Property<T> property, Object first) {
            this.property = property;
            this.first = first;
        }

        public Between<T> and(T second) {
            this.second = property.toDatabaseValue(second);
            return this;
        }

        @Override
        public void appendTo(StringBuilder sql, List<Object> args) {
            sql.append(property.getQuery()).append(" BETWEEN ? AND ?");
            args.add(first);
            args.add(second);
        }
    }
}
