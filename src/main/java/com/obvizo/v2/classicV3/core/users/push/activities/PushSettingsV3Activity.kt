/*
 * Shows a screen holding only a navbar for the section named in the launching intent, with the
 * push settings title and a back button that finishes the activity. Callers open it through
 * startActivity in the companion, which stores the section id under the same key that onCreate
 * reads back.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.navbar.views.NavbarView

/** The push settings screen of a section: its navbar, with the title and a back button. */
class PushSettingsV3Activity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch that skips the companion's startActivity leaves this null, and the null then
        // reaches NavbarView, the back button and the height lookup unchanged.
        val sectionId = intent.getStringExtra(SECTION_ID)
        val navbar = NavbarView(this, sectionId)
        navbar.setTitle(getString(R.string.push_settings_v3_title), true)
        navbar.addLeftButton(CommonNavbarButton.createBackButton(this, sectionId)) { finish() }
        setContentView(FrameLayout(this).apply {
            addView(navbar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, NavbarUtils.getCollapsedNavbarHeight(sectionId)))
        })
    }

    companion object {
        private const val SECTION_ID = "sectionId"

        fun startActivity(context: Context, sectionId: String) {
            context.startActivity(Intent(context, PushSettingsV3Activity::class.java).putExtra(SECTION_ID, sectionId))
        }
    }
}
