/*
 * Binds JSON Title and Body keys to two non-null strings without defaults, ignoring any other key.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class NotificationModel (
    @JsonProperty("Title") var Title: String,
    @JsonProperty("Body") var Body: String,
) : Serializable
