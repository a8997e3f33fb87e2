/*
 * Maps an invoice reply where State, FactureId and FullyMapped are nullable scalars and
 * InvoiceState is a JSON object of string keys to nullable ints; unknown keys are dropped.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class QrCodeInvoiceResponseModel (
    @JsonProperty("State") var state: Int? = null,
    @JsonProperty("FactureId") var factureId: Int? = null,
    @JsonProperty("FullyMapped") var fullyMapped: Boolean? = null,
    @JsonProperty("InvoiceState") var invoiceState : Map<String, Int?>? = null
): Serializable
