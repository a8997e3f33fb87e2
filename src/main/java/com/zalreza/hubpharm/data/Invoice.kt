/*
 * Holds a stored invoice as a DBFlow model of AppDatabase that is also Serializable. Dates and
 * money fields are nullable, while the numeric fields default to 0.
 */
package com.zalreza.hubpharm.data

import com.zalreza.hubpharm.app.AppDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * An invoice received for a customer. invoiceId is the server's id; id is the local row.
 */
@Table(database = AppDatabase::class)
class Invoice : BaseModel(), Serializable {

    /**
     * Stays 0 until DBFlow inserts the row and fills in the generated value.
     */
    @PrimaryKey(autoincrement = true)
    var id: Int = 0

    @Column
    var invoiceId: Int = 0

    /**
     * A plain integer code, kept as received.
     */
    @Column
    var state: Int = 0

    @Column
    var reference: String? = null

    @Column
    var customerName: String? = null

    @Column
    var date: Date? = null

    @Column
    var dateDeadline: Date? = null

    @Column
    var details: String? = null

    /**
     * BigDecimal is used for the amounts so that decimal values are not rounded as floating point
     * would round them.
     */
    @Column
    var montantTTC: BigDecimal? = null

    @Column
    var totalHT: BigDecimal? = null

    @Column
    var customerCode: String? = null
}
