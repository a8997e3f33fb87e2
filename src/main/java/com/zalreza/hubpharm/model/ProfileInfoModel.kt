/*
 * Holds a user's profile read from or written to JSON. Each capitalized JSON key maps onto a
 * Kotlin property, and the class is Serializable, so whole instances can go through Java
 * serialization.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Unknown JSON keys are skipped. email, userName and isEmailValidated have no defaults, so callers
 * must always supply them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ProfileInfoModel(
   @JsonProperty("Email")
    var email: String,
   @JsonProperty("UserName")
    var userName: String,
   @JsonProperty("FirstName")
    var firstName: String? = null,
    @JsonProperty("MiddleName")
    var middleName: String? = null,
    @JsonProperty("LastName")
    var lastName: String? = null,
    @JsonProperty("FullName")
    var fullName: String? = null,
    @JsonProperty("PhoneNumber")
    var phoneNumber: String? = null,
   @JsonProperty("PhoneNumber2")
    var phoneNumber2: String? = null,
   @JsonProperty("UrlImage")
    var urlImage: String? = null,
    @JsonProperty("IsEmailValidated")
    var isEmailValidated: Boolean
): Serializable
