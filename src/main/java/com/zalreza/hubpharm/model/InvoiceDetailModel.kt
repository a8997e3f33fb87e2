package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The list key here is "Items" with a capital I, unlike "items" in the other list models. Jackson
 * matches keys case-sensitively by default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceDetailModel(
    @JsonProperty("totalCount") Count: Int,
    @JsonProperty("Items") List: List<InvoiceDetailContentModel>
) : Serializable {
    var Count = Count
    var List = List
}
