/*
 * Builds a single-line title that is cut with an ellipsis at its end.
 */
package com.obvizo.v2.core.common.music.ui.transversal.views

import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters

/** The mini-player's title cell: one line of text. */
class TransversalPlayerSoundTitleView(context: Context?) : FrameLayout(context) {

    /**
     * Set only by initUI, so reading it earlier throws, and a second initUI call adds a second
     * TextView.
     */
    lateinit var titleView: TextView

    fun initUI(uiParams: TransversalPlayerMusicViewUIParams) {
        titleView = TextView(context).apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(titleView)
    }

    /**
     * Adds nothing to the base: generateParameters runs the base step and returns itself, and
     * initUI does not read these parameters.
     */
    class TransversalPlayerMusicViewUIParams : BaseUIParameters() {
        override fun generateParameters(sectionId: String?): TransversalPlayerMusicViewUIParams {
            super.generateParameters(sectionId)
            return this
        }
    }
}
