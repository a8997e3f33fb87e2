/*
 * Stores a state as a row with a name under an integer key that the caller assigns, since it is
 * not auto-incremented.
 */
package com.zalreza.hubpharm.data

import com.zalreza.hubpharm.app.AppDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = AppDatabase::class)
class State : BaseModel() {

    @Column
    @PrimaryKey
    var id: Int = 0

    /**
     * Name is lateinit and must be set before it is read.
     */
    @Column
    lateinit var name: String

}
