/*
 * Robolectric tests of the task files screen, opened from a folder row in MainActivity. They cover
 * row lists per milestone and person, file approval, navigation to editors, the default person by
 * role, borrower filtering and the issue warning. Helpers find rows by the prefix of their text
 * and read the person spinner. They rewrite the backend's "loanFolders" JSON by plain string
 * replacement, so a test can change fixture data between openTaskFiles calls, each of which starts
 * MainActivity again.
 */
package app.rennero

import accounts.User
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.data.models.FileInfo
import io.streamloan.streamloan.presentation.activities.MainActivity
import models.JsonParcelable.GSON
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.Session
import support.AppTest
import java.time.Duration

class TaskFilesTest : AppTest() {
    lateinit var main: MainActivity
    /**
     * Expected row text for the first folder in order: milestone rows end in "(Open)" or
     * "(Closed)", with task rows between them. Tests reuse indices 0, 2, 3 and 6.
     */
    val garciaRows = listOf("Pre-approval (Closed)", "Credit authorization", "Application (Open)",
        "Pay stubs (last 30 days)", "Loan application (1003)", "Intro call", "Processing (Open)")
    val approveCheck = R.id.taskApproveCheck
    val editButton = R.id.taskEditButton
    /**
     * Action rows that follow the task rows.
     */
    val addRows = listOf("Add files", "Add task type", "Add template")

    /**
     * When a role is given, the session user is set to that id and role before the row click. The
     * item animator is removed so the recycler's children match the adapter at once. The fragment
     * that owns the recycler is returned.
     */
    fun openTaskFiles(row: Int = 0, role: String? = null, userId: String = "u-luis"): TaskFilesFragment {
        main = startMain(4)
        role?.let { Session.setCurrentUser(GSON.fromJson("""{"id":"$userId","role":"$it"}""", User::class.java)) }
        list(main)!!.getChildAt(row).performClick()
        idleUntil { recycler() != null }
        recycler().itemAnimator = null
        return FragmentManager.findFragment(recycler())
    }

    val mainLooper get() = shadowOf(Looper.getMainLooper())
    fun idle() = mainLooper.idle()
    fun recycler() = main.findViewById<RecyclerView>(R.id.filesRecycler)
    fun rowViews() = recycler().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    /**
     * Task rows have taskNameText; every other row must itself be a TextView. The first row, whose
     * text is "" in listsTasks, is later typed into as an EditText.
     */
    fun rowText(view: View) = (view.findViewById(R.id.taskNameText) ?: view as TextView).text.toString()
    fun rows() = rowViews().map(::rowText)
    fun rowStartingWith(prefix: String) = rowViews().first { rowText(it).startsWith(prefix) }
    /**
     * The first row whose text starts with prefix, so "Pay" matches the pay-stubs row. id 0 clicks
     * the whole row; any other id clicks that child.
     */
    fun clickRow(prefix: String, id: Int = 0) =
        rowStartingWith(prefix).let { if (id == 0) it else it.findViewById<View>(id) }.performClick()
    fun approvalChecked(prefix: String) = rowStartingWith(prefix).findViewById<CheckBox>(approveCheck).isChecked
    fun spinner() = main.findViewById<Spinner>(R.id.borrowerSpinner)
    fun selectedPosition() = spinner().selectedItemPosition
    fun selectPerson(position: Int) = spinner().setSelection(position).also { idle() }
    /**
     * Asks the adapter for every view, so all entries are listed and not only the one shown.
     */
    fun spinnerNames() = spinner().let { spinner ->
        (0 until spinner.count).map { (spinner.adapter.getView(it, null, spinner) as TextView).text.toString() }
    }
    fun warningShown() = main.findViewById<View>(R.id.warningView).isShown
    fun nextStarted(): Intent {
        var intent: Intent? = null
        // Waits until an activity start is recorded and consumes it.
        idleUntil { intent = shadowOf(main).nextStartedActivity; intent != null }
        return intent!!
    }
    /**
     * "x.y.ApproveFileActivity" becomes "ApproveFile".
     */
    fun Intent.screenName() = component!!.className.substringAfterLast('.').removeSuffix("Activity")
    fun foldersJson() = backend.get("loanFolders").toString()
    /**
     * Arguments are read as (old, new) pairs and applied in order to the serialized JSON, and the
     * result is parsed again. ("ISSUE", "OK") replaces every occurrence.
     */
    fun replaceInFolders(vararg pairs: String) = backend.replace("loanFolders",
        JsonParser.parseString(pairs.toList().chunked(2).fold(foldersJson()) { json, (old, new) -> json.replace(old, new) }))
    /**
     * Finds "id":"taskId" and reads the first "approved" value before the next '}', so approved
     * must come after id within the same flat object.
     */
    fun approvedOnBackend(taskId: String) =
        Regex("\"id\":\"$taskId\"[^}]*\"approved\":(\\w+)").find(foldersJson())!!.groupValues[1] == "true"
    fun latestDialog() = ShadowDialog.getLatestDialog()
    /**
     * Button -1 is BUTTON_POSITIVE.
     */
    fun pressOk() = (latestDialog() as AlertDialog).getButton(-1).performClick()

    /**
     * The first folder shows the search row, its rows, an extra note row and the add rows. The
     * spinner lists three people with the second flagged "(!)", the first is selected and the
     * warning is shown. Folder row 3 lists other rows and no add rows.
     */
    @Test
    fun listsTasks() {
        openTaskFiles()
        assertEquals(listOf("") + garciaRows + "Underwriter notes" + addRows, rows())
        assertEquals(listOf("Maria Garcia", "Luis Garcia (!)", "Hannah Lee"), spinnerNames())
        assertEquals(0, selectedPosition())
        assertTrue(warningShown())
        openTaskFiles(3)
        assertEquals(listOf("Underwriting (Open)", "W-2 forms (2 years)", "Property questionnaire"), rows())
    }

    /**
     * The pay-stubs checkbox asks for confirmation, then opens ApproveFile with file1 and file3.
     * The backend changes only after result 2029 with -1. The loan-application task is approved
     * directly. After a task's approvals entry is stripped from the fixture, the second person's
     * bank task is also approved directly.
     */
    @Test
    fun approves() {
        val fragment = openTaskFiles()
        clickRow("Pay", approveCheck)
        idle()
        pressOk()
        val intent = nextStarted()
        assertEquals("ApproveFile", intent.screenName())
        assertEquals(listOf("file1", "file3"), (intent.getSerializableExtra("EXTRA_FILES") as List<FileInfo>).map { it.id() })
        assertFalse(approvedOnBackend("t2"))
        fragment.onActivityResult(2029, -1, null)
        idleUntil { approvedOnBackend("t2") }
        clickRow("Loan", approveCheck)
        idleUntil { approvedOnBackend("t3") }
        replaceInFolders(""","approvals":["file3"]""", "")
        openTaskFiles()
        selectPerson(1)
        clickRow("Bank", approveCheck)
        idleUntil { approvedOnBackend("t5") }
    }

    @Test
    fun navigates() {
        val fragment = openTaskFiles()
        val task = GSON.fromJson("""{"id":"t4","name":"Intro 2","type":"NONE","status":"OPEN","ownerId":"u-maria"}""", tasks.Task::class.java)
        fragment.onActivityResult(2042, -1, Intent().putExtra("EXTRA_TASK", task))
        idle()
        assertTrue("Intro 2" in rows())
        fragment.onActivityResult(2042, -1, Intent())
        assertTrue(latestDialog().isShowing)
        fragment.openLink("example.com")
        assertEquals("com.android.chrome http://example.com", nextStarted().run { `package` + " " + dataString })
        val intents = listOf("Pay" to 0, "Loan" to 0, "Intro" to editButton, "Add task" to 0, "Add tem" to 0, "Application" to 0)
            .map { (prefix, id) -> clickRow(prefix, id); nextStarted() }
        assertEquals(listOf("TasksAccounts", "EditTask", "EditTask", "NewTaskType", "AddTemplate", "Milestones"),
            intents.map { it.screenName() })
        assertEquals(1, intents[5].getIntExtra("selection", 0))
        selectPerson(1)
        clickRow("Gift", editButton)
        assertEquals("NewTaskSummary", nextStarted().screenName())
        val scroll = main.findViewById<ScrollView>(R.id.overviewScroll)
        // Lets a delayed scroll run; computeScroll then applies the scroller's position.
        mainLooper.idleFor(Duration.ofSeconds(1))
        scroll.computeScroll()
        assertTrue(scroll.scrollY > 0)
        val oldRecycler = recycler()
        clickRow("Add files")
        idleUntil { recycler() != oldRecycler }
        controller.pause().stop().restart().resume()
        idleUntil { rowViews().isNotEmpty() }
        backend.stop()
        (rowViews()[0] as EditText).setText("stubs")
        idle()
        assertEquals(listOf("stubs", garciaRows[0], garciaRows[2], garciaRows[3], garciaRows[6]) + addRows, rows())
        idleUntil { (latestDialog() as? AlertDialog)?.isShowing == true }
        pressOk()
        idle()
        assertNull(recycler())
    }

    /**
     * BORROWER u-luis selects position 1 and THIRD_PARTY_AGENT u-hannah selects position 2.
     * Renaming "borrowers" or "milestones" to "x" hides that list from the parsed model, because
     * Gson skips unknown keys while the JSON stays valid. This leaves a single spinner entry
     * whoever owns the folder.
     */
    @Test
    fun defaultUser() {
        openTaskFiles(role = "BORROWER")
        assertEquals(1, selectedPosition())
        assertEquals(listOf(garciaRows[6], "Bank statements (2 months)", "Gift letter", addRows[0]), rows().drop(3))
        openTaskFiles(role = "THIRD_PARTY_AGENT", userId = "u-hannah")
        assertEquals(2, selectedPosition())
        replaceInFolders(""""borrowers":[{"id":"u-maria"""", """"borrowers":[],"x":[{"id":"u-maria"""",
            """"owner":{"id":"u-maria"""", """"owner":{"id":"u-hannah"""")
        openTaskFiles()
        assertEquals(listOf("Hannah Lee"), spinnerNames())
        assertTrue("Title commitment" in rows())
        replaceInFolders(""""owner":{"id":"u-hannah"""", """"owner":{"id":"u-maria"""")
        openTaskFiles()
        assertEquals(listOf("Hannah Lee"), spinnerNames())
        replaceInFolders(""""milestones":[{"id":"m5"""", """"x":[{"id":"m5"""")
        openTaskFiles(3)
        assertEquals(listOf("Adaeze Okafor"), spinnerNames())
    }

    /**
     * One borrower entry gets role X, a bare user with only an id is appended, and every private
     * flag becomes true. The default user still sees three people, and REAL_ESTATE_AGENT sees one.
     */
    @Test
    fun borrowerList() {
        replaceInFolders(""""BORROWER","associatedId":"CRM-1043"}""", """"X","associatedId":"CRM-1043"},{"id":"u-maria"}""",
            "\"private\":false", "\"private\":true")
        openTaskFiles()
        assertEquals(listOf("Maria Garcia", "Luis Garcia (!)", "Hannah Lee"), spinnerNames())
        openTaskFiles(role = "REAL_ESTATE_AGENT")
        assertEquals(listOf("Maria Garcia"), spinnerNames())
    }

    /**
     * The second person has no warning and the third does, with a reduced row list. Turning every
     * ISSUE into OK removes the warning.
     */
    @Test
    fun warningShows() {
        openTaskFiles()
        selectPerson(1)
        assertFalse(warningShown())
        selectPerson(2)
        assertTrue(warningShown())
        assertEquals(listOf("", garciaRows[0], garciaRows[2], garciaRows[6], "Title commitment") + addRows, rows())
        replaceInFolders("ISSUE", "OK")
        openTaskFiles()
        assertFalse(warningShown())
    }

    /**
     * With the backend stopped, a checkbox changes at once and later returns to its previous
     * state. The loan-application box unchecks again, and the credit box is checked again after a
     * second click.
     */
    @Test
    fun approvalReverts() {
        openTaskFiles()
        backend.stop()
        clickRow("Loan", approveCheck)
        clickRow("Credit", approveCheck)
        assertTrue(approvalChecked("Loan") && approvalChecked("Credit"))
        idleUntil { !approvalChecked("Loan") }
        clickRow("Credit", approveCheck)
        assertFalse(approvalChecked("Credit"))
        idleUntil { approvalChecked("Credit") }
    }
}
