/*
 * Binds one push to a row inflated from push_list_v3_cell. initCell applies the section's push
 * text and date fonts, looked up through uiParams.mSectionId, so getUIParameters has to supply
 * parameters generated for that section. refreshCell then fills in the text and date of the push
 * held as objectData.
 */
package com.obvizo.v2.classicV3.core.users.push.indicators

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.data.Settings
import java.text.DateFormat
import java.util.Date

/** A push's cell: its text and its date, in the section's fonts. */
class PushListV3Indicator(push: GBPush) : GBRecyclerViewIndicator<View, GBPush, BaseUIParameters>(push) {

    /**
     * The parent is passed only for layout params and the view is not attached, as RecyclerView
     * requires for its rows.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.push_list_v3_cell, parent, false)

    override fun getUIParameters(sectionId: String): BaseUIParameters = BaseUIParameters().generateParameters(sectionId)

    override fun initCell(holder: GBRecyclerViewHolder<View>, uiParams: BaseUIParameters) {
        holder.view.findViewById<GBTextView>(R.id.push_text).setGBSettingsFont(Settings.getGbsettingsSectionsPushTextfont(uiParams.mSectionId))
        holder.view.findViewById<GBTextView>(R.id.push_date).setGBSettingsFont(Settings.getGbsettingsSectionsPushDatefont(uiParams.mSectionId))
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParams: BaseUIParameters, position: Int, itemCount: Int) {
        holder.view.findViewById<GBTextView>(R.id.push_text).text = objectData.text
        // objectData.date is taken as milliseconds since the epoch, which is what Date(Long)
        // expects; it is shown as a medium date with a short time in the default locale, so the
        // same push reads differently from one locale to another.
        holder.view.findViewById<GBTextView>(R.id.push_date).text =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(objectData.date))
    }
}
