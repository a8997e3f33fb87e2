/*
 * Persists a pair of push tokens, old and new, with an isUpdated flag that starts false, under an
 * auto-incremented id.
 */
package com.zalreza.hubpharm.data

import com.zalreza.hubpharm.app.AppDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = AppDatabase::class)
class FirebaseToken : BaseModel() {

    @Column
    @PrimaryKey(autoincrement = true)
    var id: Int = 0
    /**
     * Both token strings are lateinit and must be set before they are read.
     */
    @Column
    lateinit var oldToken: String
    @Column
    lateinit var newToken: String
    @Column
    var isUpdated :Boolean = false
}
