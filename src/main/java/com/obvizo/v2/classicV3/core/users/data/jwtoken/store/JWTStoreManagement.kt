package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache

/** The users API tokens: the session token of the signed-in user and the anonymous one. */
object JWTStoreManagement {
    const val JWT_USER_FILE = "jwtUser"
    const val JWT_ANONYMOUS_FILE = "jwtAnonymous"

    /**
     * Made on first use of this object, so GBApplication.onCreate must have run by then.
     */
    val mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + "jwt")
}
