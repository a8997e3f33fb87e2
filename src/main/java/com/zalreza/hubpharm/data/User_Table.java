/*
 * Maps User objects to the SQLite `User` table for DBFlow: the auto-increment integer id plus five
 * text columns for username, token, userID, customerCode and syncDate. The adapter holds the
 * table's DDL and its insert, update and delete SQL. Its bind methods copy a User's fields into
 * those statements' numbered placeholders or into ContentValues, and loadFromCursor copies a row
 * back into a User. Each bind method's slot order must match its query string, so a column change
 * has to be made in the DDL, every query string and every bind method together.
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

public final class User_Table extends ModelAdapter<User> {
  public static final Property<Integer> id = new Property<Integer>(User.class, "id");

  public static final Property<String> username = new Property<String>(User.class, "username");

  public static final Property<String> token = new Property<String>(User.class, "token");

  public static final Property<String> userID = new Property<String>(User.class, "userID");

  public static final Property<String> customerCode = new Property<String>(User.class, "customerCode");

  public static final Property<String> syncDate = new Property<String>(User.class, "syncDate");

  /**
   * Listed in the DDL's column order, so code that walks all columns sees them as the table stores
   * them.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,username,token,userID,customerCode,syncDate};

  public User_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backtick-quotes the name if it is not quoted yet, so "token" and "`token`" both match;
    // unknown names throw, for example a column that belongs to another table.
    final String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`username`": {
        return username;
      }
      case "`token`": {
        return token;
      }
      case "`userID`": {
        return userID;
      }
      case "`customerCode`": {
        return customerCode;
      }
      case "`syncDate`": {
        return syncDate;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(User model, Number id) {
    // Stores the row id generated by an insert, narrowed from Number to the model's int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(User model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `User`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT, `token` TEXT, `userID` TEXT, `customerCode` TEXT, `syncDate` TEXT)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    // With start 0 these are slots 1 to 5 of getInsertStatementQuery; with start 1 they are slots
    // 2 to 6, after the id.
    statement.bindStringOrNull(1 + start, model.username);
    statement.bindStringOrNull(2 + start, model.token);
    statement.bindStringOrNull(3 + start, model.userID);
    statement.bindStringOrNull(4 + start, model.customerCode);
    statement.bindStringOrNull(5 + start, model.syncDate);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, User model) {
    // Fills the six placeholders of getCompiledStatementQuery, id first, then the five text fields
    // through bindToInsertStatement.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, User model) {
    // Seven slots: 1 to 6 are the SET values in column order and 7 is the WHERE key. Both take the
    // current id, so the row keeps its key.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.username);
    statement.bindStringOrNull(3, model.token);
    statement.bindStringOrNull(4, model.userID);
    statement.bindStringOrNull(5, model.customerCode);
    statement.bindStringOrNull(6, model.syncDate);
    // This repeats the id from slot 1 as the WHERE value; changing one without the other would
    // update a different row.
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, User model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, User model) {
    // The id is left out here so the database assigns it on insert; bindToContentValues puts it in
    // front when the full row is needed.
    values.put("`username`", model.username);
    values.put("`token`", model.token);
    values.put("`userID`", model.userID);
    values.put("`customerCode`", model.customerCode);
    values.put("`syncDate`", model.syncDate);
  }

  @Override
  public final void bindToContentValues(ContentValues values, User model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, User model) {
    model.setId(cursor.getIntOrDefault("id"));
    // Fields are looked up by column name, not position; a missing or null column gives the
    // cursor's default value.
    model.username = cursor.getStringOrDefault("username");
    model.token = cursor.getStringOrDefault("token");
    model.userID = cursor.getStringOrDefault("userID");
    model.customerCode = cursor.getStringOrDefault("customerCode");
    model.syncDate = cursor.getStringOrDefault("syncDate");
  }

  @Override
  public final boolean exists(User model, DatabaseWrapper wrapper) {
    // A non-positive id answers false without a query, since saved rows get ids from
    // AUTOINCREMENT; otherwise it checks for a row with that id.
    return model.getId() > 0
      && SQLite.selectCountOf()
      .from(User.class)
      .where(getPrimaryConditionClause(model))
      .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(User model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `User`(`username`,`token`,`userID`,`customerCode`,`syncDate`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `User`(`id`,`username`,`token`,`userID`,`customerCode`,`syncDate`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `User` SET `id`=?,`username`=?,`token`=?,`userID`=?,`customerCode`=?,`syncDate`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `User` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`User`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final ModelSaver<User> createSingleModelSaver() {
    // Inserts without the id column, then reports the new key through updateAutoIncrement.
    return new AutoIncrementModelSaver<User>();
  }

  @Override
  public final User newInstance() {
    return new User();
  }
}
