/*
 * Maps Filter objects to the Filter table for DBFlow: it holds the SQL text, binds statements by
 * position, loads from cursors and looks rows up by the auto-increment id. The plain insert binds
 * eight values without id. The compiled insert and the update put id in slot 1 and reuse the same
 * insert binder with a start of 1. Adding a column therefore means editing every binder, every SQL
 * string and the property array together. The two date columns reach the DateConverter through the
 * instance field or, for the static properties, through the adapter that FlowManager has
 * registered, so FlowManager must be initialized before those properties convert values.
 */
package com.zalreza.hubpharm.data;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

/**
 * DBFlow adapter for Filter rows. Column order id, identifier, period, periodStart, periodEnd,
 * isStateSend, isStateRecieve, isStateIntegrate, isStateRefuse is the same in every SQL string,
 * bind method and ALL_COLUMN_PROPERTIES. Both dates are stored as INTEGER through the Date
 * converter.
 */
public final class Filter_Table extends ModelAdapter<Filter> {
  public static final Property<Integer> id = new Property<Integer>(Filter.class, "id");

  public static final Property<Integer> identifier = new Property<Integer>(Filter.class, "identifier");

  public static final Property<Integer> period = new Property<Integer>(Filter.class, "period");

  /**
   * The converter is found lazily through FlowManager's registered adapter for Filter, because a
   * static field cannot reach the instance field dateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> periodStart = new TypeConvertedProperty<Long, Date>(Filter.class, "periodStart", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Filter_Table adapter = (Filter_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.dateConverter;
      }
    });

  public static final TypeConvertedProperty<Long, Date> periodEnd = new TypeConvertedProperty<Long, Date>(Filter.class, "periodEnd", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Filter_Table adapter = (Filter_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.dateConverter;
      }
    });

  public static final Property<Boolean> isStateSend = new Property<Boolean>(Filter.class, "isStateSend");

  public static final Property<Boolean> isStateRecieve = new Property<Boolean>(Filter.class, "isStateRecieve");

  public static final Property<Boolean> isStateIntegrate = new Property<Boolean>(Filter.class, "isStateIntegrate");

  public static final Property<Boolean> isStateRefuse = new Property<Boolean>(Filter.class, "isStateRefuse");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,identifier,period,periodStart,periodEnd,isStateSend,isStateRecieve,isStateIntegrate,isStateRefuse};

  private final DateConverter dateConverter;

  public Filter_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Taken from the holder that the database definition passes in. The cast holds only if the
    // holder's converter for Date is a DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Filter> getModelClass() {
    return Filter.class;
  }

  @Override
  public final Filter newInstance() {
    return new Filter();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "period" and "`period`" match the case
    // "`period`". Any other name throws.
    final String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`identifier`": {
        return identifier;
      }
      case "`period`": {
        return period;
      }
      case "`periodStart`": {
        return periodStart;
      }
      case "`periodEnd`": {
        return periodEnd;
      }
      case "`isStateSend`": {
        return isStateSend;
      }
      case "`isStateRecieve`": {
        return isStateRecieve;
      }
      case "`isStateIntegrate`": {
        return isStateIntegrate;
      }
      case "`isStateRefuse`": {
        return isStateRefuse;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Filter model, Number id) {
    // The new row id arrives as a Number and is cut to an int with intValue.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Filter model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<Filter> createSingleModelSaver() {
    // The auto-increment saver lets the insert leave id out and write the generated value back
    // through updateAutoIncrement.
    return new AutoIncrementModelSaver<Filter>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Filter model) {
    values.put("`identifier`", model.getIdentifier());
    values.put("`period`", model.getPeriod());
    // A null date is stored as SQL NULL. Otherwise the DateConverter gives the INTEGER that is
    // stored.
    values.put("`periodStart`", model.periodStart != null ? dateConverter.getDBValue(model.periodStart) : null);
    values.put("`periodEnd`", model.periodEnd != null ? dateConverter.getDBValue(model.periodEnd) : null);
    // Booleans are stored as 1 or 0. loadFromCursor reads back true only for exactly 1.
    values.put("`isStateSend`", model.isStateSend() ? 1 : 0);
    values.put("`isStateRecieve`", model.isStateRecieve() ? 1 : 0);
    values.put("`isStateIntegrate`", model.isStateIntegrate() ? 1 : 0);
    values.put("`isStateRefuse`", model.isStateRefuse() ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Filter model) {
    // The id is put first and then the other eight columns are added, giving the full nine-column
    // set.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Filter model, int start) {
    // With start 0 this fills slots 1 to 8 of the plain insert. With start 1 it fills slots 2 to
    // 9, after id in slot 1.
    statement.bindLong(1 + start, model.getIdentifier());
    statement.bindLong(2 + start, model.getPeriod());
    // bindNumberOrNull receives null for a missing date, so the column is written as NULL.
    statement.bindNumberOrNull(3 + start, model.periodStart != null ? dateConverter.getDBValue(model.periodStart) : null);
    statement.bindNumberOrNull(4 + start, model.periodEnd != null ? dateConverter.getDBValue(model.periodEnd) : null);
    statement.bindLong(5 + start, model.isStateSend() ? 1L : 0L);
    statement.bindLong(6 + start, model.isStateRecieve() ? 1L : 0L);
    statement.bindLong(7 + start, model.isStateIntegrate() ? 1L : 0L);
    statement.bindLong(8 + start, model.isStateRefuse() ? 1L : 0L);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Filter model) {
    // Id goes in slot 1 of the compiled insert. The remaining columns are then shifted by one.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Filter model) {
    // Slot 1 rewrites id and slot 10 is the WHERE key; both get the same id.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
    statement.bindLong(10, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Filter model) {
    // The only placeholder of the delete query is the id.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Filter model) {
    // getIntOrDefault is used for the integer columns, so a missing or NULL value is replaced by
    // the default rather than raising an error.
    model.setId(cursor.getIntOrDefault("id"));
    model.setIdentifier(cursor.getIntOrDefault("identifier"));
    model.setPeriod(cursor.getIntOrDefault("period"));
    int index_periodStart = cursor.getColumnIndex("periodStart");
    // A date column that is absent from the cursor or holds NULL is skipped, so the model keeps
    // whatever date it already had.
    if (index_periodStart != -1 && !cursor.isNull(index_periodStart)) {
      model.setPeriodStart(dateConverter.getModelValue(cursor.getLong(index_periodStart)));
    }
    int index_periodEnd = cursor.getColumnIndex("periodEnd");
    if (index_periodEnd != -1 && !cursor.isNull(index_periodEnd)) {
      model.setPeriodEnd(dateConverter.getModelValue(cursor.getLong(index_periodEnd)));
    }
    // A stored value other than 1 reads as false. For example, 0 or 2 both give false.
    model.setStateSend(cursor.getIntOrDefault("isStateSend") == 1);
    model.setStateRecieve(cursor.getIntOrDefault("isStateRecieve") == 1);
    model.setStateIntegrate(cursor.getIntOrDefault("isStateIntegrate") == 1);
    model.setStateRefuse(cursor.getIntOrDefault("isStateRefuse") == 1);
  }

  @Override
  public final boolean exists(Filter model, DatabaseWrapper wrapper) {
    // An id of 0 or less marks a row that was never saved, so the count query is skipped and the
    // result is false.
    return model.getId() > 0
      && SQLite.selectCountOf()
      .from(Filter.class)
      .where(getPrimaryConditionClause(model))
      .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Filter model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified by id alone, so delete, update and exists all target a single row.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Dates are INTEGER columns and booleans are INTEGER 0 or 1, matching what the binders write.
    return "CREATE TABLE IF NOT EXISTS `Filter`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `identifier` INTEGER, `period` INTEGER, `periodStart` INTEGER, `periodEnd` INTEGER, `isStateSend` INTEGER, `isStateRecieve` INTEGER, `isStateIntegrate` INTEGER, `isStateRefuse` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is left out so that SQLite's AUTOINCREMENT assigns it.
    return "INSERT INTO `Filter`(`identifier`,`period`,`periodStart`,`periodEnd`,`isStateSend`,`isStateRecieve`,`isStateIntegrate`,`isStateRefuse`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Filter`(`id`,`identifier`,`period`,`periodStart`,`periodEnd`,`isStateSend`,`isStateRecieve`,`isStateIntegrate`,`isStateRefuse`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Ten placeholders: nine SET values plus the id in the WHERE clause.
    return "UPDATE `Filter` SET `id`=?,`identifier`=?,`period`=?,`periodStart`=?,`periodEnd`=?,`isStateSend`=?,`isStateRecieve`=?,`isStateIntegrate`=?,`isStateRefuse`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Filter` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Filter`";
  }
}
