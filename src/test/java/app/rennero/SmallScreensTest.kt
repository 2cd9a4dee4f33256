/*
 * Robolectric tests for small fragments hosted in a bare FragmentActivity: the task result dialog,
 * an intro page, an item page and a view binding's error on a missing view. The result dialog is
 * wired to a Target fragment through the deprecated target-fragment API with request code 7.
 * Target records every onActivityResult call as (request code, result code, task), so the test can
 * read what the dialog reported and in what order.
 */
package app.rennero

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.binding.SelectionItemBinding
import app.ui.IntroPages
import io.streamloan.colonialmortgage.R
import models.JsonParcelable
import models.LoanFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tasks.Task

@RunWith(RobolectricTestRunner::class)
class SmallScreensTest {

    class Target : Fragment() {
        /**
         * One entry per delivered result, in arrival order.
         */
        val results = mutableListOf<Triple<Int, Int, Task?>>()

        @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results += Triple(requestCode, resultCode, data?.getParcelableExtra("task"))
        }
    }

    /**
     * Built on first use and shared by every helper within one test.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    /**
     * Runs the queued main-looper work, so shows and dismissals take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun host(fragment: Fragment) {
        // commitNow makes the view exist at once, so requireView works right after host.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * Builds the folder and task from JSON and shows the dialog with request code 7. The idle
     * after show attaches the dialog before the test clicks its buttons.
     */
    private fun showResultDialog(target: Target): TaskResultFragment {
        val folder = JsonParcelable.GSON.fromJson("""{"id":"f1","title":"Smith purchase"}""", LoanFolder::class.java)
        val task = JsonParcelable.GSON.fromJson("""{"id":"t1","name":"W-2","type":"DOCUMENT"}""", Task::class.java)
        val dialog = TaskResultFragment.newInstance("a", "b", folder, task)
        @Suppress("DEPRECATION")
        dialog.setTargetFragment(target, 7)
        dialog.show(activity.supportFragmentManager, "result")
        idle()
        return dialog
    }

    /**
     * Confirm reports RESULT_OK with task t1 and dismisses the dialog. A second dialog on the same
     * target then reports RESULT_CANCELED at index 1 and still passes the task.
     */
    @Test
    fun taskResultReportsToTargetAndCloses() {
        val target = Target()
        host(target)

        val confirmDialog = showResultDialog(target)
        InstanceHolder.getInstance()!!.confirmButton.performClick()
        idle()
        assertEquals(7, target.results[0].first)
        assertEquals(Activity.RESULT_OK, target.results[0].second)
        assertEquals("t1", target.results[0].third!!.id())
        assertFalse(confirmDialog.isAdded)

        val cancelDialog = showResultDialog(target)
        InstanceHolder.getInstance()!!.cancelButton.performClick()
        idle()
        assertEquals(Activity.RESULT_CANCELED, target.results[1].second)
        assertEquals("t1", target.results[1].third!!.id())
        assertFalse(cancelDialog.isAdded)
    }

    /**
     * The page shows the item's info string and sets both images from the resource ids in the
     * IntroItem.
     */
    @Test
    fun introFragmentShowsPage() {
        val item = IntroPages.IntroItem(R.drawable.intro_background, R.drawable.intro_logo, R.string.intro_info)
        val fragment = IntroFragment.newInstance(activity, item)
        host(fragment)
        val view = fragment.requireView()
        assertEquals(activity.getString(R.string.intro_info), view.requireViewById<TextView>(R.id.infoText).text.toString())
        assertNotNull(view.requireViewById<ImageView>(R.id.logoImage).drawable)
        assertNotNull(view.requireViewById<ImageView>(R.id.backgroundImage).drawable)
    }

    /**
     * The title, image and status given to newInstance appear in the item layout.
     */
    @Test
    fun itemFragmentShowsItem() {
        val fragment = ItemFragment.newInstance("Pay stub", R.drawable.item_image, "Pending")
        host(fragment)
        val view = fragment.requireView()
        assertEquals("Pay stub", view.requireViewById<TextView>(R.id.itemText).text.toString())
        assertEquals("Pending", view.requireViewById<TextView>(R.id.statusText).text.toString())
        assertNotNull(view.requireViewById<ImageView>(R.id.itemImage).drawable)
    }

    /**
     * The row contains only textViewName. bind throws a NullPointerException whose message gives
     * the full resource name of imageViewArrow.
     */
    @Test
    fun bindingNamesFirstMissingView() {
        val row = RelativeLayout(activity)
        row.addView(TextView(activity).apply { id = R.id.textViewName })
        val error = assertThrows(NullPointerException::class.java) { SelectionItemBinding.bind(row) }
        assertEquals("Missing required view with ID: " + activity.resources.getResourceName(R.id.imageViewArrow), error.message)
    }
}
