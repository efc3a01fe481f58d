/*
 * Robolectric tests for the form adapter, which turns a list of field ids into cells inside a
 * GBRecyclerView. Each test starts the backend stub and resets the users store. It then hands
 * field ids to the adapter through show(), lays the recycler out by hand with exact measure specs,
 * and reads cells by adapter position. The checks cover which indicator and cell each id gets, the
 * file cell's pick callback, filling fields from a signed-in store user, and keeping typed text
 * when cells are rebound.
 */
package com.obvizo.v2.core.forms

import android.app.Activity
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.View.MeasureSpec
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.stubs.backend.BackendStub
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.core.forms.indicators.*
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.startBackend
import com.obvizo.v2.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GBFormFieldsAdapterTest {

    private lateinit var stub: BackendStub
    /**
     * Field ids passed to onPickFile by the file cell, in the order of the clicks.
     */
    private val picks = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * With no item animator, cells rebound after notifyDataSetChanged are laid out at once, with
     * no pending animations.
     */
    private val recycler = GBRecyclerView(activity).apply { itemAnimator = null }
    private val adapter = GBFormFieldsAdapter(activity, "form", object : GBFieldFile.FormFileFieldListener {
        override fun onPickFile(fieldId: String) { picks += fieldId }
    })

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The layout is 1000 px wide at an exact height. The default of 100,000 px leaves room for
     * every field these tests show, so each position gets a bound view holder; a smaller height
     * leaves later positions unbound.
     */
    private fun layout(height: Int = 100_000) {
        recycler.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1000, height)
    }

    /** The form screen's way: the section's field ids handed to the adapter in its recycler. */
    private fun show(vararg ids: String, height: Int = 100_000) {
        recycler.setGBAdapter(adapter)
        adapter.addListData(ids.toList(), true)
        layout(height)
    }

    /**
     * The !! throws for a position that has no view holder, such as one laid out off the visible
     * height.
     */
    private fun cell(position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView as GBFieldCommon
    private fun <T : View> input(position: Int): T = cell(position).findViewById<T>(R.id.form_field_input)!!
    /**
     * Only for cells that are GBFieldBasic; any other cell fails the cast.
     */
    private fun texts(vararg positions: Int) = positions.map { (cell(it) as GBFieldBasic).basicEditText.text.toString() }

    /** Dispatches a users API action and waits for its successful answer. */
    private fun request(action: Actions, type: APIRequestType) {
        val answered = mutableListOf<APIRequestType>()
        // Only successful answers are recorded, so a failed request never ends the wait below.
        val recorder = Observer<BaseActionStore> { if (it is Actions.OnAPIResponse && it.isSuccess) answered += it.apiRequestType }
        UserV3StoreManagement.onActionDispatched().observeForever(recorder)
        UserV3StoreManagement.dispatchAsyncAction(action)
        waitUntil { type in answered }
        // The observer is removed once the answer has come, so observers do not pile up on the
        // shared store across tests.
        UserV3StoreManagement.onActionDispatched().removeObserver(recorder)
    }

    @Before
    fun setUp() {
        // A fresh backend for each test; tearDown stops it.
        stub = startBackend()
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateCachePathAction(GBApplication.getSandboxDirPrefix()))
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetStore())
        // Both actions are dispatched asynchronously; idling the main looper lets the work they
        // posted there finish before the test begins.
        idle()
        // Other kinds of account, which other tests sign in, come before the store's user
        GBAppUser.instance().classicUser = null
        GBAppUser.instance().customer = null
    }

    @After
    fun tearDown() = stub.stop()

    @Test
    fun eachFieldGetsTheCellOfItsTypeInOrderAnUnknownOneAnEmptyCellAndTheLastIsMarked() {
        // Seventeen ids; the last one matches no known field.
        val ids = arrayOf("name", "mail", "phone", "website", "age", "subject", "message", "contact", "topics",
            "country", "day", "hour", "budget", "more", "address", "resume", "unknown")
        show(*ids)

        // The first seven ids share the basic indicator; each later id gets its own kind, and the
        // unknown id gets the empty one.
        assertEquals(List(7) { GBFieldBasicIndicator::class } + listOf(GBFieldRadioIndicator::class, GBFieldCheckboxIndicator::class,
            GBFieldDropdownIndicator::class, GBFieldDatePickerIndicator::class, GBFieldTimePickerIndicator::class,
            GBFieldPriceIndicator::class, GBFieldBreakIndicator::class, GBFieldAddressIndicator::class,
            GBFieldFileIndicator::class, GBFieldEmptyIndicator::class), ids.indices.map { adapter.getIndicator(it)::class })
        // Only index 16, the last field, is marked as the last item.
        assertEquals(listOf(16), ids.indices.filter { adapter.getIndicator(it).isLastItem })
        // A cell's first child is its label; the empty cell's label is blank.
        assertEquals(listOf("Name", "Email", "Phone", "Website", "Age", "Subject", "Message", "Contact me by", "Topics",
            "Country", "Day", "Hour", "Budget", "More about you", "Address", "Resume", ""),
            ids.indices.map { (cell(it).getChildAt(0) as TextView).text.toString() })

        // The mail field asks for an email keyboard, and the budget field (position 12) asks for
        // decimal numbers.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input<TextView>(1).inputType)
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, input<TextView>(12).inputType)
        val contact = input<RadioGroup>(7)
        assertEquals(listOf("Email", "Phone"), (0 until contact.childCount).map { (contact.getChildAt(it) as RadioButton).text })
        // The topics group holds three check boxes rather than radio buttons.
        assertEquals(3, (0..2).count { input<RadioGroup>(8).getChildAt(it) is CheckBox })
        assertEquals("Spain", input<Spinner>(9).adapter.getItem(1))
        // The "more" and unknown cells hold one child each, the label, with no input.
        assertEquals(listOf(true, true, 1, 1), listOf(input<View>(10) is DatePicker, input<View>(11) is TimePicker,
            cell(13).childCount, cell(16).childCount))
    }

    @Test
    fun theFileCellHandsAPickToTheListener() {
        show("subject", "resume")
        // A click on the resume cell's button, at position 1, reports its field id to the
        // listener.
        input<Button>(1).performClick()
        assertEquals(listOf("resume"), picks)
    }

    @Test
    fun aLoggedInUsersMailAndNameFillEmptyFieldsAndTypedTextIsKept() {
        show("name", "mail", "subject")
        assertEquals(listOf("", "", ""), texts(0, 1, 2))
        (cell(0) as GBFieldBasic).setText("Bo")

        // Register then login, so the store holds a signed-in user with a name and an email.
        request(Actions.Register("ann@example.com", "secret", "Ann", "Lee"), APIRequestType.Register)
        request(Actions.Login("ann@example.com", "secret"), APIRequestType.Login)

        // Rebinding makes the cells read the store user again.
        adapter.notifyDataSetChanged()
        layout()
        // The user's email fills the empty mail field, while the typed name "Bo" is kept and the
        // subject stays empty.
        assertEquals(listOf("Bo", "ann@example.com", ""), texts(0, 1, 2))
        (cell(0) as GBFieldBasic).setText("")
        adapter.notifyDataSetChanged()
        layout()
        // Once cleared, the name field takes the first and last names joined by a space: "Ann" + "
        // " + "Lee".
        assertEquals("Ann Lee", texts(0).single())
    }

    @Test
    fun typedTextStaysWithItsFieldWhenCellsAreReused() {
        // No cache of views by position: cells scrolled off are rebound to other fields
        recycler.setItemViewCacheSize(0)
        // At 300 px high, only the first cells are laid out. Scrolling to position 6 pushes the
        // name cell off, so its view is recycled for other fields.
        show("name", "mail", "phone", "website", "age", "subject", "message", height = 300)
        (cell(0) as GBFieldBasic).setText("Bo")
        recycler.scrollToPosition(6)
        layout(300)
        recycler.scrollToPosition(0)
        layout(300)
        // "Bo" comes back with the name field, and the cells reused in between show no stale text.
        assertEquals(listOf("Bo", "", "", ""), texts(0, 1, 2, 3))
    }
}
