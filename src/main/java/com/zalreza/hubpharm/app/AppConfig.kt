package com.zalreza.hubpharm.app

object AppConfig {
    /**
     * How long, in milliseconds, the splash screen shows before sign-in starts.
     */
    const val SPLASH_DELAY = 2000L
}
