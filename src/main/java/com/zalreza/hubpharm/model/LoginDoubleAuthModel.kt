/*
 * Carries required mutable grant type, token and code strings.
 */
package com.zalreza.hubpharm.model

class LoginDoubleAuthModel (var grant_type: String, var token: String, var code: String)
