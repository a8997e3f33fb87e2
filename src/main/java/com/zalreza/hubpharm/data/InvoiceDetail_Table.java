/*
 * Maps the InvoiceDetail model onto an SQLite table for DBFlow. It supplies the column properties
 * used in typed queries, the table's creation and statement SQL, and the code that copies model
 * fields into statements or ContentValues and reads them back from a cursor. The nine amount and
 * rate fields are BigDecimal in the model but TEXT in the table. All of them go through a single
 * BigDecimalConverter, taken from the database holder when the adapter is built; each static
 * property reaches it through the registered adapter instance. Inserts leave out the autoincrement
 * id and write the generated key back onto the model, so each positional bind method must stay in
 * step with the column order of its SQL string.
 */
package com.zalreza.hubpharm.data;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BigDecimalConverter;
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

/**
 * Adapter that DBFlow looks up for InvoiceDetail, holding one static Property per column plus the
 * converter instance used by every type-converted column.
 */
public final class InvoiceDetail_Table extends ModelAdapter<InvoiceDetail> {
  /**
   * Primary Key.
   */
  public static final Property<Integer> id = new Property<Integer>(InvoiceDetail.class, "id");

  /**
   * Foreign-looking link to the parent invoice, stored as a plain INTEGER column with no
   * constraint declared in getCreationQuery.
   */
  public static final Property<Integer> invoiceId = new Property<Integer>(InvoiceDetail.class, "invoiceId");

  public static final Property<String> designation = new Property<String>(InvoiceDetail.class, "designation");

  /**
   * Amount column whose model type is BigDecimal and whose stored type is String, so values used
   * in queries pass through the converter before they reach SQL.
   */
  public static final TypeConvertedProperty<String, BigDecimal> montantHT = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "montantHT", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        // The cast holds only while FlowManager maps InvoiceDetail to this adapter class; any
        // other adapter registered for the model would throw ClassCastException the first time the
        // converter is needed.
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> montantTTC = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "montantTTC", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  /**
   * Plain text column with no conversion, unlike the BigDecimal columns around it.
   */
  public static final Property<String> nLot = new Property<String>(InvoiceDetail.class, "nLot");

  public static final TypeConvertedProperty<String, BigDecimal> ppa = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "ppa", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> prixAchat = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "prixAchat", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> quantite = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "quantite", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> remise = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "remise", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> tauxRistourne = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "tauxRistourne", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> tauxTVA = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "tauxTVA", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> totalHT = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "totalHT", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  public static final TypeConvertedProperty<String, BigDecimal> totalTVA = new TypeConvertedProperty<String, BigDecimal>(InvoiceDetail.class, "totalTVA", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        InvoiceDetail_Table adapter = (InvoiceDetail_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBigDecimalConverter;
      }
    });

  /**
   * Columns listed in table order, matching the order in getCreationQuery and
   * getCompiledStatementQuery; DBFlow uses this array when a query selects all columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,invoiceId,designation,montantHT,montantTTC,nLot,ppa,prixAchat,quantite,remise,tauxRistourne,tauxTVA,totalHT,totalTVA};

  /**
   * Shared by every bind and load method and by all nine converter getters above; it is set once
   * in the constructor and is never null afterwards only if the holder has a converter registered
   * for BigDecimal.
   */
  private final BigDecimalConverter global_typeConverterBigDecimalConverter;

  public InvoiceDetail_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder returns a general TypeConverter for BigDecimal, and the cast assumes it is
    // DBFlow's BigDecimalConverter; a different converter registered for BigDecimal would make
    // construction fail here.
    global_typeConverterBigDecimalConverter = (BigDecimalConverter)holder.getTypeConverterForClass(BigDecimal.class);
  }

  @Override
  public final Class<InvoiceDetail> getModelClass() {
    return InvoiceDetail.class;
  }

  @Override
  public final InvoiceDetail newInstance() {
    return new InvoiceDetail();
  }

  @Override
  public final Property getProperty(String name) {
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`invoiceId`": {
        return invoiceId;
      }
      case "`designation`": {
        return designation;
      }
      case "`montantHT`": {
        return montantHT;
      }
      case "`montantTTC`": {
        return montantTTC;
      }
      case "`nLot`": {
        return nLot;
      }
      case "`ppa`": {
        return ppa;
      }
      case "`prixAchat`": {
        return prixAchat;
      }
      case "`quantite`": {
        return quantite;
      }
      case "`remise`": {
        return remise;
      }
      case "`tauxRistourne`": {
        return tauxRistourne;
      }
      case "`tauxTVA`": {
        return tauxTVA;
      }
      case "`totalHT`": {
        return totalHT;
      }
      case "`totalTVA`": {
        return totalTVA;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(InvoiceDetail model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(InvoiceDetail model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Returned bare, without the backticks that getTableName and the query strings use.
    return "id";
  }

  @Override
  public final ModelSaver<InvoiceDetail> createSingleModelSaver() {
    return new AutoIncrementModelSaver<InvoiceDetail>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, InvoiceDetail model) {
    values.put("`invoiceId`", model.getInvoiceId());
    values.put("`designation`", model.getDesignation());
    values.put("`montantHT`", model.getMontantHT() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getMontantHT()) : null);
    values.put("`montantTTC`", model.getMontantTTC() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getMontantTTC()) : null);
    values.put("`nLot`", model.getNLot());
    values.put("`ppa`", model.getPpa() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getPpa()) : null);
    values.put("`prixAchat`", model.getPrixAchat() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getPrixAchat()) : null);
    values.put("`quantite`", model.getQuantite() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getQuantite()) : null);
    values.put("`remise`", model.getRemise() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getRemise()) : null);
    values.put("`tauxRistourne`", model.getTauxRistourne() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTauxRistourne()) : null);
    values.put("`tauxTVA`", model.getTauxTVA() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTauxTVA()) : null);
    values.put("`totalHT`", model.getTotalHT() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTotalHT()) : null);
    values.put("`totalTVA`", model.getTotalTVA() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTotalTVA()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, InvoiceDetail model) {
    // Adds the key before the shared insert columns, producing the full column set used when the
    // row is written with its existing id.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, InvoiceDetail model,
      int start) {
    // bindLong takes the invoice id as an integer, so this column is never bound as NULL here,
    // unlike the text columns.
    statement.bindLong(1 + start, model.getInvoiceId());
    // bindStringOrNull binds SQL NULL for a null string, which keeps a null designation or nLot
    // from failing the bind.
    statement.bindStringOrNull(2 + start, model.getDesignation());
    statement.bindStringOrNull(3 + start, model.getMontantHT() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getMontantHT()) : null);
    statement.bindStringOrNull(4 + start, model.getMontantTTC() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getMontantTTC()) : null);
    statement.bindStringOrNull(5 + start, model.getNLot());
    statement.bindStringOrNull(6 + start, model.getPpa() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getPpa()) : null);
    statement.bindStringOrNull(7 + start, model.getPrixAchat() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getPrixAchat()) : null);
    statement.bindStringOrNull(8 + start, model.getQuantite() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getQuantite()) : null);
    statement.bindStringOrNull(9 + start, model.getRemise() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getRemise()) : null);
    statement.bindStringOrNull(10 + start, model.getTauxRistourne() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTauxRistourne()) : null);
    statement.bindStringOrNull(11 + start, model.getTauxTVA() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTauxTVA()) : null);
    statement.bindStringOrNull(12 + start, model.getTotalHT() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTotalHT()) : null);
    statement.bindStringOrNull(13 + start, model.getTotalTVA() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTotalTVA()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, InvoiceDetail model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, InvoiceDetail model) {
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getInvoiceId());
    statement.bindStringOrNull(3, model.getDesignation());
    statement.bindStringOrNull(4, model.getMontantHT() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getMontantHT()) : null);
    statement.bindStringOrNull(5, model.getMontantTTC() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getMontantTTC()) : null);
    statement.bindStringOrNull(6, model.getNLot());
    statement.bindStringOrNull(7, model.getPpa() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getPpa()) : null);
    statement.bindStringOrNull(8, model.getPrixAchat() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getPrixAchat()) : null);
    statement.bindStringOrNull(9, model.getQuantite() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getQuantite()) : null);
    statement.bindStringOrNull(10, model.getRemise() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getRemise()) : null);
    statement.bindStringOrNull(11, model.getTauxRistourne() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTauxRistourne()) : null);
    statement.bindStringOrNull(12, model.getTauxTVA() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTauxTVA()) : null);
    statement.bindStringOrNull(13, model.getTotalHT() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTotalHT()) : null);
    statement.bindStringOrNull(14, model.getTotalTVA() != null ? global_typeConverterBigDecimalConverter.getDBValue(model.getTotalTVA()) : null);
    // Selects the row to update; if no row has this id, the UPDATE changes nothing.
    statement.bindLong(15, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, InvoiceDetail model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, InvoiceDetail model) {
    // A cursor without an id column leaves id at 0, which exists treats as not yet saved.
    model.setId(cursor.getIntOrDefault("id"));
    model.setInvoiceId(cursor.getIntOrDefault("invoiceId"));
    model.setDesignation(cursor.getStringOrDefault("designation"));
    int index_montantHT = cursor.getColumnIndex("montantHT");
    // A missing column (index -1) or an SQL NULL sets the amount to zero, the model's default
    // (its amounts are never null), so a reused model keeps no earlier amount.
    if(index_montantHT != -1 && !cursor.isNull(index_montantHT)) {
      // The converter parses the stored text back into a BigDecimal. Text that the converter
      // cannot parse fails here instead of falling back to zero.
      model.setMontantHT(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_montantHT)));
    } else {
      model.setMontantHT(BigDecimal.ZERO);
    }
    int index_montantTTC = cursor.getColumnIndex("montantTTC");
    if(index_montantTTC != -1 && !cursor.isNull(index_montantTTC)) {
      model.setMontantTTC(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_montantTTC)));
    } else {
      model.setMontantTTC(BigDecimal.ZERO);
    }
    model.setNLot(cursor.getStringOrDefault("nLot"));
    int index_ppa = cursor.getColumnIndex("ppa");
    if(index_ppa != -1 && !cursor.isNull(index_ppa)) {
      model.setPpa(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_ppa)));
    } else {
      model.setPpa(BigDecimal.ZERO);
    }
    int index_prixAchat = cursor.getColumnIndex("prixAchat");
    if(index_prixAchat != -1 && !cursor.isNull(index_prixAchat)) {
      model.setPrixAchat(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_prixAchat)));
    } else {
      model.setPrixAchat(BigDecimal.ZERO);
    }
    int index_quantite = cursor.getColumnIndex("quantite");
    if(index_quantite != -1 && !cursor.isNull(index_quantite)) {
      model.setQuantite(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_quantite)));
    } else {
      model.setQuantite(BigDecimal.ZERO);
    }
    int index_remise = cursor.getColumnIndex("remise");
    if(index_remise != -1 && !cursor.isNull(index_remise)) {
      model.setRemise(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_remise)));
    } else {
      model.setRemise(BigDecimal.ZERO);
    }
    int index_tauxRistourne = cursor.getColumnIndex("tauxRistourne");
    if(index_tauxRistourne != -1 && !cursor.isNull(index_tauxRistourne)) {
      model.setTauxRistourne(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_tauxRistourne)));
    } else {
      model.setTauxRistourne(BigDecimal.ZERO);
    }
    int index_tauxTVA = cursor.getColumnIndex("tauxTVA");
    if(index_tauxTVA != -1 && !cursor.isNull(index_tauxTVA)) {
      model.setTauxTVA(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_tauxTVA)));
    } else {
      model.setTauxTVA(BigDecimal.ZERO);
    }
    int index_totalHT = cursor.getColumnIndex("totalHT");
    if(index_totalHT != -1 && !cursor.isNull(index_totalHT)) {
      model.setTotalHT(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_totalHT)));
    } else {
      model.setTotalHT(BigDecimal.ZERO);
    }
    int index_totalTVA = cursor.getColumnIndex("totalTVA");
    if(index_totalTVA != -1 && !cursor.isNull(index_totalTVA)) {
      model.setTotalTVA(global_typeConverterBigDecimalConverter.getModelValue(cursor.getString(index_totalTVA)));
    } else {
      model.setTotalTVA(BigDecimal.ZERO);
    }
  }

  @Override
  public final boolean exists(InvoiceDetail model, DatabaseWrapper wrapper) {
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(InvoiceDetail.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InvoiceDetail model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `InvoiceDetail`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `invoiceId` INTEGER, `designation` TEXT, `montantHT` TEXT, `montantTTC` TEXT, `nLot` TEXT, `ppa` TEXT, `prixAchat` TEXT, `quantite` TEXT, `remise` TEXT, `tauxRistourne` TEXT, `tauxTVA` TEXT, `totalHT` TEXT, `totalTVA` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits `id` so the database generates it. Its thirteen placeholders follow the order bound by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `InvoiceDetail`(`invoiceId`,`designation`,`montantHT`,`montantTTC`,`nLot`,`ppa`,`prixAchat`,`quantite`,`remise`,`tauxRistourne`,`tauxTVA`,`totalHT`,`totalTVA`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `id` explicitly, and its fourteen placeholders are filled by bindToStatement.
    return "INSERT INTO `InvoiceDetail`(`id`,`invoiceId`,`designation`,`montantHT`,`montantTTC`,`nLot`,`ppa`,`prixAchat`,`quantite`,`remise`,`tauxRistourne`,`tauxTVA`,`totalHT`,`totalTVA`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // SET lists every column including the key, and the trailing WHERE uses the model's current
    // id; bindToUpdateStatement must keep this exact order of fifteen values.
    return "UPDATE `InvoiceDetail` SET `id`=?,`invoiceId`=?,`designation`=?,`montantHT`=?,`montantTTC`=?,`nLot`=?,`ppa`=?,`prixAchat`=?,`quantite`=?,`remise`=?,`tauxRistourne`=?,`tauxTVA`=?,`totalHT`=?,`totalTVA`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Removes at most one row, since `id` is the primary key.
    return "DELETE FROM `InvoiceDetail` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already quoted with backticks, ready to be placed directly into SQL text.
    return "`InvoiceDetail`";
  }
}
