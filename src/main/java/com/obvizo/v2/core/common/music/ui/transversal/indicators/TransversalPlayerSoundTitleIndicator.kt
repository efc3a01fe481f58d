/*
 * Binds a PlayerSound to a TransversalPlayerSoundTitleView cell in a recycler indicator.
 * getViewCell creates the view and initCell applies the section's UI parameters. Then each
 * refreshCell sets the width, title text, text colour and click behaviour from the item's stream
 * type and the section's settings. A tap on the title opens navigation to the section, but only
 * when no sound list, sound detail or live fragment is already showing in the foreground activity.
 */
package com.obvizo.v2.core.common.music.ui.transversal.indicators

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class TransversalPlayerSoundTitleIndicator(dataObject: PlayerSound, private var cellWidthLiveData: LiveData<Int>) :
    GBRecyclerViewIndicator<TransversalPlayerSoundTitleView, PlayerSound, TransversalPlayerMusicViewUIParams>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): TransversalPlayerSoundTitleView {
        return TransversalPlayerSoundTitleView(context)
    }

    override fun getUIParameters(layoutSectionId: String?): TransversalPlayerMusicViewUIParams {
        return TransversalPlayerMusicViewUIParams().generateParameters(layoutSectionId)
    }

    override fun initCell(
        recyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
        uiParams: TransversalPlayerMusicViewUIParams
    ) {
        recyclerViewHolder.view.initUI(uiParams)
    }

    override fun refreshCell(
        holder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
        baseAdapter: GBBaseRecyclerAdapter<*>,
        uiParams: TransversalPlayerMusicViewUIParams,
        position: Int,
        nestedItemPosition: Int
    ) {
        // Only the current value is read, because the LiveData is not observed here. A width
        // change therefore shows only on the next refresh, and a null value leaves the width the
        // view already had.
        cellWidthLiveData.value?.let {
            holder.view.titleView.width = it
        }

        // Sound streams and sections whose service is LIVEPLUS show the item's own title. Any
        // other stream shows the section's live title. Both branches fall back to the section
        // title when their first choice is not a valid string.
        if (objectData.soundStreamType == SoundStreamType.SOUND ||
            Settings.getGbsettingsSectionsService(uiParams.mSectionId) == SettingsConstants.Service.LIVEPLUS){
            var text = objectData.title
            text = if (Utils.isStringValid(text)) {
                text
            } else {
                Settings.getGbsettingsSectionsTitle(uiParams.mSectionId)
            }
            holder.view.titleView.text = text
        }else{
            val livetitle = Settings.getGbsettingsSectionsLivetitle(uiParams.mSectionId)
            holder.view.titleView.text = if (Utils.isStringValid(livetitle)){
                livetitle
            }else{
                Settings.getGbsettingsSectionsTitle(uiParams.mSectionId)
            }
        }

        // Only SOUND and LIVE set a colour. Any other stream type keeps whatever text colour the
        // view already had, including one left by a recycled cell.
        if (objectData.soundStreamType == SoundStreamType.SOUND){
            holder.view.titleView.setTextColor(Settings.getGbsettingsSectionDetailPlayertintcolor(uiParams.mSectionId))
        }else if (objectData.soundStreamType == SoundStreamType.LIVE){
            holder.view.titleView.setTextColor(Settings.getGbsettingsSectionsMiniplayertintcolor(uiParams.mSectionId))
        }

        val enableClickSection = Settings.getGbsettingsSectionsMiniPlayerEnableclicktosection(uiParams.mSectionId)
        if (enableClickSection) {
            // The listener is set only when the setting is on, and cleared otherwise, so a
            // recycled view keeps no earlier listener.
            holder.view.titleView.setOnClickListener {
                // The check runs when the title is tapped, not when the cell is bound, so it sees
                // the fragments that are showing at that moment.
                if (shouldOpenSection()) {
                    GBLinkNavigationController.openSectionNavigation(
                        GBApplication.getForegroundActivity(),
                        uiParams.mSectionId
                    )
                }
            }
        } else {
            holder.view.titleView.setOnClickListener(null)
        }
    }

    /**
     * Scans the fragments held by the foreground activity's support fragment manager and returns
     * false as soon as one of them is a sound list, sound pager, sound detail or live classic
     * fragment. This keeps a tap from opening navigation over those screens.
     */
    private fun shouldOpenSection(): Boolean {
        val fragmentActivity = GBApplication.getForegroundActivity()
        if (fragmentActivity is FragmentActivity) {
            val topFragments = fragmentActivity.supportFragmentManager.fragments
            for (topFragment in topFragments) {
                if (topFragment != null &&
                    (topFragment is SoundBaseListFragment
                            || topFragment is SoundListPagerFragment
                            || topFragment is BaseSoundDetailFragment
                            || topFragment is LiveClassicFragment)){
                    return false
                }
            }
        }
        // Also reached when the foreground activity is null or is not a FragmentActivity, so in
        // those cases the tap opens the section.
        return true
    }

}
