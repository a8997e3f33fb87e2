/*
 * Groups three InvoiceCountModel tallies under the JSON keys Day, Week and Month. Each period
 * carries the same four counts.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoicePeriodModel(
    @JsonProperty("Day") var Day: InvoiceCountModel,
    @JsonProperty("Week") var Week: InvoiceCountModel,
    @JsonProperty("Month") var Month: InvoiceCountModel
) : Serializable
