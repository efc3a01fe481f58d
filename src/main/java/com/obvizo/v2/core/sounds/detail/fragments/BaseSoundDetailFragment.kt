package com.obvizo.v2.core.sounds.detail.fragments

import androidx.fragment.app.Fragment

/** A sound's screen. The app has no sound sections: only the type is used, by the mini-player. */
abstract class BaseSoundDetailFragment : Fragment()
