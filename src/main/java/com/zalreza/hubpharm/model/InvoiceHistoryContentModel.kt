/*
 * Records one invoice history entry as Jackson reads it: a date kept as an unparsed string, an
 * integer state and a user name.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceHistoryContentModel(
    @JsonProperty("Date") var Date: String,
    @JsonProperty("State") var State: Int,
    @JsonProperty("Username") var Username: String
) : Serializable
