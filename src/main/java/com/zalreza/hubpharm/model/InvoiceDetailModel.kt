/*
 * Wraps one page of invoice detail lines. The JSON key totalCount fills Count and items fills
 * List, and both are copied into mutable properties.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceDetailModel(
    @JsonProperty("totalCount") Count: Int,
    @JsonProperty("items") List: List<InvoiceDetailContentModel>
) : Serializable {
    var Count = Count
    var List = List
}
