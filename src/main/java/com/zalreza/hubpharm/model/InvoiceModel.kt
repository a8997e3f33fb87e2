/*
 * Describes one invoice mapped from JSON: an integer id and state, a reference, a customer name,
 * and dates held as unparsed strings. The amounts are BigDecimal.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.math.BigDecimal

/**
 * DateDeadline and Details are the only nullable fields, and both default to null. Unknown JSON
 * keys are ignored rather than causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceModel(
    @JsonProperty("Id") var Id: Int,
    @JsonProperty("State") var State: Int,
    @JsonProperty("Reference") var Reference: String,
    @JsonProperty("CustomerName") var CustomerName: String,
    @JsonProperty("Date") var Date: String,
    @JsonProperty("DateDeadline") var DateDeadline: String? = null,
    @JsonProperty("Details") var Details: String? = null,
    // JSON key is spelled "MonantTTC", unlike the property name
    @JsonProperty("MonantTTC") var MontantTTC: BigDecimal,
    @JsonProperty("TotalHT") var TotalHT: BigDecimal

) : Serializable
