/*
 * Holds a batch of invoice state pairs read from items with their totalCount. A SyncDate is kept
 * alongside them as an unparsed string.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceStatesModel(
    @JsonProperty("totalCount") var Count: Int,
    @JsonProperty("items") var States: List<InvoiceStateModel>,
    @JsonProperty("SyncDate") var SyncDate: String
) : Serializable
