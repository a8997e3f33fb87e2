/*
 * Pairs a totalCount with a list of history entries. It maps the JSON keys totalCount and items
 * onto Count and List.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceHistoryModel(
    @JsonProperty("totalCount") var Count: Int,
    @JsonProperty("items") var List: List<InvoiceHistoryContentModel>
) : Serializable
