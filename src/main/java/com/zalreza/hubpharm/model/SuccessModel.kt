/*
 * Wraps a boolean reply that may use either of two keys.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * "result" and "Success" are separate nullable fields, and each defaults to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SuccessModel (
    @JsonProperty("result")
    var result: Boolean? = null,
    @JsonProperty("Success")
    var Success: Boolean? = null
) : Serializable
