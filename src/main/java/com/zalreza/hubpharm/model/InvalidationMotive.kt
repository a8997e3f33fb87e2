/*
 * Holds one invalidation motive mapped to JSON by Jackson: an integer id, optional details that
 * default to null, and an integer target.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvalidationMotive(
    @JsonProperty("MotiveId") var MotiveId: Int,
    @JsonProperty("MotiveDetails") var MotiveDetails: String? = null,
    @JsonProperty("Target") var Target: Int
) : Serializable
