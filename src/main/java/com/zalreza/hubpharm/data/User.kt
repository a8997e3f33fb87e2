/*
 * Keeps one user's username, token, userID and customerCode as lateinit strings, under an integer
 * key set by the caller rather than auto-incremented.
 */
package com.zalreza.hubpharm.data

import com.zalreza.hubpharm.app.AppDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = AppDatabase::class)
class User : BaseModel() {

    @Column
    @PrimaryKey
    var id: Int = 0

    @Column
    lateinit var username: String

    @Column
    lateinit var token: String

    @Column
    lateinit var userID: String

    @Column
    lateinit var customerCode: String

    /**
     * Sync date is kept as text rather than a Date, so its format is whatever the caller writes.
     */
    @Column
    lateinit var syncDate: String

}
