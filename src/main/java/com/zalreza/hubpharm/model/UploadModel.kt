/*
 * Names the user, optional customer and upload type; UploadType defaults to 1.
 */
package com.zalreza.hubpharm.model

class UploadModel(
    var UserId:String,
    var CustomerId:Int?,
    var UploadType:Int? = 1

)
