/*
 * Robolectric tests of the home folder list in MainActivity: swiping to archive or delete, row and
 * button taps, dialogs, switching lender position, LOS prompts, adding a lead and role limits.
 * Swipes are driven by pulling each ItemTouchHelper's SimpleCallback out by reflection and calling
 * onSwiped directly. Callbacks are keyed by the swipe directions they allow for a row. Backend
 * fixtures are edited in place between steps, and returnToMain runs the activity through stop and
 * restart back to resumed.
 */
package fragments

import adapters.LoanFolderAdapter
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback
import androidx.recyclerview.widget.RecyclerView
import chat.ChatRepository
import com.google.android.material.R.id.snackbar_action
import com.google.android.material.R.id.snackbar_text
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.MainActivity
import loans.LoanFolderDetailsFragment
import models.LoanFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import prefs.AppPreferences
import prefs.Session
import support.AppTest
import tb.Chat

class HomeActionsTest : AppTest() {
    private lateinit var activity: MainActivity
    /**
     * Does nothing until startHome binds it to that start's controller.
     */
    private var returnToMain = {}
    private val recycler get() = list(activity)!!
    private val borrowerName = R.id.borrowerNameTextView

    /**
     * Waits until the adapter has at least rows items. A missing list counts as -1, so
     * startHome(0) still waits for the adapter to exist.
     */
    private fun startHome(rows: Int = 4) {
        controller = buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        returnToMain = { controller.pause().stop().restart().start().resume() }
        idleUntil { (list(activity)?.adapter?.itemCount ?: -1) >= rows }
    }

    private fun items() = (recycler.adapter as LoanFolderAdapter).getItems()

    /**
     * Scrolls first, because findViewHolderForAdapterPosition returns null for rows that are not
     * bound.
     */
    private fun row(position: Int) = recycler.run {
        scrollToPosition(position)
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(view: View) = view.performClick().also { idleUntil { true } }
    private fun tap(position: Int, id: Int) = tap(row(position).findViewById(id))
    private fun firstRowShows(id: Int) = row(0).findViewById<View>(id).visibility == View.VISIBLE
    private fun currentFragment() = activity.supportFragmentManager.findFragmentById(R.id.contentContainer)!!
    private fun shownLoanFolder() = currentFragment().requireArguments().getParcelable<LoanFolder>("loan_folder")!!
    private fun showsDetailsOf(id: String) = currentFragment() is LoanFolderDetailsFragment && shownLoanFolder().id == id

    /**
     * Null when no element has that id; every element must carry a string "id".
     */
    private fun findById(array: JsonElement, id: String) =
        array.asJsonArray.map { it.asJsonObject }.find { it["id"].asString == id }

    private fun folder(id: String) = findById(backend.get("loanFolders"), id)
    private fun archived(id: String) = folder(id)!!["archived"].asBoolean
    /**
     * change mutates the element in place, and the same object is written back.
     */
    private fun editBackend(key: String, change: (JsonElement) -> Unit) = backend.replace(key, backend.get(key).also(change))

    private fun setSessionUser(key: String, value: String?) =
        editBackend("session") { it.asJsonObject["user"].asJsonObject.addProperty(key, value) }

    private fun nextStarted() = shadowOf(activity).nextStartedActivity
    private fun assertStarted(name: String) = nextStarted().also { assertTrue(it.component!!.className.endsWith(name)) }
    /**
     * Requires InvitationOptionsActivity to be the next start, then returns code to the home
     * activity.
     */
    private fun answerInvitation(code: Int) = shadowOf(activity).receiveResult(assertStarted("InvitationOptionsActivity"), code, null)

    /**
     * Builds the started activity from its own intent and returns the group two levels below the
     * content root; the tests index form fields and list rows in it.
     */
    private fun openStarted(name: String) = assertStarted(name).let { intent ->
        buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }.findViewById<ViewGroup>(android.R.id.content).let { (it.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup }

    private fun dialog() = getLatestDialog() as AlertDialog

    private fun assertMessage(id: Int) =
        assertEquals(activity.getString(id), dialog().findViewById<TextView>(android.R.id.message)!!.text)

    private fun pressDialogButton(button: Int) = tap(dialog().getButton(button))
    private fun header() = activity.findViewById<TextView>(R.id.fragmentHomeLenderLenderNameTextView).text

    /**
     * Waits for a snackbar with exactly this text and returns its action view.
     */
    private fun snackbarAction(text: String) = idleUntil {
        activity.findViewById<TextView>(snackbar_text)?.text == text
    }.let { activity.findViewById<View>(snackbar_action) }

    /** Swipe callbacks by direction, run as ItemTouchHelper runs them. */
    private fun swipeCallbacks(position: Int): Map<Int, SimpleCallback> {
        // Reads the private mCallback of every ItemTouchHelper decoration. The key is getSwipeDirs
        // for that row, so a lender gets {LEFT} and a borrower, with no helpers, gets an empty
        // map.
        val callbackField = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        return (0 until recycler.itemDecorationCount).mapNotNull { recycler.getItemDecorationAt(it) as? ItemTouchHelper }
            .map { callbackField.get(it) as SimpleCallback }
            .associateBy { it.getSwipeDirs(recycler, recycler.getChildViewHolder(row(position))) }
    }

    /**
     * !! fails when no callback handles that direction.
     */
    private fun swipe(position: Int, direction: Int) =
        swipeCallbacks(position)[direction]!!.onSwiped(recycler.getChildViewHolder(row(position)), direction)

    /**
     * Waiting for the refresh snackbar first means the later lookup matches the archive snackbar.
     * The row leaves the list (4 to 3) and f1 is archived. Undo restores it at index 0.
     */
    @Test
    fun swipeLeftArchivesWithUndo() {
        startHome()
        snackbarAction("Updated just now")
        swipe(0, LEFT)
        assertEquals(3, items().size)
        idleUntil { archived("f1") }
        tap(snackbarAction("Loan Archived"))
        idleUntil { !archived("f1") }
        assertEquals("f1", items()[0].id)
    }

    /**
     * With the lender account inactive, five rows load. Swiping the archived f4 unarchives it and
     * swiping f1 archives it, while the count stays 5.
     */
    @Test
    fun unreadyAccountUnarchives() {
        editBackend("session") { it.asJsonObject.addProperty("lenderAccountActive", false) }
        startHome(5)
        swipe(4, LEFT)
        swipe(0, LEFT)
        idleUntil { !archived("f4") && archived("f1") }
        assertEquals(5, items().size)
    }

    /**
     * Cancelling the delete keeps f1 on the backend and shows the archived label, which the test
     * forces on the first item. Confirming removes f1. A search that matches nothing empties the
     * list, an empty query restores f2, f5, f3, and the same order reloads after returning.
     */
    @Test
    fun swipeRightAsksThenDeletesForGood() {
        startHome()
        swipe(0, RIGHT)
        assertMessage(R.string.delete_confirmation)
        items()[0].isArchived = true
        pressDialogButton(BUTTON_NEGATIVE)
        idleUntil { firstRowShows(R.id.archivedTextView) }
        assertNotNull(folder("f1"))
        swipe(0, RIGHT)
        pressDialogButton(BUTTON_POSITIVE)
        idleUntil { folder("f1") == null && items().size == 3 }
        home(activity).onSearchQuery("maria")
        assertEquals(0, items().size)
        val remaining = listOf("f2", "f5", "f3")
        home(activity).onSearchQuery("")
        assertEquals(remaining, items().map { it.id })
        items().clear()
        returnToMain()
        idleUntil { items().isNotEmpty() }
        assertEquals(remaining, items().map { it.id })
    }

    /**
     * The title is changed on the backend before the tap, so the opened folder must be freshly
     * loaded.
     */
    @Test
    fun rowTapOpensFolder() {
        startHome()
        editBackend("loanFolders") { findById(it, "f1")!!.addProperty("title", "New") }
        tap(row(0))
        idleUntil { currentFragment() is RenneRoOverviewFragment }
        assertEquals("New", shownLoanFolder().title)
    }

    /**
     * A borrower tap opens f1's details with its LOS id.
     */
    @Test
    fun borrowerTapShowsDetails() {
        startHome()
        tap(0, borrowerName)
        idleUntil { showsDetailsOf("f1") }
        assertEquals("CM-240113", currentFragment().requireView().findViewById<TextView>(R.id.LOSID).text)
    }

    /**
     * RESULT_OK reloads the list without f5 (3 rows). Any other code, here 2, opens f2's details.
     */
    @Test
    fun invitedBorrowerResults() {
        startHome()
        tap(1, borrowerName)
        editBackend("loanFolders") { it.asJsonArray.remove(findById(it, "f5")) }
        answerInvitation(Activity.RESULT_OK)
        idleUntil { items().size == 3 }
        tap(1, borrowerName)
        answerInvitation(2)
        idleUntil { showsDetailsOf("f2") }
    }

    /**
     * f5 has no borrowers, so its tap starts nothing. A status tap on row 3 shows the not-possible
     * message.
     */
    @Test
    fun borrowerlessOrForbiddenFolder() {
        editBackend("loanFolders") { findById(it, "f5")!!.remove("borrowers") }
        startHome()
        tap(2, borrowerName)
        assertNull(nextStarted())
        tap(3, R.id.statusTextView)
        assertMessage(R.string.not_possible_to_interact)
    }

    /**
     * Waits until ChatRepository's cache reports 5 unread. The chat tap sends c1 and hides the
     * badge, and row 2's chat tap starts nothing.
     */
    @Test
    fun chatOpensAndClearsBadge() {
        editBackend("chats") { findById(it, "c1")!!.addProperty("unreadCount", 5) }
        startHome()
        idleUntil { ChatRepository.findChatForRenneRo("f1")?.unreadCount == 5 }
        tap(0, R.id.chatButton)
        assertEquals("c1", assertStarted("ChatActivity").getParcelableExtra<Chat>("chat")!!.id)
        assertFalse(firstRowShows(R.id.unreadCountTextView))
        tap(2, R.id.chatButton)
        assertNull(nextStarted())
    }

    /**
     * Picking the second preview row opens f1's details and dismisses the dialog.
     */
    @Test
    fun borrowersPreviewPick() {
        startHome()
        tap(0, R.id.borrowersButton)
        val dialog = activity.supportFragmentManager.findFragmentByTag("BorrowerPreviewDialogFragment")!!
        val secondRow = ((dialog.requireView() as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)
        assertEquals("Luis Garcia", secondRow.findViewById<TextView>(R.id.textViewName).text)
        tap(secondRow)
        idleUntil { showsDetailsOf("f1") && !dialog.isAdded }
    }

    /**
     * The dialog shows the first borrower and 3 process steps; close dismisses it.
     */
    @Test
    fun originationDialog() {
        startHome()
        tap(0, R.id.originationButton)
        val dialog = activity.supportFragmentManager.findFragmentByTag("OriginationBorrowerDialogFragment")!!
        val view = dialog.requireView()
        assertEquals("Maria Garcia", view.findViewById<TextView>(R.id.borrowerName).text)
        assertEquals(3, view.findViewById<RecyclerView>(R.id.process).adapter!!.itemCount)
        tap(view.findViewById(R.id.btnClose))
        assertFalse(dialog.isAdded)
    }

    /**
     * Picking the third position reloads the list, which is one folder shorter, and changes the
     * header.
     */
    @Test
    fun lenderHeaderPickReloads() {
        Session.clear()
        startHome()
        idleUntil { header() == "Bayline Lending, BLC" }
        tap(activity.findViewById(R.id.fragmentHomeLenderNameLayoutOC))
        val positions = openStarted("LenderPositionsActivity")
        idleUntil { positions.childCount == 3 }
        editBackend("loanFolders") { it.asJsonArray.remove(0) }
        tap(positions.getChildAt(2))
        returnToMain()
        idleUntil { items().size == 3 }
        assertEquals("Bayline Lending West, BLW", header())
    }

    /**
     * The snackbar links to account linking. After B is removed and result 2043 arrives, the
     * connect prompt opens LOSAccountsActivity and clears the pending flag.
     */
    @Test
    fun losErrorLinksElseConnectOnce() {
        // JsonParser.parseString reads leniently, so the unquoted names and values parse.
        backend.replace("losSystems",
            JsonParser.parseString("[{name:B,enabled:true,connection:{state:ERROR}},{name:A,enabled:true}]"))
        startHome()
        tap(snackbarAction(activity.getString(R.string.login_unsuccessful)))
        assertStarted("LinkLOSAccountActivity")
        editBackend("losSystems") { it.asJsonArray.remove(0) }
        home(activity).onActivityResult(2043, Activity.RESULT_OK, null)
        idleUntil { getLatestDialog() is AlertDialog }
        assertMessage(R.string.please_connect_los)
        pressDialogButton(BUTTON_POSITIVE)
        assertStarted("LOSAccountsActivity")
        assertFalse(AppPreferences.getInstance()!!.isLosPromptPending())
    }

    /**
     * Child views 1 and 2 of the form are the name fields and child 5 submits. The created lead1
     * appears first, titled with both names.
     */
    @Test
    fun addLeadShowsNewFolder() {
        backend.replace("loanFolders", JsonArray())
        startHome(0)
        tap(activity.findViewById(R.id.add_lead))
        val form = openStarted("AddLeadActivity")
        (form.getChildAt(1) as EditText).setText("Nina")
        (form.getChildAt(2) as EditText).setText("Ross")
        tap(form.getChildAt(5))
        idleUntil { folder("lead1") != null }
        returnToMain()
        idleUntil { items().firstOrNull()?.title == "Nina Ross" }
    }

    /**
     * A LENDER without positions can only swipe left. A BORROWER gets no swipe callbacks, and add
     * lead starts nothing.
     */
    @Test
    fun plainLenderAndBorrower() {
        Session.clear()
        setSessionUser("role", "LENDER")
        setSessionUser("lenderPositions", null)
        startHome()
        idleUntil { header() == "Bayline Lending, BLC" }
        assertEquals(setOf(LEFT), swipeCallbacks(0).keys)
        setSessionUser("role", "BORROWER")
        startHome()
        tap(activity.findViewById(R.id.add_lead))
        assertNull(nextStarted())
        assertEquals(0, swipeCallbacks(0).size)
    }
}
