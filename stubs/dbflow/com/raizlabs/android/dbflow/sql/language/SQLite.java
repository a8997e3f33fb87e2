/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** Entry point of the query builders: select, count, update. */
public class SQLite {

    public static Select select(IProperty... columns) {
        return new Select(columns);
    }

    public static Select selectCountOf() {
        return new Select(Method.count());
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static class Select {
        private final IProperty[] columns;

        Select(IProperty... columns) {
            this.columns = columns;
        }

        public <T> From<T> from(Class<T> table) {
            return new From<>(table, columns);
        }
    }

    /** SELECT ... FROM table [WHERE ...] [ORDER BY ...]. */
    public static class From<T> {
        private final Class<T> table;
        private final IProperty[] columns;
        private final OperatorGroup where = OperatorGroup.clause();
        private final List<String> orders = new ArrayList<>();

        From(Class<T> table, IProperty[] columns) {
            this.table = table;
            this.columns = columns;
        }

        public From<T> where(SQLOperator... operators) {
            for (SQLOperator operator : operators) where.and(operator);
            return this;
        }

        public From<T> orderBy(IProperty property, boolean ascending) {
            orders.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
            return this;
        }

        private String sql(String columnList, List<Object> args) {
            StringBuilder sql = new StringBuilder("SELECT ").append(columnList).append(" FROM ")
                    .append(FlowManager.getModelAdapter(table).getTableName()).append(" WHERE ");
            where.appendTo(sql, args);
            if (!orders.isEmpty()) sql.append(" ORDER BY ").append(String.join(", ", orders));
            return sql.toString();
        }

        public List<T> queryList() {
            ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
            List<String> names = new ArrayList<>();
            for (IProperty column : columns) names.add(column.getQuery());
            List<Object> args = new ArrayList<>();
            String sql = sql(names.isEmpty() ? "*" : String.join(", ", names), args);
            List<T> list = new ArrayList<>();
            try (FlowCursor cursor = database().rawQuery(sql, args)) {
                while (cursor.moveToNext()) {
                    T model = adapter.newInstance();
                    adapter.loadFromCursor(cursor, model);
                    list.add(model);
                }
            }
            return list;
        }

        public T querySingle() {
            List<T> list = queryList();
            return list.isEmpty() ? null : list.get(0);
        }

        public long count() {
            return count(database());
        }

        private long count(DatabaseWrapper wrapper) {
            List<Object> args = new ArrayList<>();
            String sql = sql("COUNT(*)", args);
            try (FlowCursor cursor = wrapper.rawQuery(sql, args)) {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            }
        }

        public boolean hasData(DatabaseWrapper wrapper) {
            return count(wrapper) > 0;
        }

        private DatabaseWrapper database() {
            DatabaseDefinition definition = FlowManager.getDatabaseForTable(table);
            // A read here first waits for the work already queued on this database, so it sees
            // earlier async updates; DBFlow's own queries do not wait and run at once, even while
            // asynchronous transactions are still pending.
            definition.awaitQueue();
            return definition.getWritableDatabase();
        }
    }

    /** UPDATE table SET ... WHERE ..., run now or, after async(), on the database's queue. */
    public static class Update<T> {
        private final Class<T> table;
        private final List<SQLOperator> sets = new ArrayList<>();
        private final OperatorGroup where = OperatorGroup.clause();
        private boolean async;

        Update(Class<T> table) {
            this.table = table;
        }

        public Update<T> set(SQLOperator... operators) {
            for (SQLOperator operator : operators) sets.add(operator);
            return this;
        }

        public Update<T> where(SQLOperator... operators) {
            for (SQLOperator operator : operators) where.and(operator);
            return this;
        }

        public Update<T> async() {
            async = true;
            return this;
        }

        public void execute() {
            DatabaseDefinition definition = FlowManager.getDatabaseForTable(table);
            if (async) definition.queue(wrapper -> execute(wrapper));
            else execute(definition.getWritableDatabase());
        }

        private void execute(DatabaseWrapper wrapper) {
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("UPDATE ").append(FlowManager.getModelAdapter(table).getTableName()).append(" SET ");
            for (int i = 0; i < sets.size(); i++) {
                if (i > 0) sql.append(", ");
                sets.get(i).appendTo(sql, args);
            }
            sql.append(" WHERE ");
            where.appendTo(sql, args);
            wrapper.execSQL(sql.toString(), args.toArray());
        }
    }
}
