/*
 * Holds a token, a device ID and an OS version string, each nullable.
 */
package com.zalreza.hubpharm.model

class FirebaseTokenModel(
    var Token: String?,
    var DeviceID: String?,
    var OSVersion: String?,
)
