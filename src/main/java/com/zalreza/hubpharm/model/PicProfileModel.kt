/*
 * Pairs a user id with an image under JSON keys UserId and Image, both non-null strings.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class PicProfileModel(
    @JsonProperty("UserId") var UserId: String,
    @JsonProperty("Image") var Image: String
) : Serializable
