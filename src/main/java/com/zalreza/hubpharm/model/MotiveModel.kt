/*
 * Maps JSON MotiveDetails and MotiveId keys to nullable properties; unknown keys are ignored,
 * missing ones stay null.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class MotiveModel (
    @JsonProperty("MotiveDetails") var details: String? = null,
    @JsonProperty("MotiveId") var motiveId: Int? = null
): Serializable
