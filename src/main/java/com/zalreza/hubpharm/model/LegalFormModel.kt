/*
 * Describes a legal form mapped from JSON: an integer id, a code, and the id and name of its
 * country.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The customer list, the description and both labels are nullable and default to null. Jackson
 * drops any JSON key not named here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LegalFormModel(
    @JsonProperty("Id") var Id: Int,
    @JsonProperty("Code") var Code: String,
    @JsonProperty("CountryId") var CountryId: Int,
    @JsonProperty("Country") var Country: String,
    @JsonProperty("Customers") var Customers: List<String>? = null,
    @JsonProperty("Description") var Description: String? = null,
    @JsonProperty("Label1") var Label1: String? = null,
    @JsonProperty("Label2") var Label2: String? = null
) : Serializable
