/*
 * Holds a user's account record from JSON: identity, contact details, language, birth date and
 * image, with a second set of first, middle and last names.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Id, Email, PhoneNumber, UserName and DefaultLanguage have no defaults and must be given at
 * construction. DateOfBirth is nullable but also has no default. Unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserInfoModel(

    @JsonProperty("DateOfBirth")
    var DateOfBirth: String?,
    @JsonProperty("DefaultLanguage")
    var DefaultLanguage: Int,
    @JsonProperty("Email")
    var Email: String,
    @JsonProperty("FirstName")
    var FirstName: String? = null,
    @JsonProperty("FirstName2")
    var FirstName2: String? = null,
   @JsonProperty("Id")
    var Id: String,
   @JsonProperty("Image")
    var Image: String? = null,
   @JsonProperty("LastName")
    var LastName: String? = null,
   @JsonProperty("LastName2")
    var LastName2: String? = null,
   @JsonProperty("MiddleName")
    var MiddleName: String? = null,
   @JsonProperty("MiddleName2")
    var MiddleName2: String? = null,
   @JsonProperty("PhoneNumber")
    var PhoneNumber: String,
   @JsonProperty("UserName")
    var UserName: String
):Serializable
