/*
 * Maps Town objects to the SQLite `Town` table for DBFlow: it holds the table's DDL and the SQL
 * text for insert, update and delete, and binds a Town's fields to those statements' placeholders
 * or reads them back from a cursor. The static Property constants work as typed columns in
 * queries, and getProperty also looks them up by column name. Each bind method's placeholder
 * positions must match the column order in its query string. Adding or renaming a column therefore
 * means editing the DDL, every query string and every bind method together.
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

public final class Town_Table extends ModelAdapter<Town> {
  public static final Property<Integer> id = new Property<Integer>(Town.class, "id");

  public static final Property<Integer> state_id = new Property<Integer>(Town.class, "state_id");

  public static final Property<String> name = new Property<String>(Town.class, "name");

  /**
   * Kept in the DDL's column order (id, state_id, name), so callers that list all columns see them
   * in table order.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,state_id,name};

  public Town_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Town> getModelClass() {
    return Town.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "state_id" and "`state_id`" reach the same
    // case; any other name, including a column of another table, ends in the exception.
    final String quotedName = QueryBuilder.quoteIfNeeded(columnName);
    switch (quotedName) {
      case "`id`": {
        return id;
      }
      case "`state_id`": {
        return state_id;
      }
      case "`name`": {
        return name;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Town model, Number id) {
    // Receives the row id generated on insert and narrows it to int, the type the model stores.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Town model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Town`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `state_id` INTEGER, `name` TEXT)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Town model, int start) {
    // start shifts every slot: 0 fills the two placeholders of getInsertStatementQuery, while 1
    // leaves slot 1 free for the id in getCompiledStatementQuery.
    statement.bindLong(1 + start, model.getStateId());
    statement.bindStringOrNull(2 + start, model.name);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Town model) {
    statement.bindLong(1, model.getId());
    // With the id in slot 1, state_id and name land in slots 2 and 3, matching
    // `id`,`state_id`,`name` in getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Town model) {
    // Slots 1 to 3 are the SET values and slot 4 is the WHERE key; both take the current id, so an
    // update never moves the row to another key.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getStateId());
    statement.bindStringOrNull(3, model.name);
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Town model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Town model) {
    // Leaves id out so SQLite assigns it; bindToContentValues adds it when the full row is wanted.
    values.put("`state_id`", model.getStateId());
    values.put("`name`", model.name);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Town model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Town model) {
    // Reads by column name, so the cursor's column order does not matter; a missing or null column
    // gives the cursor's default value.
    model.setId(cursor.getIntOrDefault("id"));
    model.setStateId(cursor.getIntOrDefault("state_id"));
    model.name = cursor.getStringOrDefault("name");
  }

  @Override
  public final boolean exists(Town model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as never saved and returns false without touching the database;
    // otherwise it checks whether any row has that id.
    return model.getId() > 0
      && SQLite.selectCountOf()
      .from(Town.class)
      .where(getPrimaryConditionClause(model))
      .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Town model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Town`(`state_id`,`name`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Town`(`id`,`state_id`,`name`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Town` SET `id`=?,`state_id`=?,`name`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Town` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Town`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final ModelSaver<Town> createSingleModelSaver() {
    // This saver inserts without the id column and writes the generated key back through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<Town>();
  }

  @Override
  public final Town newInstance() {
    return new Town();
  }
}
