/*
 * Maps a customer summary with PascalCase JSON keys onto camelCase properties and ignores unknown
 * keys. companyName, isSubscribed and validated have no default, so the constructor requires them.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class CustomerModel(
    @JsonProperty("CustomerCode")
    var customerCode: String? = null,

    @JsonProperty("CompanyName")
    var companyName: String,

    @JsonProperty("PharmaceuticalType")
    var pharmaceuticalType: Int? = null,

    @JsonProperty("PharmaceuticalTypeLabel")
    var pharmaceuticalTypeLabel: String? = null,

    @JsonProperty("IsSubscribed")
    var isSubscribed: Boolean,

    @JsonProperty("Validated")
    var validated: Boolean
) : Serializable
