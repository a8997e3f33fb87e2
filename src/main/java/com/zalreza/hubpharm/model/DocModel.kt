/*
 * Describes a document by code, state, type and image URL, with the nested Motive object read into
 * MotiveModel. Every property is nullable and defaults to null, so partial JSON still fits.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class DocModel(
    @JsonProperty("Code")
    var code: Int? = null,

    @JsonProperty("DocState")
    var docState: Int? = null,


    @JsonProperty("DocType")
    var docType: Int? =null,
      @JsonProperty("ImageUrl")
      var imageUrl : String? =null,


    @JsonProperty("Motive")
    var motive: MotiveModel? = null



) : Serializable
