/*
 * Wraps a list of InvoiceModel read from items with its totalCount and a SyncDate string. It has
 * the same shape as InvoiceStatesModel.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoicesModel(
    @JsonProperty("totalCount") var Count: Int,
    @JsonProperty("items") var Invoices: List<InvoiceModel>,
    @JsonProperty("SyncDate") var SyncDate: String
) : Serializable
