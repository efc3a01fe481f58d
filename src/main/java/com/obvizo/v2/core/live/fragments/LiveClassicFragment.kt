/*
 * The screen of a LIVE section. It sets the navbar title from the settings, then adds one centred
 * button. The button's label follows MusicService.PLAYING_SECTION, and each click sends
 * MusicService a play, reset or stop command for this section.
 */
package com.obvizo.v2.core.live.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.music.MusicService
import com.obvizo.v2.data.Settings

/** The screen of a LIVE section: its title and one control that plays its stream or stops it. */
class LiveClassicFragment : SimpleNavbarFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true)
        val control = Button(requireContext())
        contentView.addView(control, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Tied to viewLifecycleOwner, so the observer goes with the view. The label reads pause
        // only while this section is the one playing.
        MusicService.PLAYING_SECTION.observe(viewLifecycleOwner) { playing ->
            control.setText(if (playing == mSectionId) R.string.label_pause else R.string.label_play)
        }
        control.setOnClickListener {
            // Stopping follows the section's setting, as the notification's stop button does.
            val action = when {
                // When nothing plays or another section plays, a click plays this one.
                MusicService.PLAYING_SECTION.value != mSectionId -> MusicService.ACTION_PLAY
                // When this section plays and drops its buffer on stop, RESET is sent rather than
                // STOP.
                Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId) -> MusicService.ACTION_RESET
                else -> MusicService.ACTION_STOP
            }
            MusicService.command(requireContext(), action, mSectionId)
        }
    }

    companion object {
        fun newInstance(sectionId: String) = LiveClassicFragment().apply {
            // The id is kept in the arguments, so it survives the fragment being recreated.
            arguments = Bundle().apply { putString("sectionId", sectionId) }
        }
    }
}
