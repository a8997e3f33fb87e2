/*
 * Pairs a file name with integer document-type and attachment-type codes.
 */
package com.zalreza.hubpharm.model

class FileModel(
    var FileName: String,
    var DocType: Int,
    var AttachmentType: Int
)
