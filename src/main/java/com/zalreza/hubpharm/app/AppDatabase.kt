/*
 * Database name and schema version, kept on the object the tables reference.
 */
package com.zalreza.hubpharm.app

object AppDatabase {
    const val NAME = "HubPharmDB"

    const val VERSION = 1

}
