package com.obvizo.v2.core.sounds.list.fragments

import androidx.fragment.app.Fragment

/** A sound list screen. The app has no sound sections: only the type is used, by the mini-player. */
abstract class SoundBaseListFragment : Fragment()
