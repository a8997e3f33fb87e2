/*
 * Holds an attachment's numeric id, caption text and image string.
 */
package com.zalreza.hubpharm.model

data class AttachmentModel(
    val id:Int,
    val  text:String,
    val image : String
)
