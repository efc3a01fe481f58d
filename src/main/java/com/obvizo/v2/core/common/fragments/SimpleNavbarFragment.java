package com.obvizo.v2.core.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.navbar.views.NavbarView;

/**
 * A section's screen: a navbar laid over the top of a content view. The navbar starts with a back
 * button that closes the screen.
 */
public class SimpleNavbarFragment extends Fragment
{
   protected String mSectionId;
   protected NavbarView mNavbar;
   private FrameLayout mContentView;
   private View mBackButton;

   /** Reads the section id from the fragment's arguments. */
   public void recoverBundle(Bundle bundle)
   {
      // A null bundle keeps the current id; a bundle without the key sets it to null.
      if (bundle != null)
      {
         // Same key as the activities' section id extra.
         mSectionId = bundle.getString("sectionId");
      }
   }

   /** Arguments set after the constructor (newInstance, or a restore) are read here. */
   @Override
   public void setArguments(Bundle args)
   {
      super.setArguments(args);
      recoverBundle(args);
   }

   @SuppressLint("ClickableViewAccessibility")
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      Context context = inflater.getContext();
      FrameLayout root = new FrameLayout(context);
      mContentView = new FrameLayout(context);
      // Added first, so the navbar, added after it, draws on top.
      root.addView(mContentView);
      mNavbar = new NavbarView(context, mSectionId);
      root.addView(mNavbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, NavbarUtils.getCollapsedNavbarHeight(mSectionId)));
      mBackButton = CommonNavbarButton.createBackButton(context, mSectionId);
      // Closes the whole activity, not only this fragment.
      mNavbar.addLeftButton(mBackButton, v -> requireActivity().finish());
      if (isDragEnabled())
      {
         // Dragging the navbar down by more than its height closes the screen.
         mNavbar.setOnTouchListener((v, event) -> {
            // With a 56 px navbar, a move more than 112 px below its top closes the screen.
            if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() > 2 * v.getHeight())
            {
               finishWithSwipeAnimation();
            }
            // Claiming the down event is what lets the move events keep coming to this listener.
            return true;
         });
      }
      return root;
   }

   /** The view the screen's own layout goes into, under the navbar. */
   public ViewGroup getContentView()
   {
      return mContentView;
   }

   public void showBackButton(boolean show)
   {
      // Works only after onCreateView has created the button.
      mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
   }

   /** The app has no side menu, so the navbar never shows its button: nothing to show or hide. */
   public void showMenuButton(boolean show)
   {
   }

   /** The app has no home screen, so the navbar never shows its button: nothing to show or hide. */
   public void showHomeButton(boolean show)
   {
   }

   /** Whether the screen was opened with the cover animation. */
   public boolean isCoverTransition()
   {
      return false;
   }

   /** Whether the navbar can be dragged down to close the screen. */
   public boolean isDragEnabled()
   {
      // Off by default, since isCoverTransition is false here; a subclass turns it on by
      // overriding either method.
      return isCoverTransition();
   }

   /** Whether the navbar stays in place; otherwise it slides away as the list scrolls down. */
   public boolean isNavbarCollapsed()
   {
      return false;
   }

   /** Closes the screen, sliding it away. */
   public void finishWithSwipeAnimation()
   {
      Activity activity = requireActivity();
      activity.finish();
      // Called right after finish so it applies to this close: no animation for the screen below,
      // this one slides out to the right.
      activity.overridePendingTransition(0, android.R.anim.slide_out_right);
   }

   public void attachNavbarToScroll(RecyclerView list)
   {
      // A navbar that stays put gets no scroll listener.
      if (isNavbarCollapsed())
      {
         return;
      }
      list.addOnScrollListener(new RecyclerView.OnScrollListener()
      {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy)
         {
            // Translation stays between minus the height and 0: scrolling down hides it, scrolling
            // up brings it back. With height 150, translation -100 and dy 80, it becomes max(-150,
            // min(0, -180)) = -150.
            mNavbar.setTranslationY(Math.max(-mNavbar.getHeight(), Math.min(0, mNavbar.getTranslationY() - dy)));
         }
      });
   }
}
