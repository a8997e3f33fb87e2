/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/** Holds the app's databases once init has opened them. */
public class FlowManager {
    private static DatabaseHolder holder;

    /** Opens every database of the holder, creating its tables on first use. */
    public static void init(Context context, DatabaseHolder databaseHolder) {
        holder = databaseHolder;
        for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
            definition.open(context.getApplicationContext());
        }
    }

    private static DatabaseHolder holder() {
        if (holder == null) throw new IllegalStateException("FlowManager.init was not called");
        return holder;
    }

    public static DatabaseDefinition getDatabase(Class<?> database) {
        return holder().getDatabase(database);
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return holder().getDatabaseForTable(table);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static ModelAdapter<?> getInstanceAdapter(Class<?> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
