/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A piece of a WHERE or SET clause: appends its SQL with ? placeholders and the values they bind. */
public interface SQLOperator {
    void appendTo(StringBuilder sql, List<Object> args);
}
