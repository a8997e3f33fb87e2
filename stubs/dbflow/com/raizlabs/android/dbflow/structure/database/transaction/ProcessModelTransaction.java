/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Hands each model of a list to a ProcessModel, reporting progress after each one. */
public class ProcessModelTransaction<T> implements ITransaction {
    public interface ProcessModel<T> {
        void processModel(T model, DatabaseWrapper wrapper);
    }

    public interface OnModelProcessListener<T> {
        void onModelProcessed(long current, long total, T modifiedModel);
    }

    private final Builder<T> builder;

    ProcessModelTransaction(Builder<T> builder) {
        this.builder = builder;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        int total = builder.models.size();
        for (int i = 0; i < total; i++) {
            T model = builder.models.get(i);
            builder.processModel.processModel(model, databaseWrapper);
            // The listener runs on the thread that executes the transaction, right after each
            // model, with a 0-based index (so the last call gets total - 1); DBFlow 4 by default
            // posts it to the main thread, running it in place only when asked to.
            if (builder.listener != null) builder.listener.onModelProcessed(i, total, model);
        }
    }

    public static final class Builder<T> {
        private final ProcessModel<T> processModel;
        private OnModelProcessListener<T> listener;
        private final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> processModel) {
            this.processModel = processModel;
        }

        public Builder<T> processListener(OnModelProcessListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> addAll(Collection<T> models) {
            this.models.addAll(models);
            return this;
        }

        public ProcessModelTransaction<T> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
