/*
 * Carries required mutable grant type, user name and password strings.
 */
package com.zalreza.hubpharm.model

class LoginModel(var grant_type: String, var userName: String, var password: String)
