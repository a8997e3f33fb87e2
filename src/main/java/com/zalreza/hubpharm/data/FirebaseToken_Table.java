/*
 * Maps FirebaseToken objects to rows of the `FirebaseToken` SQLite table for the DBFlow library
 * and back. The static column properties serve both query building and name lookup. Each SQL
 * string has a paired bind method that fills its `?` placeholders by position, so the two must
 * change together. Inserts leave out `id` so SQLite assigns it, and the saver writes that key back
 * into the model. loadFromCursor rebuilds a model from a query row.
 */
package com.zalreza.hubpharm.data;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Acts as an adapter for the {@link FirebaseToken} table.
 */
public final class FirebaseToken_Table extends ModelAdapter<FirebaseToken> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(FirebaseToken.class, "id");

  public static final Property<String> oldToken = new Property<String>(FirebaseToken.class, "oldToken");

  public static final Property<String> newToken = new Property<String>(FirebaseToken.class, "newToken");

  public static final Property<Boolean> isUpdated = new Property<Boolean>(FirebaseToken.class, "isUpdated");

  /**
   * Array order matches the column order of the creation, compiled-insert and update statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,oldToken,newToken,isUpdated};

  @Override
  public final Class<FirebaseToken> getModelClass() {
    return FirebaseToken.class;
  }

  @Override
  public final String getTableName() {
    return "`FirebaseToken`";
  }

  public FirebaseToken_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final FirebaseToken newInstance() {
    return new FirebaseToken();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String name) {
    // The switch compares backtick-quoted names, so both "id" and "`id`" resolve to the same
    // property, while any other name throws.
    String formattedName = QueryBuilder.quoteIfNeeded(name);
    switch (formattedName) {
      case "`id`": {
        return id;
      }
      case "`oldToken`": {
        return oldToken;
      }
      case "`newToken`": {
        return newToken;
      }
      case "`isUpdated`": {
        return isUpdated;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(FirebaseToken model, Number id) {
    // Narrows the generated key with intValue, since the model stores the id as an int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(FirebaseToken model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // SQLite has no boolean type, so `isUpdated` is kept as an INTEGER holding 1 or 0.
    return "CREATE TABLE IF NOT EXISTS `FirebaseToken`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `oldToken` TEXT, `newToken` TEXT, `isUpdated` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The `id` column is left out so SQLite generates the key on insert.
    return "INSERT INTO `FirebaseToken`(`oldToken`,`newToken`,`isUpdated`) VALUES (?,?,?)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FirebaseToken model, int start) {
      // Placeholders are offset by start: with start 0 these fill positions 1 to 3 of the insert
      // query, and with start 1 they fill positions 2 to 4 of the compiled query.
      statement.bindStringOrNull(start + 1, model.oldToken);
      statement.bindStringOrNull(start + 2, model.newToken);
      statement.bindLong(start + 3, model.isUpdated() ? 1L : 0L);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, FirebaseToken model) {
    // Unlike bindToInsertValues, this adds the key, so the values describe a row that is already
    // stored.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, FirebaseToken model) {
    contentValues.put("`oldToken`", model.oldToken);
    contentValues.put("`newToken`", model.newToken);
    contentValues.put("`isUpdated`", model.isUpdated() ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FirebaseToken model) {
    // The id takes position 1 of the compiled insert, and the shared insert binder then fills 2 to
    // 4 from offset 1.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FirebaseToken model) {
    // Positions 1 to 4 fill the SET list and position 5 fills the WHERE clause. Both carry the
    // same id, so an update never changes a row's key.
    statement.bindLong(1, model.getId());
      statement.bindStringOrNull(2, model.oldToken);
      statement.bindStringOrNull(3, model.newToken);
      statement.bindLong(4, model.isUpdated() ? 1L : 0L);
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FirebaseToken model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(FirebaseToken model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or below is reported as absent without querying, because the
    // short-circuit skips the count. Only a positive id leads to a lookup of a row with that key.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(FirebaseToken.class).where(getPrimaryConditionClause(model)).hasData(wrapper); 
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FirebaseToken`(`id`,`oldToken`,`newToken`,`isUpdated`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FirebaseToken` SET `id`=?,`oldToken`=?,`newToken`=?,`isUpdated`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FirebaseToken` WHERE `id`=?";
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FirebaseToken model) {
    // The key clause is built from the model's current id. A model whose id was never set
    // therefore matches only a row with the same id value.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FirebaseToken model) {
    // A missing or NULL column yields the cursor's default value rather than an error.
    model.setId(cursor.getIntOrDefault("id"));
    model.oldToken = cursor.getStringOrDefault("oldToken");
    model.newToken = cursor.getStringOrDefault("newToken");
    int columnIndexisUpdated = cursor.getColumnIndex("isUpdated");
    // When the column is absent (index -1) or NULL, the flag falls back to false instead of
    // reading the cursor.
    if (columnIndexisUpdated != -1 && !cursor.isNull(columnIndexisUpdated)) {
      model.setUpdated(cursor.getBoolean(columnIndexisUpdated));
    } else {
      model.setUpdated(false);
    }
  }

  @Override
  public final ModelSaver<FirebaseToken> createSingleModelSaver() {
    // This saver inserts with the statement that omits the id, then stores the generated key
    // through updateAutoIncrement.
    return new AutoIncrementModelSaver<FirebaseToken>();
  }
}
