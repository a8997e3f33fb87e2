/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One database: its tables' adapters, its file (name + ".db"), whose tables are created when it is
 * first opened, and the queue its asynchronous work runs on. Queries wait for the work queued
 * before them.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DBFlow queue");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Thread queueThread;
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    ModelAdapter<?> getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    synchronized void open(Context context) {
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ModelAdapter<?> adapter : modelAdapters.values()) db.execSQL(adapter.getCreationQuery());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        wrapper = new DatabaseWrapper(helper.getWritableDatabase());
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        return wrapper;
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /** Runs work on this database's queue, one piece after the other. */
    public void queue(ITransaction work) {
        queue.execute(() -> {
            queueThread = Thread.currentThread();
            try {
                work.execute(getWritableDatabase());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /** Waits until the work queued so far has run (at once on the queue itself). */
    public void awaitQueue() {
        if (Thread.currentThread() == queueThread) return;
        try {
            queue.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
