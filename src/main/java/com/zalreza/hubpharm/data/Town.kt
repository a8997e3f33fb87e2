/*
 * Stores a town with its own caller-assigned id and a name. The stateId field holds the id of a
 * State row as a plain column.
 */
package com.zalreza.hubpharm.data

import com.zalreza.hubpharm.app.AppDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = AppDatabase::class)
class Town : BaseModel() {

    @Column
    @PrimaryKey
    var id: Int = 0

    @Column
    var stateId: Int = 0

    @Column
    lateinit var name: String

}
