package com.zalreza.hubpharm.app

import android.app.Application
import com.raizlabs.android.dbflow.config.DatabaseHolder
import com.raizlabs.android.dbflow.config.FlowManager

/**
 * Opens the database, with all its tables, before any screen starts.
 */
class HubPharmApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val holder = DatabaseHolder()
        AppDatabase_Database(holder)
        FlowManager.init(this, holder)
    }
}
