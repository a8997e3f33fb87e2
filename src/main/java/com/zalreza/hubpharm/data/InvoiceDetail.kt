/*
 * Maps one invoice line to a DBFlow table, with nullable designation and lot text and BigDecimal
 * amounts for quantity, purchase price, discount, tax rate and totals. No field here is derived
 * from another, so each total is stored exactly as assigned.
 */
package com.zalreza.hubpharm.data

import com.zalreza.hubpharm.app.AppDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.math.BigDecimal

@Table(database = AppDatabase::class)
class InvoiceDetail : BaseModel() {

    @PrimaryKey(autoincrement = true)
    var id: Int = 0

    /**
     * The invoice's own id, stored as a plain column: it is not the key of the Invoice table.
     */
    @Column
    var invoiceId: Int = 0

    /**
     * Designation and lot number may be null, but none of the amounts below starts as null.
     */
    @Column
    var designation: String? = null

    @Column
    var nLot: String? = null

    /**
     * Every amount starts at BigDecimal.ZERO, so an amount that is never set is saved as zero.
     */
    @Column
    var quantite: BigDecimal = BigDecimal.ZERO

    @Column
    var prixAchat: BigDecimal = BigDecimal.ZERO

    @Column
    var montantHT: BigDecimal = BigDecimal.ZERO

    @Column
    var remise: BigDecimal = BigDecimal.ZERO

    @Column
    var totalHT: BigDecimal = BigDecimal.ZERO

    @Column
    var tauxTVA: BigDecimal = BigDecimal.ZERO

    @Column
    var totalTVA: BigDecimal = BigDecimal.ZERO

    @Column
    var montantTTC: BigDecimal = BigDecimal.ZERO

    @Column
    var tauxRistourne: BigDecimal = BigDecimal.ZERO

    @Column
    var ppa: BigDecimal = BigDecimal.ZERO
}
