/*
 * Describes a supplier entry keyed by its customer GUID. It holds branch and group names and codes
 * plus AI and NIF values, all as nullable strings.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * isSelected uses the JSON key of the same name and defaults to false when not given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SupplierModel(

    @JsonProperty("CustomerGuid")
    var guid:String? = null,

    @JsonProperty("FilialeName")
    var filialeName:String? = null,

    @JsonProperty("Filiale_Code")
    var filialeCode:String? = null,

    @JsonProperty("GroupName")
    var groupeName:String? = null,

    @JsonProperty("Group_Code")
    var groupeCode:String? = null,

    @JsonProperty("AI")
    var ai:String? = null,

    @JsonProperty("NIF")
    var nif:String? = null,

    @JsonProperty("isSelected")
    var isSelected: Boolean = false,
): Serializable
