package com.obvizo.v2.modules.classicV3

import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

/** The app's way into the classic V3 module, through the bridge the app sets going. */
object GBClassicV3ModuleManager {

    /**
     * This must be assigned before first use. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bridgeImplementation: Bridge

    class Bridge {
        val classicV3UserManager = UserManager()
    }

    /** The classic V3 user, as the user store holds it. */
    class UserManager {
        /**
         * The !! throws NullPointerException while the user store holds no user.
         */
        val classicUserV3: GBClassicUserV3
            get() = UserV3StoreManagement.getSelectorStore().getUser()!!

        /** Asks the users API for the user's fresh details. */
        fun getClassicUserV3Details() = UserV3StoreManagement.dispatchAsyncAction(Actions.GetUserDetails())
    }
}
