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
    val A = listOf("Pre-approval (Closed)", "Credit authorization", "Application (Open)", "Pay stubs (last 30 days)",
        "Loan application (1003)", "Intro call", "Processing (Open)")
    val CHECK = R.id.taskApproveCheck
    val EDIT = R.id.taskEditButton
    val ADD = listOf("Add files", "Add task type", "Add template")

    fun open(row: Int = 0, role: String? = null, id: String = "u-luis"): TaskFilesFragment {
        main = startMain(4)
        role?.let { Session.setCurrentUser(GSON.fromJson("""{"id":"$id","role":"$it"}""", User::class.java)) }
        list(main)!!.getChildAt(row).performClick()
        idleUntil { rv() != null }
        rv().itemAnimator = null
        return FragmentManager.findFragment(rv())
    }

    val looper get() = shadowOf(Looper.getMainLooper())
    fun idle() = looper.idle()
    fun rv() = main.findViewById<RecyclerView>(R.id.filesRecycler)
    fun views() = rv().let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
    fun text(v: View) = (v.findViewById(R.id.taskNameText) ?: v as TextView).text.toString()
    fun rows() = views().map(::text)
    fun row(s: String) = views().first { text(it).startsWith(s) }
    fun click(s: String, id: Int = 0) = row(s).let { if (id == 0) it else it.findViewById<View>(id) }.performClick()
    fun checked(s: String) = row(s).findViewById<CheckBox>(CHECK).isChecked
    fun sp() = main.findViewById<Spinner>(R.id.borrowerSpinner)
    fun pos() = sp().selectedItemPosition
    fun select(i: Int) = sp().setSelection(i).also { idle() }
    fun names() = sp().let { s -> (0 until s.count).map { (s.adapter.getView(it, null, s) as TextView).text.toString() } }
    fun warn() = main.findViewById<View>(R.id.warningView).isShown
    fun started(): Intent { var i: Intent? = null; idleUntil { i = shadowOf(main).nextStartedActivity; i != null }; return i!! }
    fun Intent.cls() = component!!.className.substringAfterLast('.').removeSuffix("Activity")
    fun folders() = backend.get("loanFolders").toString()
    fun edit(vararg p: String) = backend.replace("loanFolders",
        JsonParser.parseString(p.toList().chunked(2).fold(folders()) { s, (a, b) -> s.replace(a, b) }))
    fun approved(id: String) = Regex("\"id\":\"$id\"[^}]*\"approved\":(\\w+)").find(folders())!!.groupValues[1] == "true"
    fun dlg() = ShadowDialog.getLatestDialog()
    fun ok() = (dlg() as AlertDialog).getButton(-1).performClick()

    @Test // job 17
    fun listsTasks() {
        open()
        assertEquals(listOf("") + A + "Underwriter notes" + ADD, rows())
        assertEquals(listOf("Maria Garcia", "Luis Garcia (!)", "Hannah Lee"), names())
        assertEquals(0, pos())
        assertTrue(warn())
        open(3)
        assertEquals(listOf("Underwriting (Open)", "W-2 forms (2 years)", "Property questionnaire"), rows())
    }

    @Test // job 18
    fun approves() {
        val f = open()
        click("Pay", CHECK)
        idle()
        ok()
        val i = started()
        assertEquals("ApproveFile", i.cls())
        assertEquals(listOf("file1", "file3"), (i.getSerializableExtra("EXTRA_FILES") as List<FileInfo>).map { it.id() })
        assertFalse(approved("t2"))
        f.onActivityResult(2029, -1, null)
        idleUntil { approved("t2") }
        click("Loan", CHECK)
        idleUntil { approved("t3") }
    }

    @Test // job 19
    fun navigates() {
        val f = open()
        val t = GSON.fromJson("""{"id":"t4","name":"Intro 2","type":"NONE","status":"OPEN","ownerId":"u-maria"}""", tasks.Task::class.java)
        f.onActivityResult(2042, -1, Intent().putExtra("EXTRA_TASK", t))
        idle()
        assertTrue("Intro 2" in rows())
        f.onActivityResult(2042, -1, Intent())
        assertTrue(dlg().isShowing)
        f.openLink("example.com")
        assertEquals("com.android.chrome http://example.com", started().run { `package` + " " + dataString })
        val i = listOf("Pay" to 0, "Loan" to 0, "Intro" to EDIT, "Add task" to 0, "Add tem" to 0, "Application" to 0)
            .map { (s, id) -> click(s, id); started() }
        assertEquals(listOf("TasksAccounts", "EditTask", "EditTask", "NewTaskType", "AddTemplate", "Milestones"), i.map { it.cls() })
        assertEquals(1, i[5].getIntExtra("selection", 0))
        select(1)
        click("Gift", EDIT)
        assertEquals("NewTaskSummary", started().cls())
        val scroll = main.findViewById<ScrollView>(R.id.overviewScroll)
        looper.idleFor(Duration.ofSeconds(1))
        scroll.computeScroll()
        assertTrue(scroll.scrollY > 0)
        val old = rv()
        click("Add files")
        idleUntil { rv() != old }
        backend.stop()
        (views()[0] as EditText).setText("stubs")
        idle()
        assertEquals(listOf("stubs", A[0], A[2], A[3], A[6]) + ADD, rows())
        idleUntil { (dlg() as? AlertDialog)?.isShowing == true }
        ok()
        idle()
        assertNull(rv())
    }

    @Test // default user per mode
    fun defaultUser() {
        open(role = "BORROWER")
        assertEquals(1, pos())
        assertEquals(listOf(A[6], "Bank statements (2 months)", "Gift letter", ADD[0]), rows().drop(3))
        open(role = "THIRD_PARTY_AGENT", id = "u-hannah")
        assertEquals(2, pos())
        edit(""""borrowers":[{"id":"u-maria"""", """"borrowers":[],"x":[{"id":"u-maria"""", """"owner":{"id":"u-maria"""", """"owner":{"id":"u-hannah"""")
        open()
        assertEquals(listOf("Hannah Lee"), names())
        assertTrue("Title commitment" in rows())
    }

    @Test // private tasks, loadBorrowers
    fun borrowerList() {
        edit(""""BORROWER","associatedId":"CRM-1043"}""", """"X","associatedId":"CRM-1043"},{"id":"u-maria"}""",
            "\"private\":false", "\"private\":true")
        open()
        assertEquals(listOf("Maria Garcia", "Luis Garcia (!)", "Hannah Lee"), names())
        open(role = "REAL_ESTATE_AGENT")
        assertEquals(listOf("Maria Garcia"), names())
    }

    @Test // the warning
    fun warningShows() {
        open()
        select(1)
        assertFalse(warn())
        select(2)
        assertTrue(warn())
        assertEquals(listOf("", A[0], A[2], A[6], "Title commitment") + ADD, rows())
        edit("ISSUE", "OK")
        open()
        assertFalse(warn())
    }

    @Test // approval revert
    fun approvalReverts() {
        open()
        backend.stop()
        click("Loan", CHECK)
        click("Credit", CHECK)
        assertTrue(checked("Loan") && checked("Credit"))
        idleUntil { !checked("Loan") }
        click("Credit", CHECK)
        assertFalse(checked("Credit"))
        idleUntil { checked("Credit") }
    }
}
