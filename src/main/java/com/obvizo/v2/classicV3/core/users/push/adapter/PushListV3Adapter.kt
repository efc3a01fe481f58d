/*
 * Turns each GBPush into a PushListV3Indicator, keeping list order, and hands the indicators to
 * the base adapter.
 */
package com.obvizo.v2.classicV3.core.users.push.adapter

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.classicV3.core.users.push.indicators.PushListV3Indicator
import com.obvizo.v2.core.data.models.GBPush

/** The push history: one cell per push. */
class PushListV3Adapter(context: Context, configs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GBPush>(context, configs, sectionId) {

    /**
     * initNewAdapter passes through unchanged, so addGBListIndicators alone decides whether the
     * list is replaced or extended.
     */
    override fun addListData(itemList: List<GBPush>, initNewAdapter: Boolean) {
        addGBListIndicators(itemList.map { PushListV3Indicator(it) }, initNewAdapter)
    }
}
