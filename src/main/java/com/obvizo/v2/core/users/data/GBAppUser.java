package com.obvizo.v2.core.users.data;

import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;

/**
 * The signed-in user of each account kind: the classic user and the customer as their sign-ins set
 * them, the classic V3 user as the user store holds it. The current user is the first of them
 * signed in, in that order.
 */
public class GBAppUser
{
   private static final GBAppUser sInstance = new GBAppUser();

   private GBClassicUser mClassicUser;
   private GBCustomer mCustomer;

   public static GBAppUser instance()
   {
      return sInstance;
   }

   public GBClassicUser getClassicUser()
   {
      return mClassicUser;
   }

   /**
    * Passing null removes the classic user from this holder.
    */
   public void setClassicUser(GBClassicUser classicUser)
   {
      mClassicUser = classicUser;
   }

   public GBCustomer getCustomer()
   {
      return mCustomer;
   }

   public void setCustomer(GBCustomer customer)
   {
      mCustomer = customer;
   }

   public boolean isValidClassicUser()
   {
      return mClassicUser != null;
   }

   public boolean isValidCustomer()
   {
      return mCustomer != null;
   }

   public boolean isValidClassicUserV3()
   {
      // Read from the user store on every call, never cached here.
      return getClassicUserV3() != null;
   }

   public String getUserId()
   {
      // Checks the classic user first, then the customer, then the classic V3 user; gives null
      // when none is signed in.
      return isValidClassicUser() ? mClassicUser.getId() : isValidCustomer() ? mCustomer.getId() : isValidClassicUserV3() ? getClassicUserV3().getId() : null;
   }

   public String getEmail()
   {
      return isValidClassicUser() ? mClassicUser.getEmail() : isValidCustomer() ? mCustomer.getEmail() : isValidClassicUserV3() ? getClassicUserV3().getEmail() : null;
   }

   /** The current user's name: a customer's first and last name, the others' display name. */
   public String getDisplayName()
   {
      // A customer without names gives a single space, because both missing parts come back as
      // empty texts.
      return isValidClassicUser() ? mClassicUser.getDisplayName() : isValidCustomer() ? mCustomer.getFirstName() + " " + mCustomer.getLastName() : isValidClassicUserV3() ? getClassicUserV3().getDisplayName() : null;
   }

   private static GBClassicUserV3 getClassicUserV3()
   {
      return UserV3StoreManagement.INSTANCE.getSelectorStore().getUser();
   }
}
