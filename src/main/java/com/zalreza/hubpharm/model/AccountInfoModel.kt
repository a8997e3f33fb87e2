package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Unknown JSON keys are ignored and every field defaults to null, so any subset of keys
 * deserializes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AccountInfoModel(
    @JsonProperty("Id")
    var Id : String? = null,
    @JsonProperty("Email")
    var Email : String? = null,
    @JsonProperty("UserName")
    var UserName : String? = null,
    @JsonProperty("FirstName")
    var FirstName : String? = null,
    @JsonProperty("FirstName2")
    var FirstName2 : String? = null,
    @JsonProperty("MiddleName")
    var MiddleName : String? = null,
    @JsonProperty("MiddleName2")
    var MiddleName2 : String? = null,
    @JsonProperty("LastName")
    var LastName : String? = null,
    @JsonProperty("LastName2")
    var LastName2 : String? = null,
    @JsonProperty("PhoneNumber")
    var PhoneNumber : String? = null,
    @JsonProperty("DateOfBirth")
    var DateOfBirth : String? = null,
    @JsonProperty("DefaultLanguage")
    var DefaultLanguage : String? = null,
    @JsonProperty("Image")
    var Image : String?     = null

) : Serializable
