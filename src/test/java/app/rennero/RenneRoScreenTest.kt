/*
 * Robolectric tests of the RenneRo screen, reached by launching MainActivity and tapping a row of
 * its folder list. Helpers read views of the fragment held in f, and they reach the parent
 * fragment's private renneRo field by reflection. They also rewrite backend data to drive the
 * refresh, delete, photo and read-only paths. Each action is followed by an idleUntil wait, so
 * assertions run against the settled screen.
 */
package app.rennero

import android.Manifest.permission.*
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import support.AppTest

class RenneRoScreenTest : AppTest() {
    /**
     * Set by open(). After a recreate the fragment is a new instance, so tests must fetch it again
     * with frag().
     */
    private lateinit var f: RenneRoFragment
    private val a get() = controller.get()
    /**
     * These controls must all be enabled for an editable folder and all disabled for a read-only
     * one.
     */
    private val buttons = listOf(R.id.chatLayout, R.id.primaryButton, R.id.actionButton)

    /**
     * Builds a fresh activity, waits for four list rows and clicks one. It then waits until the
     * fragment is resumed and the parent's renneRo is a different object from the fragment's
     * "loan_folder" argument, so later checks run after that swap.
     */
    private fun open(row: Int) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { list(a)?.childCount == 4 }
        list(a)!!.getChildAt(row).performClick()
        idleUntil { frag()?.let { f = it; it.isResumed && held() !== it.requireArguments().get("loan_folder") } == true }
    }

    /**
     * A nested lookup: the child in renneRoContainer of the fragment in contentContainer. The safe
     * cast yields null until both fragments exist.
     */
    private fun frag() = a.supportFragmentManager.findFragmentById(R.id.contentContainer)
        ?.childFragmentManager?.findFragmentById(R.id.renneRoContainer) as? RenneRoFragment
    /**
     * Reflection reads the parent fragment's private "renneRo" field.
     */
    private fun held() = f.parentFragment!!.run { javaClass.getDeclaredField("renneRo").apply { isAccessible = true }.get(this) }
    private fun v(id: Int) = f.view!!.findViewById<View>(id)!!
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private fun img() = (v(R.id.profileImage) as ImageView).drawable
    /**
     * Waits for a BitmapDrawable that is a different instance from old, so it detects a replaced
     * image rather than one that is simply present.
     */
    private fun shows(old: Any?) = idleUntil { img().let { it is BitmapDrawable && it !== old } }
    /** The server's avatar is opaque at its corner; the round placeholder is not. */
    private fun avatarLoaded() = idleUntil { (img() as? BitmapDrawable)?.bitmap?.getPixel(0, 0)?.let(Color::alpha) == 255 }
    private fun click(id: Int) = v(id).performClick().also { idleUntil { true } }
    /**
     * The latest dialog's message text, or null when that dialog is not an AlertDialog.
     */
    private fun error() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * Edits the first folder object of "loanFolders" in place, then writes the whole array back.
     */
    private fun f1(change: (JsonObject) -> Unit) =
        backend.replace("loanFolders", backend.get("loanFolders").asJsonArray.apply { change(this[0].asJsonObject) })
    /**
     * Clicks, then checks the class name of the next started activity. The first extra, serialized
     * with Gson, must contain "id":"exp", so opens(chatLayout, "Chat", "c1") needs a chat extra
     * with id c1.
     */
    private fun opens(id: Int, cls: String, exp: String) = click(id).also {
        val i = shadowOf(a).nextStartedActivity
        assertTrue(i.component!!.className.contains(cls) && Gson().toJson(i.extras!!.run { get(keySet().first()) }).contains("\"id\":\"$exp\""))
    }
    /**
     * Item 0 of the photo-source dialog is used for camera capture and item 1 for picking content.
     */
    private fun photo(item: Int) =
        click(R.id.editPhotoTextView).also { ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, item, 0) }
    /**
     * Pops the next activity started for a result; returns null when none is queued.
     */
    private fun next() = shadowOf(a).nextStartedActivityForResult
    /**
     * Checks the pending intent's action, then returns result code -1 (RESULT_OK) with data and
     * waits for a new image.
     */
    private fun pick(action: String, data: Intent) = next().intent.let { i ->
        assertEquals(action, i.action)
        img().let { shadowOf(a).receiveResult(i, -1, data); shows(it) }
    }

    /**
     * After the fields, buttons and avatar are checked, the title is edited on the backend, and
     * pause and resume show the new title. With the folders emptied, a recreate shows an error
     * dialog but keeps the edited title.
     */
    @Test
    fun showsRefreshesAndKeepsFolder() {
        open(0)
        assertEquals(listOf("Garcia purchase", "Maria Garcia", "Priya Shah", "(555) 123-4567", "OPEN", "3 unread messages"),
            listOf(R.id.titleText, R.id.borrowerName, R.id.adviserName, R.id.phoneText, R.id.statusText, R.id.unreadCount).map(::text))
        assertTrue(buttons.all { v(it).isEnabled })
        avatarLoaded()
        f1 { it.addProperty("title", "Garcia refinance") }
        controller.pause().resume()
        idleUntil { text(R.id.titleText) == "Garcia refinance" }
        backend.replace("loanFolders", JsonArray())
        controller.recreate()
        // recreate builds a new fragment instance.
        f = frag()!!
        idleUntil { error() != null }
        assertEquals("Garcia refinance", text(R.id.titleText))
    }

    /**
     * Each row starts its screen carrying the expected id; the tutorial row shows a dialog
     * instead.
     */
    @Test
    fun clicksOpenTheirScreens() {
        open(0)
        opens(R.id.borrowerLayout, "Contact", "u-maria")
        opens(R.id.mortgageAdviserLayout, "Contact", "u-priya")
        opens(R.id.chatLayout, "Chat", "c1")
        opens(R.id.editLoanLayout, "LoanDetails", "f1")
        click(R.id.tutorialLayout)
        assertEquals(a.getString(R.string.rennero_tutorial_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    /**
     * With no folders on the backend the delete fails: the not-deleted message appears and nothing
     * starts. With the seed restored, the delete returns to MainActivity and f1 is gone.
     */
    @Test
    fun deleteFailsThenDeletes() {
        open(0)
        // Kept so the folders can be restored after the failing attempt.
        val seed = backend.get("loanFolders")
        backend.replace("loanFolders", JsonArray())
        click(R.id.deleteLayout)
        idleUntil { error() == a.getString(R.string.rennero_not_deleted) }
        assertNull(shadowOf(a).nextStartedActivity)
        backend.replace("loanFolders", seed)
        click(R.id.deleteLayout)
        idleUntil { shadowOf(a).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertFalse(backend.get("loanFolders").toString().contains("\"f1\""))
    }

    /**
     * The camera needs a permission answer first: a denial (-1) starts nothing, and a grant (0)
     * starts the capture intent. A picked image survives pause and resume, and content picking
     * then loads a file from the cache directory.
     */
    @Test
    fun photoAsksPermissionAndShowsImage() {
        open(0)
        avatarLoaded()
        photo(0)
        // Empties the queue, so the later assertNull sees only what the permission answer starts.
        next()
        val r = shadowOf(a).lastRequestedPermission
        assertEquals(CAMERA, r.requestedPermissions[0])
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(-1))
        assertNull(next())
        shadowOf(a.application).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE)
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(0))
        // A new RGB_565 bitmap has all-zero pixels, which read as opaque black because the format
        // has no alpha; the BLACK check below relies on this.
        pick(MediaStore.ACTION_IMAGE_CAPTURE, Intent().putExtra("data", Bitmap.createBitmap(9, 9, Bitmap.Config.RGB_565)))
        val picked = img()
        controller.pause().resume()
        shows(picked)
        assertEquals(Color.BLACK, (img() as BitmapDrawable).bitmap.getPixel(0, 0))
        photo(1)
        pick(Intent.ACTION_GET_CONTENT, Intent().setData(Uri.fromFile(a.cacheDir.listFiles()!!.first { it.isFile })))
    }

    /**
     * The folder loses its chats, borrowers and adviser, is marked readOnly and gets a partner as
     * owner. The borrower row is hidden, the buttons are disabled, and clicks start nothing.
     */
    @Test
    fun bareReadOnlyFolderIgnoresClicks() {
        backend.replace("chats", JsonArray())
        f1 { it.add("borrowers", JsonArray()); it.remove("mortgageAdviser"); it.addProperty("readOnly", true)
            it.add("owner", it["partners"].asJsonArray[0]) }
        open(0)
        assertFalse(v(R.id.borrowerLayout).isShown)
        assertFalse(buttons.any { v(it).isEnabled })
        assertEquals("0 unread messages", text(R.id.unreadCount))
        // Captured before the clicks, so assertSame proves none of them opened a dialog.
        val d = ShadowDialog.getLatestDialog()
        listOf(R.id.borrowerLayout, R.id.mortgageAdviserLayout, R.id.chatLayout, R.id.editLoanLayout, R.id.deleteLayout).forEach(::click)
        assertNull(shadowOf(a).nextStartedActivity)
        assertSame(d, ShadowDialog.getLatestDialog())
    }
}
