/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.annotation;

public @interface ForeignKey {
    boolean saveForeignKeyModel() default true;
}
