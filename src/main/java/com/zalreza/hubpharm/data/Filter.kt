/*
 * Holds one saved filter row: a period number with start and end dates, plus four state flags that
 * all start false, under an auto-incremented id.
 */
package com.zalreza.hubpharm.data

import com.zalreza.hubpharm.app.AppDatabase
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.util.Date

@Table(database = AppDatabase::class)
class Filter : BaseModel() {

    @PrimaryKey(autoincrement = true)
    var id: Int = 0
    var identifier: Int = 1
    var period: Int = 0
    /**
     * Both dates are lateinit, so reading either before it is set throws.
     */
    lateinit var periodStart: Date
    lateinit var periodEnd: Date
    var isStateSend: Boolean = false
    var isStateRecieve: Boolean = false
    var isStateIntegrate: Boolean = false
    var isStateRefuse: Boolean = false
}
