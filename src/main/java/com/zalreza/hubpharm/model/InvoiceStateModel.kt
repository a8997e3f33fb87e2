/*
 * Pairs an invoice Id with its integer State, in the form that InvoiceStatesModel lists under
 * items.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceStateModel(
    @JsonProperty("Id") var Id: Int,
    @JsonProperty("State") var State: Int
) : Serializable
