/*
 * Builds the DBFlow definition of AppDatabase by registering one adapter per table with the
 * holder. Name and version come from constants on AppDatabase. The Filter, Invoice and
 * InvoiceDetail adapters also take the holder, because they look up type converters in it.
 * Filter_Table, for example, takes its Date converter from the holder. The other four adapters
 * need only this definition.
 */
package com.zalreza.hubpharm.app;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.zalreza.hubpharm.data.Filter_Table;
import com.zalreza.hubpharm.data.FirebaseToken_Table;
import com.zalreza.hubpharm.data.InvoiceDetail_Table;
import com.zalreza.hubpharm.data.Invoice_Table;
import com.zalreza.hubpharm.data.State_Table;
import com.zalreza.hubpharm.data.Town_Table;
import com.zalreza.hubpharm.data.User_Table;

/**
 * DBFlow definition of AppDatabase: the HubPharmDB.db file and the adapters of its seven tables.
 */
public final class AppDatabase_Database extends DatabaseDefinition {
  /**
   * The holder must already hold any type converters that these adapters ask for, or those
   * adapters fail while being built.
   */
  public AppDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new User_Table(this), holder);
    addModelAdapter(new Filter_Table(holder, this), holder);
    addModelAdapter(new Invoice_Table(holder, this), holder);
    addModelAdapter(new InvoiceDetail_Table(holder, this), holder);
    addModelAdapter(new FirebaseToken_Table(this), holder);
    addModelAdapter(new State_Table(this), holder);
    addModelAdapter(new Town_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  @Override
  public final String getDatabaseName() {
    return AppDatabase.NAME;
  }

  @Override
  public final int getDatabaseVersion() {
    return AppDatabase.VERSION;
  }
}
