package com.obvizo.v2.core.common.music

/** What the mini-player shows: a sound, or a section's live stream. */
class PlayerSound(val title: String?, val soundStreamType: SoundStreamType)

/**
 * SOUND for a single sound, LIVE for a section's live stream.
 */
enum class SoundStreamType {
    SOUND,
    LIVE
}
