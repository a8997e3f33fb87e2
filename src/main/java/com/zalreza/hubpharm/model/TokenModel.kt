/*
 * Holds a token reply: the access token, its type and its expiry value, each nullable.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * codeAuthentification defaults to false, so it stays false unless a value is supplied.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TokenModel (
    @JsonProperty("access_token")
    var accessToken: String? = null,
    @JsonProperty("token_type")
    var tokenType: String? = null,
    @JsonProperty("expires_in")
    var expiresInSec: Int? = null,
    @JsonProperty("CodeAuthentification")
    var codeAuthentification: Boolean = false
) : Serializable
