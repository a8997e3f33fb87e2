/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language.property;

/** A column (or an expression such as COUNT(*)) as it is written in a query. */
public interface IProperty {
    String getQuery();
}
