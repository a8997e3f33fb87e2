/*
 * Maps State objects to and from the SQLite table `State`, which holds an auto-incremented integer
 * `id` and a text `name`. It gives DBFlow the schema, the insert, update and delete SQL, and the
 * code binding both fields to placeholders or ContentValues. The insert paths leave `id` out so
 * SQLite assigns it, and updateAutoIncrement puts the new value back into the model. `name` is
 * read and written straight through the model's field, while `id` goes through its getter and
 * setter.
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

public final class State_Table extends ModelAdapter<State> {

  /**
   * Primary Key
   **/
  public static final Property<Integer> id = new Property<Integer>(State.class, "id");

  public static final Property<String> name = new Property<String>(State.class, "name");

  /**
   * Ordered as the columns appear in getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, name};

  public State_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<State> getModelClass() {
    return State.class;
  }

  @Override
  public final State newInstance() {
    return new State();
  }

  @Override
  public final Property getProperty(String name) {
    // The case for "name" returns State_Table.name because the parameter called name hides the
    // static column property of the same name.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return State_Table.name;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(State model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(State model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<State> createSingleModelSaver() {
    return new AutoIncrementModelSaver<State>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, State model) {
    // Only `name` is bound here; the id is left for AUTOINCREMENT to assign.
    values.put("`name`", model.name);
  }

  @Override
  public final void bindToContentValues(ContentValues values, State model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, State model, int start) {
    // With start 0 the name fills placeholder 1 of the plain insert; bindToStatement passes 1,
    // putting it at 2 after the id.
    statement.bindStringOrNull(start + 1, model.name);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, State model) {
    // Fills both placeholders of getCompiledStatementQuery: the id first, then the name.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, State model) {
    // Three placeholders: id and name for the SET list, then the id again for the WHERE clause.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.name);
    statement.bindLong(3, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, State model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, State model) {
    model.setId(cursor.getIntOrDefault("id"));
    // A missing or NULL `name` column yields the cursor's default string value rather than an
    // exception.
    model.name = cursor.getStringOrDefault("name");
  }

  @Override
  public final boolean exists(State model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as not stored and skips the query; otherwise a COUNT filtered on
    // the id decides.
    return model.getId() > 0 && SQLite.selectCountOf()
      .from(State.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(State model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `id`, unlike getInsertStatementQuery, so a row can be written with a known id.
    return "INSERT INTO `State`(`id`,`name`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `State`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `State` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `id` so the AUTOINCREMENT column supplies it on insert.
    return "INSERT INTO `State`(`name`) VALUES (?)";
  }

  @Override
  public final String getTableName() {
    return "`State`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `State` SET `id`=?,`name`=? WHERE `id`=?";
  }
}
