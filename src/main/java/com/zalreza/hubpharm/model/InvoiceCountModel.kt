/*
 * Carries four integer invoice counts under the JSON keys envoyee, integree, recue and refusee,
 * and Jackson skips any other key while reading.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceCountModel(
    @JsonProperty("envoyee") var envoyee: Int,
    @JsonProperty("integree") var integree: Int,
    @JsonProperty("recue") var recue: Int,
    @JsonProperty("refusee") var refusee: Int
) : Serializable
