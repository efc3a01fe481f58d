/*
 * Turns a form section's ordered field ids into list indicators and shows them one per row in a
 * linear list. addListData looks up each id's type in Settings under the adapter's section id,
 * picks the matching indicator and flags the final one, then hands the whole batch to the base
 * adapter. Every bind goes through the base class first and then through setDefaultFieldValues,
 * which may prefill the bound basic field from the logged-in user.
 */
package com.obvizo.v2.core.forms

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.core.forms.indicators.GBFieldAddressIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBasicIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBreakIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCheckboxIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDatePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDropdownIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldEmptyIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldPriceIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldRadioIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldTimePickerIndicator
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

class GBFormFieldsAdapter(
    context: Context,
    sectionId: String,
    fileFieldListener: GBFieldFile.FormFileFieldListener
) : GBBaseRecyclerAdapter<String?>(context, sectionId) {

    /**
     * Kept for the adapter's whole life and passed to every file-field indicator built in
     * addListData; the !! there relies on it still being set.
     */
    private var fileFieldListener: GBFieldFile.FormFileFieldListener? = fileFieldListener

    /**
     * A null list adds nothing and skips addGBListIndicators entirely, while an empty list still
     * calls it with no indicators; initNewAdapter is forwarded unchanged.
     */
    override fun addListData(itemList: List<String?>?, initNewAdapter: Boolean) {
        val list: MutableList<GBRecyclerViewIndicator<*, *, *>> = mutableListOf()

        if (itemList != null) {
            for (i in itemList.indices) {
                val fieldId = itemList[i]
                // The type comes from this section's settings, so an id that yields null, or any
                // type not listed below, falls to the empty indicator.
                val fieldType: FormsFieldType? = Settings.getGbsettingsSectionsFieldsFieldtype(mSectionId, fieldId)

                when (fieldType) {
                    // Seven text-like types share the basic indicator. Each branch flags an item
                    // as last only at the final index, e.g. with 5 ids only i == 4 gets true.
                    FormsFieldType.NAME,
                    FormsFieldType.MAIL,
                    FormsFieldType.PHONE,
                    FormsFieldType.WEBSITE,
                    FormsFieldType.NUMBER,
                    FormsFieldType.SINGLE_LINE,
                    FormsFieldType.PARAGRAPH ->
                        list.add(GBFieldBasicIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.RADIO ->
                        list.add(GBFieldRadioIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.CHECKBOXES ->
                        list.add(GBFieldCheckboxIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.DROPDOWN ->
                        list.add(GBFieldDropdownIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.DATE ->
                        list.add(GBFieldDatePickerIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.TIME ->
                        list.add(GBFieldTimePickerIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.PRICE ->
                        list.add(GBFieldPriceIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.SECTIONBREAK ->
                        list.add(GBFieldBreakIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    FormsFieldType.ADDRESS ->
                        list.add(GBFieldAddressIndicator(fieldId).setIsLastItem(i == itemList.size - 1))

                    // Only file fields receive the listener.
                    FormsFieldType.FILES ->
                        list.add(GBFieldFileIndicator(fieldId, fileFieldListener!!).setIsLastItem(i == itemList.size - 1))

                    else ->
                        list.add(GBFieldEmptyIndicator(fieldId).setIsLastItem(i == itemList.size - 1))
                }
            }

            // Sent as one batch after the loop, so the base adapter gets the complete list at
            // once.
            addGBListIndicators(list, initNewAdapter)
        }
    }

    // Prefills empty mail and name fields with the logged-in user's data
    fun setDefaultFieldValues(holder: RecyclerView.ViewHolder) {
        // Prefill applies only to basic text views; other field views are left as bound.
        if (holder.itemView is GBFieldBasic) {
            val fieldText = (holder.itemView as GBFieldBasic).basicEditText.text

            // Needs both a logged-in user and text that fails Utils.isStringValid, so valid typed
            // text is kept; since this runs on every bind, a field left empty is filled again
            // whenever its row is rebound.
            if (GBApiUserManager.instance().isLoggedIn && !Utils.isStringValid(fieldText)) {
                when ((holder.itemView as GBFieldCommon).formsFieldType) {
                    FormsFieldType.MAIL -> (holder.itemView as GBFieldBasic).setText(GBAppUser.instance().email)
                    FormsFieldType.NAME -> (holder.itemView as GBFieldBasic).setText(GBAppUser.instance().displayName)
                    else -> {}
                }
            }
        }
    }

    /**
     * The prefill runs after the base bind so it sees the view as just bound.
     */
    override fun onBindViewHolder(holder: GBRecyclerViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        setDefaultFieldValues(holder)
    }

    /**
     * A linear layout with a single column gives one field per row.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int = 1

}
