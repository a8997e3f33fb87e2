/*
 * Carries a customer's company profile as read from JSON, mapping each PascalCase key onto a
 * property of the same name and implementing Serializable so the whole record can be serialized as
 * one object. Addresses, phone and fax numbers, emails, the URL and the Value01 to Value04 slots
 * are free strings. Capital uses BigDecimal so decimal amounts stay exact, while Latitude and
 * Longitude are doubles.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.math.BigDecimal

/**
 * Unknown keys are ignored on read. Id, CommuneId, CommuneName, CompanyName and LegalFormId are
 * non-null with no default, so Kotlin callers must always pass them. Every other property starts
 * as null and may stay unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CustomerInfoModel(
    @JsonProperty("Abbreviation")
    var Abbreviation : String? = null,
    @JsonProperty("Abbreviation2")
    var Abbreviation2 : String? = null,
    @JsonProperty("Address1")
    var Address1 : String? = null,
    @JsonProperty("Address2")
    var Address2 : String? = null,
    @JsonProperty("Capital")
    var Capital : BigDecimal? = null,
    @JsonProperty("Code")
    var Code : String? = null,
    @JsonProperty("CommuneId")
    var CommuneId : Int,
    @JsonProperty("CommuneName")
    var CommuneName : String,
    @JsonProperty("CompanyName")
    var CompanyName : String,
    @JsonProperty("CompanyName2")
    var CompanyName2 : String? = null,
    @JsonProperty("CountryId")
    var CountryId : Int? = null,
    @JsonProperty("CountryName")
    var CountryName : String? = null,
    @JsonProperty("DepartmentId")
    var DepartmentId : Int? = null,
    @JsonProperty("DepartmentName")
    var DepartmentName : String? = null,
    @JsonProperty("Email")
    var Email : String? = null,
    @JsonProperty("Email2")
    var Email2 : String? = null,
    @JsonProperty("Fax")
    var Fax : String? = null,
    @JsonProperty("Fax2")
    var Fax2 : String? = null,
    @JsonProperty("Id")
    var Id : Int,
    @JsonProperty("Image")
    var Image : String? = null,
    @JsonProperty("Latitude")
    var Latitude : Double? = null,
    @JsonProperty("LegalFormId")
    var LegalFormId : Int,
    @JsonProperty("LegalFormName")
    var LegalFormName : String? = null,
    @JsonProperty("Longitude")
    var Longitude : Double? = null,
    @JsonProperty("PostCode")
    var PostCode : String? = null,
    @JsonProperty("Tel1")
    var Tel1 : String? = null,
    @JsonProperty("Tel2")
    var Tel2 : String? = null,
    @JsonProperty("Tel3")
    var Tel3 : String? = null,
    @JsonProperty("Url")
    var Url : String? = null,
    @JsonProperty("Value01")
    var Value01 : String? = null,
    @JsonProperty("Value02")
    var Value02 : String? = null,
    @JsonProperty("Value03")
    var Value03 : String? = null,
    @JsonProperty("Value04")
    var Value04 : String? = null
) : Serializable
