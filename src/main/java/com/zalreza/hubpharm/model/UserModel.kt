/*
 * Wraps a single user name; as a data class, two instances are equal when their names match.
 */
package com.zalreza.hubpharm.model

data class UserModel(
    val UserName: String,
)
