/*
 * Reads a single integer State from JSON, ignoring any other keys, and is Serializable.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ValidateUploadModel(

    @JsonProperty("State")
    var state:Int
): Serializable
