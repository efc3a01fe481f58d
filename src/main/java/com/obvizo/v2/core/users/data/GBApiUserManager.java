/*
 * Tells whether a user is logged in from the classic V3 user store. A null flag from the store
 * counts as logged out.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;

/**
 * The user session as the user store holds it.
 */
public class GBApiUserManager
{
   private static final GBApiUserManager sInstance = new GBApiUserManager();

   public static GBApiUserManager instance()
   {
      return sInstance;
   }

   public boolean isLoggedIn()
   {
      return Boolean.TRUE.equals(UserV3StoreManagement.INSTANCE.getSelectorStore().getIsLoggedIn());
   }
}
