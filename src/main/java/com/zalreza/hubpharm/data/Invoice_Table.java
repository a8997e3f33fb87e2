/*
 * Maps Invoice objects to and from the SQLite table `Invoice` for DBFlow, covering the table
 * schema, the SQL for insert, update and delete, and the binding of each field to statement
 * placeholders or ContentValues. Static Property objects name the eleven columns so queries can be
 * built against them. Date and BigDecimal fields pass through converters taken from the database
 * holder in the constructor, becoming INTEGER and TEXT columns. The `id` column is
 * auto-incremented, so the insert paths leave it out and updateAutoIncrement writes the generated
 * value back into the model. Each placeholder index in the bind methods must follow the column
 * order of the matching query string.
 */
package com.zalreza.hubpharm.data;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BigDecimalConverter;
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

import java.math.BigDecimal;
import java.util.Date;

public final class Invoice_Table extends ModelAdapter<Invoice> {

  /**
   * Primary Key
   **/
  public static final Property<Integer> id = new Property<Integer>(Invoice.class, "id");

  public static final Property<Integer> invoiceId = new Property<Integer>(Invoice.class, "invoiceId");

  public static final Property<Integer> state = new Property<Integer>(Invoice.class, "state");

  public static final Property<String> reference = new Property<String>(Invoice.class, "reference");

  public static final Property<String> customerName = new Property<String>(Invoice.class, "customerName");

  /**
   * A static field cannot reach the adapter's instance converters, so the getter looks up the
   * registered Invoice_Table instance for the model class and returns its dateConverter when the
   * property needs it.
   */
  public static final TypeConvertedProperty<Long, Date> date = new TypeConvertedProperty<Long, Date>(Invoice.class, "date", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Invoice_Table adapter = (Invoice_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.dateConverter;
      }
    });

  public static final TypeConvertedProperty<Long, Date> dateDeadline = new TypeConvertedProperty<Long, Date>(Invoice.class, "dateDeadline",
    true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Invoice_Table adapter = (Invoice_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.dateConverter;
      }
    });

  public static final Property<String> details = new Property<String>(Invoice.class, "details");

  /**
   * Amounts are stored as strings, so this property pairs the String column type with the
   * BigDecimal model type through the adapter's bigDecimalConverter.
   */
  public static final TypeConvertedProperty<String, BigDecimal> montantTTC = new TypeConvertedProperty<String, BigDecimal>(Invoice.class, "montantTTC", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Invoice_Table adapter = (Invoice_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.bigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> totalHT = new TypeConvertedProperty<String, BigDecimal>(Invoice.class, "totalHT", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Invoice_Table adapter = (Invoice_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.bigDecimalConverter;
      }
    });

  public static final Property<String> customerCode = new Property<String>(Invoice.class, "customerCode");

  /**
   * Listed in the same order as the columns in getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, invoiceId, state, reference, customerName, date, dateDeadline, details, montantTTC, totalHT, customerCode};

  private final DateConverter dateConverter;

  private final BigDecimalConverter bigDecimalConverter;

  /**
   * The casts assume the holder has a DateConverter registered for Date and a BigDecimalConverter
   * for BigDecimal; any other converter type would throw ClassCastException here.
   */
  public Invoice_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    bigDecimalConverter = (BigDecimalConverter) holder.getTypeConverterForClass(BigDecimal.class);
  }

  @Override
  public final Class<Invoice> getModelClass() {
    return Invoice.class;
  }

  @Override
  public final Invoice newInstance() {
    return new Invoice();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is backtick-quoted before the switch, so a plain name such as "montantTTC" becomes
    // "`montantTTC`" and matches its case; a name of no Invoice column throws
    // IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`invoiceId`": {
        return invoiceId;
      }
      case "`state`": {
        return state;
      }
      case "`reference`": {
        return reference;
      }
      case "`customerName`": {
        return customerName;
      }
      case "`date`": {
        return date;
      }
      case "`dateDeadline`": {
        return dateDeadline;
      }
      case "`details`": {
        return details;
      }
      case "`montantTTC`": {
        return montantTTC;
      }
      case "`totalHT`": {
        return totalHT;
      }
      case "`customerCode`": {
        return customerCode;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Invoice model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Invoice model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Invoice> createSingleModelSaver() {
    // The auto-increment saver lets inserts leave the id to SQLite and feeds the new id back
    // through updateAutoIncrement.
    return new AutoIncrementModelSaver<Invoice>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Invoice model) {
    // `id` is left out so SQLite assigns it. A null date or amount is stored as NULL directly
    // instead of being handed to the converter.
    values.put("`invoiceId`", model.getInvoiceId());
    values.put("`state`", model.getState());
    values.put("`reference`", model.getReference());
    values.put("`customerName`", model.getCustomerName());
    values.put("`date`", model.getDate() != null ? dateConverter.getDBValue(model.getDate()) : null);
    values.put("`dateDeadline`", model.getDateDeadline() != null ? dateConverter.getDBValue(model.getDateDeadline()) : null);
    values.put("`details`", model.getDetails());
    values.put("`montantTTC`", model.getMontantTTC() != null ? bigDecimalConverter.getDBValue(model.getMontantTTC()) : null);
    values.put("`totalHT`", model.getTotalHT() != null ? bigDecimalConverter.getDBValue(model.getTotalHT()) : null);
    values.put("`customerCode`", model.getCustomerCode());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Invoice model) {
    // Used when the full row, id included, must be written; the other ten columns come from
    // bindToInsertValues.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Invoice model, int start) {
    // Indexes are shifted by start: the plain insert query calls this with 0, filling placeholders
    // 1 to 10, while bindToStatement passes 1 so these land on 2 to 11 after the id.
    statement.bindLong(start + 1, model.getInvoiceId());
    statement.bindLong(start + 2, model.getState());
    statement.bindStringOrNull(start + 3, model.getReference());
    statement.bindStringOrNull(start + 4, model.getCustomerName());
    statement.bindNumberOrNull(start + 5, model.getDate() != null ? dateConverter.getDBValue(model.getDate()) : null);
    statement.bindNumberOrNull(start + 6, model.getDateDeadline() != null ? dateConverter.getDBValue(model.getDateDeadline()) : null);
    statement.bindStringOrNull(start + 7, model.getDetails());
    statement.bindStringOrNull(start + 8, model.getMontantTTC() != null ? bigDecimalConverter.getDBValue(model.getMontantTTC()) : null);
    statement.bindStringOrNull(start + 9, model.getTotalHT() != null ? bigDecimalConverter.getDBValue(model.getTotalHT()) : null);
    statement.bindStringOrNull(start + 10, model.getCustomerCode());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Invoice model) {
    // Fills the 11 placeholders of getCompiledStatementQuery: the id at 1, then the remaining
    // columns at 2 to 11.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Invoice model) {
    // The update query has 12 placeholders: 11 for the SET list in column order, then the id once
    // more for the WHERE clause at 12.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getInvoiceId());
    statement.bindLong(3, model.getState());
    statement.bindStringOrNull(4, model.getReference());
    statement.bindStringOrNull(5, model.getCustomerName());
    statement.bindNumberOrNull(6, model.getDate() != null ? dateConverter.getDBValue(model.getDate()) : null);
    statement.bindNumberOrNull(7, model.getDateDeadline() != null ? dateConverter.getDBValue(model.getDateDeadline()) : null);
    statement.bindStringOrNull(8, model.getDetails());
    statement.bindStringOrNull(9, model.getMontantTTC() != null ? bigDecimalConverter.getDBValue(model.getMontantTTC()) : null);
    statement.bindStringOrNull(10, model.getTotalHT() != null ? bigDecimalConverter.getDBValue(model.getTotalHT()) : null);
    statement.bindStringOrNull(11, model.getCustomerCode());
    statement.bindLong(12, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Invoice model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Invoice model) {
    // The OrDefault getters tolerate a column that is missing from the cursor or NULL and return a
    // default value instead of failing.
    model.setId(cursor.getIntOrDefault("id"));
    model.setInvoiceId(cursor.getIntOrDefault("invoiceId"));
    model.setState(cursor.getIntOrDefault("state"));
    model.setReference(cursor.getStringOrDefault("reference"));
    model.setCustomerName(cursor.getStringOrDefault("customerName"));
    // getColumnIndex returns -1 when the query did not select this column, so partial projections
    // still load; both that case and a NULL cell give the converter null.
    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      model.setDate(dateConverter.getModelValue(cursor.getLong(index_date)));
    } else {
      model.setDate(dateConverter.getModelValue(null));
    }
    int index_dateDeadline = cursor.getColumnIndex("dateDeadline");
    if (index_dateDeadline != -1 && !cursor.isNull(index_dateDeadline)) {
      model.setDateDeadline(dateConverter.getModelValue(cursor.getLong(index_dateDeadline)));
    } else {
      model.setDateDeadline(dateConverter.getModelValue(null));
    }
    model.setDetails(cursor.getStringOrDefault("details"));
    // Like the dates, a missing or NULL amount is passed to the converter as null.
    int index_montantTTC = cursor.getColumnIndex("montantTTC");
    if (index_montantTTC != -1 && !cursor.isNull(index_montantTTC)) {
      model.setMontantTTC(bigDecimalConverter.getModelValue(cursor.getString(index_montantTTC)));
    } else {
      model.setMontantTTC(bigDecimalConverter.getModelValue(null));
    }
    int index_totalHT = cursor.getColumnIndex("totalHT");
    if (index_totalHT != -1 && !cursor.isNull(index_totalHT)) {
      model.setTotalHT(bigDecimalConverter.getModelValue(cursor.getString(index_totalHT)));
    } else {
      model.setTotalHT(bigDecimalConverter.getModelValue(null));
    }
    model.setCustomerCode(cursor.getStringOrDefault("customerCode"));
  }

  @Override
  public final boolean exists(Invoice model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or below is treated as unsaved without touching the database;
    // otherwise a COUNT query filtered on the id decides.
    return model.getId() > 0 && SQLite.selectCountOf()
      .from(Invoice.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Invoice model) {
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
    // Unlike getInsertStatementQuery this names `id` explicitly, so it can write a row whose id is
    // already known; its 11 placeholders are the ones bindToStatement fills.
    return "INSERT INTO `Invoice`(`id`,`invoiceId`,`state`,`reference`,`customerName`,`date`,`dateDeadline`,`details`,`montantTTC`,`totalHT`,`customerCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Dates are INTEGER and amounts TEXT because those are the database types the Long and String
    // sides of the converters produce.
    return "CREATE TABLE IF NOT EXISTS `Invoice`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `invoiceId` INTEGER, `state` INTEGER, `reference` TEXT, `customerName` TEXT, `date` INTEGER, `dateDeadline` INTEGER, `details` TEXT, `montantTTC` TEXT, `totalHT` TEXT, `customerCode` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Invoice` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits `id` so AUTOINCREMENT picks it; its 10 placeholders match bindToInsertStatement called
    // with start 0.
    return "INSERT INTO `Invoice`(`invoiceId`,`state`,`reference`,`customerName`,`date`,`dateDeadline`,`details`,`montantTTC`,`totalHT`,`customerCode`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`Invoice`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Invoice` SET `id`=?,`invoiceId`=?,`state`=?,`reference`=?,`customerName`=?,`date`=?,`dateDeadline`=?,`details`=?,`montantTTC`=?,`totalHT`=?,`customerCode`=? WHERE `id`=?";
  }
}
