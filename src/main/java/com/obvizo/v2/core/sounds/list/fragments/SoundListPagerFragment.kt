package com.obvizo.v2.core.sounds.list.fragments

import androidx.fragment.app.Fragment

/** The pager of a sound section's lists. The app has no sound sections: only the type is used, by the mini-player. */
class SoundListPagerFragment : Fragment()
