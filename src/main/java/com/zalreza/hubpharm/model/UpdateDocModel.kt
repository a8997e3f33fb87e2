/*
 * Groups a user id, optional customer id and upload type with a FileModel.
 */
package com.zalreza.hubpharm.model

class UpdateDocModel (
    var UserId:String,
    var CustomerId:Int?,
    var UploadType:Int?,
    var File: FileModel

)
