/*
 * Pairs a customer code with an image under JSON keys CustomerCode and Image; other keys are
 * ignored.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class PicCoverModel(
    @JsonProperty("CustomerCode") var CustomerCode: String,
    @JsonProperty("Image") var Image: String
) : Serializable
