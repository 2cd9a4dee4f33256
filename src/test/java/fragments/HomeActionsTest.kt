package fragments

import adapters.LoanFolderAdapter
import android.app.Activity
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AlertDialog.*
import androidx.recyclerview.widget.*
import androidx.recyclerview.widget.ItemTouchHelper.*
import chat.ChatRepository
import com.google.android.material.R.id.*
import com.google.gson.*
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.MainActivity
import loans.LoanFolderDetailsFragment
import models.LoanFolder
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import prefs.*
import support.AppTest
import tb.Chat

class HomeActionsTest : AppTest() {
  private lateinit var a: MainActivity
  private var back = {}
  private val l get() = list(a)!!
  private val name = R.id.borrowerNameTextView
  private fun main(n: Int = 4) {
    val c = buildActivity(MainActivity::class.java).setup()
    a = c.get()
    back = { c.pause().stop().restart().start().resume() }
    idleUntil { (list(a)?.adapter?.itemCount ?: -1) >= n }
  }
  private fun items() = (l.adapter as LoanFolderAdapter).getItems()
  private fun row(i: Int) = l.run { scrollToPosition(i); idleUntil { findViewHolderForAdapterPosition(i) != null }; findViewHolderForAdapterPosition(i)!!.itemView }
  private fun tap(v: View) = v.performClick().also { idleUntil { true } }
  private fun shown(id: Int) = row(0).findViewById<View>(id).visibility == View.VISIBLE
  private fun tap(i: Int, id: Int) = tap(row(i).findViewById(id))
  private fun cur() = a.supportFragmentManager.findFragmentById(R.id.contentContainer)!!
  private fun loan() = cur().requireArguments().getParcelable<LoanFolder>("loan_folder")!!
  private fun shows(id: String) = cur() is LoanFolderDetailsFragment && loan().id == id
  private fun f(e: JsonElement, id: String) = e.asJsonArray.map { it.asJsonObject }.find { it["id"].asString == id }
  private fun folder(id: String) = f(backend.get("loanFolders"), id)
  private fun archived(id: String) = folder(id)!!["archived"].asBoolean
  private fun edit(k: String, c: (JsonElement) -> Unit) = backend.replace(k, backend.get(k).also(c))
  private fun user(k: String, v: String?) = edit("session") { it.asJsonObject["user"].asJsonObject.addProperty(k, v) }
  private fun next() = shadowOf(a).nextStartedActivity
  private fun result(code: Int) = shadowOf(a).receiveResult(started("InvitationOptionsActivity"), code, null)
  private fun started(n: String) = next().also { assertTrue(it.component!!.className.endsWith(n)) }
  private fun open(n: String) = started(n).let { buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get() }
    .findViewById<ViewGroup>(android.R.id.content).let { (it.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup }
  private fun dialog() = getLatestDialog() as AlertDialog
  private fun message(id: Int) = assertEquals(a.getString(id), dialog().findViewById<TextView>(android.R.id.message)!!.text)
  private fun press(b: Int) = tap(dialog().getButton(b))
  private fun header() = a.findViewById<TextView>(R.id.fragmentHomeLenderLenderNameTextView).text
  private fun snack(s: String) = idleUntil { a.findViewById<TextView>(snackbar_text)?.text == s }.let { a.findViewById<View>(snackbar_action) }

  // Swipe callbacks by direction, run as ItemTouchHelper runs them.
  private fun dirs(i: Int) = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.let { f ->
    (0 until l.itemDecorationCount).mapNotNull { l.getItemDecorationAt(it) as? ItemTouchHelper }.map { f.get(it) as SimpleCallback }
  }.associateBy { it.getSwipeDirs(l, l.getChildViewHolder(row(i))) }
  private fun swipe(i: Int, d: Int) = dirs(i)[d]!!.onSwiped(l.getChildViewHolder(row(i)), d)

  @Test fun swipeLeftArchivesWithUndo() {
    main()
    snack("Updated just now")
    swipe(0, LEFT)
    assertEquals(3, items().size)
    idleUntil { archived("f1") }
    tap(snack("Loan Archived"))
    idleUntil { !archived("f1") }
    assertEquals("f1", items()[0].id)
  }

  @Test fun unreadyAccountUnarchives() {
    edit("session") { it.asJsonObject.addProperty("lenderAccountActive", false) }
    main(5)
    swipe(4, LEFT)
    swipe(0, LEFT)
    idleUntil { !archived("f4") && archived("f1") }
    assertEquals(5, items().size)
  }

  @Test fun swipeRightAsksThenDeletes() {
    main()
    swipe(0, RIGHT)
    message(R.string.delete_confirmation)
    items()[0].isArchived = true
    press(BUTTON_NEGATIVE)
    idleUntil { shown(R.id.archivedTextView) }
    assertNotNull(folder("f1"))
    swipe(0, RIGHT)
    press(BUTTON_POSITIVE)
    idleUntil { folder("f1") == null && items().size == 3 }
  }

  @Test fun rowTapOpensFolder() {
    main()
    edit("loanFolders") { f(it, "f1")!!.addProperty("title", "New") }
    tap(row(0))
    idleUntil { cur() is RenneRoOverviewFragment }
    assertEquals("New", loan().title)
  }

  @Test fun borrowerTapShowsDetails() {
    main()
    tap(0, name)
    idleUntil { shows("f1") }
    assertEquals("CM-240113", cur().requireView().findViewById<TextView>(R.id.LOSID).text)
  }

  @Test fun invitedBorrowerResults() {
    main()
    tap(1, name)
    edit("loanFolders") { it.asJsonArray.remove(f(it, "f5")) }
    result(Activity.RESULT_OK)
    idleUntil { items().size == 3 }
    tap(1, name)
    result(2)
    idleUntil { shows("f2") }
  }

  @Test fun borrowerlessOrForbiddenFolder() {
    edit("loanFolders") { f(it, "f5")!!.remove("borrowers") }
    main()
    tap(2, name)
    assertNull(next())
    tap(3, R.id.statusTextView)
    message(R.string.not_possible_to_interact)
  }

  @Test fun chatOpensAndClearsBadge() {
    edit("chats") { f(it, "c1")!!.addProperty("unreadCount", 5) }
    main()
    idleUntil { ChatRepository.findChatForRenneRo("f1")?.unreadCount == 5 }
    tap(0, R.id.chatButton)
    assertEquals("c1", started("ChatActivity").getParcelableExtra<Chat>("chat")!!.id)
    assertFalse(shown(R.id.unreadCountTextView))
    tap(2, R.id.chatButton)
    assertNull(next())
  }

  @Test fun borrowersPreviewPick() {
    main()
    tap(0, R.id.borrowersButton)
    val d = a.supportFragmentManager.findFragmentByTag("BorrowerPreviewDialogFragment")!!
    val r = ((d.requireView() as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)
    assertEquals("Luis Garcia", r.findViewById<TextView>(R.id.textViewName).text)
    tap(r)
    idleUntil { shows("f1") && !d.isAdded }
  }

  @Test fun originationDialog() {
    main()
    tap(0, R.id.originationButton)
    val d = a.supportFragmentManager.findFragmentByTag("OriginationBorrowerDialogFragment")!!
    val v = d.requireView()
    assertEquals("Maria Garcia", v.findViewById<TextView>(R.id.borrowerName).text)
    assertEquals(3, v.findViewById<RecyclerView>(R.id.process).adapter!!.itemCount)
    tap(v.findViewById(R.id.btnClose))
    assertFalse(d.isAdded)
  }

  @Test fun lenderHeaderPickReloads() {
    Session.clear()
    main()
    idleUntil { header() == "Colonial Mortgage, CMC" }
    tap(a.findViewById(R.id.fragmentHomeLenderNameLayoutOC))
    val p = open("LenderPositionsActivity")
    idleUntil { p.childCount == 3 }
    edit("loanFolders") { it.asJsonArray.remove(0) }
    tap(p.getChildAt(2))
    back()
    idleUntil { items().size == 3 }
    assertEquals("Colonial Mortgage West, CMW", header())
  }

  @Test fun losOkShowsUpdated() {
    main()
    snack("Updated just now")
  }

  @Test fun losErrorLinksElseConnectOnce() {
    backend.replace("losSystems", JsonParser.parseString("[{name:B,enabled:true,connection:{state:ERROR}},{name:A,enabled:true}]"))
    main()
    tap(snack(a.getString(R.string.login_unsuccessful)))
    started("LinkLOSAccountActivity")
    edit("losSystems") { it.asJsonArray.remove(0) }
    home(a).onActivityResult(2043, Activity.RESULT_OK, null)
    idleUntil { getLatestDialog() is AlertDialog }
    message(R.string.please_connect_los)
    press(BUTTON_POSITIVE)
    started("LOSAccountsActivity")
    assertFalse(AppPreferences.getInstance()!!.isLosPromptPending())
  }

  @Test fun addLeadShowsNewFolder() {
    backend.replace("loanFolders", JsonArray())
    main(0)
    tap(a.findViewById(R.id.add_lead))
    val v = open("AddLeadActivity")
    (v.getChildAt(1) as EditText).setText("Nina")
    (v.getChildAt(2) as EditText).setText("Ross")
    tap(v.getChildAt(5))
    idleUntil { folder("lead1") != null }
    back()
    idleUntil { items().firstOrNull()?.title == "Nina Ross" }
  }

  @Test fun plainLenderAndBorrower() {
    Session.clear()
    user("role", "LENDER")
    user("lenderPositions", null)
    main()
    idleUntil { header() == "Colonial Mortgage, CMC" }
    assertEquals(setOf(LEFT), dirs(0).keys)
    user("role", "BORROWER")
    main()
    tap(a.findViewById(R.id.add_lead))
    assertNull(next())
    assertEquals(0, dirs(0).size)
  }
}
