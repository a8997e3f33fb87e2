/*
 * Carries a sign-up request body whose properties map to capitalized JSON keys.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * pharmaceuticalType defaults to 3 and termsAndConditions defaults to true, so both keep those
 * values unless the caller sets them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RegistrationRequestModel(

    @JsonProperty("CaptchaResponse")
    var captchaResponse: String? = null,
    @JsonProperty("Email")
    var email: String? = null,
    @JsonProperty("Password")
    var password: String? = null,
    @JsonProperty("PharmaceuticalType")
    var pharmaceuticalType: Int = 3,
    @JsonProperty("Phone")
    var phone: String? = null,
    @JsonProperty("TermsAndConditions")
    var termsAndConditions: Boolean = true
) : Serializable
