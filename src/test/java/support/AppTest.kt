/*
 * Starts a fresh StubBackend on a free local port before each test and points ServerConfig at it.
 * After each test it destroys the last activity and stops the server. Tests call startMain, then
 * idleUntil to let background answers reach the main thread, and reach the list and home fragment
 * through list and home.
 */
package support

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import ec.ServerConfig
import fragments.BookOfBusinessOCNewFragment
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stub.StubBackend

/** Starts the stub backend for each test and MainActivity against it, as the app starts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var backend: StubBackend
    /**
     * Set by startMain or directly by a test; teardown destroys only the controller set last.
     */
    lateinit var controller: ActivityController<MainActivity>

    @Before
    fun startBackend() {
        backend = StubBackend()
        backend.start()
        ServerConfig.setBaseUrl(backend.baseUrl())
    }

    /** Ends the last started activity first, so that its pending requests don't answer into the next test. */
    @After
    fun stopBackend() {
        if (::controller.isInitialized && !controller.get().isDestroyed) controller.destroy()
        backend.stop()
    }

    /** Runs the main looper until the condition holds; work from io threads arrives meanwhile. */
    fun idleUntil(condition: () -> Boolean) {
        // Gives up after 30 seconds of wall time with an IllegalStateException saying condition
        // not reached.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not reached" }
            // Sleeps between passes so io threads can post their answers to the looper.
            Thread.sleep(20)
        }
    }

    fun startMain(rows: Int = 1): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Yields -1 while there is no list or adapter, so even rows = 0 waits for the adapter to
        // be set.
        idleUntil { list(activity)?.adapter?.itemCount ?: -1 >= rows }
        return activity
    }

    /**
     * Fails with a cast error if contentContainer holds another fragment or none.
     */
    fun home(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as BookOfBusinessOCNewFragment

    fun list(activity: MainActivity): RecyclerView? = activity.findViewById(R.id.recyclerView)
}
