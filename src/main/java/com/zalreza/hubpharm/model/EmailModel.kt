/*
 * Wraps a single email address in the PascalCase property Email.
 */
package com.zalreza.hubpharm.model

data class EmailModel(
    val Email: String
)
