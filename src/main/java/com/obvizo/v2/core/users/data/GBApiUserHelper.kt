package com.obvizo.v2.core.users.data

import com.obvizo.v2.data.Settings

object GBApiUserHelper {

    /**
     * The user events the app tells apart: signing in and signing out.
     */
    enum class UserEventType { LOGGEDIN, LOGGEDOUT }

    /** The app's users are classic V3 users (settings' userClassicv3). */
    fun isClassicV3(): Boolean = Settings.getGbsettingsUserClassicv3()
}
