/*
 * Runs the app once and records what the home list shows. It waits for the snackbar, then reads
 * name, loan number and unread count from each row and prints them with the lender name. It checks
 * the rows against the seed and writes the whole window to a PNG.
 */
package io.streamloan.streamloan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import io.streamloan.colonialmortgage.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import support.AppTest

/** The start command: the home list against the stub backend, printed and drawn to a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest : AppTest() {
    @Test
    fun showsHomeList() {
        val activity = startMain()
        val snackbar = com.google.android.material.R.id.snackbar_text
        idleUntil { activity.findViewById<TextView>(snackbar) != null }
        val list = list(activity)!!
        // childCount counts only the rows currently laid out, not every adapter item.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(R.id.borrowerNameTextView, R.id.loanNumberTextView, R.id.unreadCountTextView)
                .joinToString(" | ") { row.findViewById<TextView>(it).text }
        }
        println("Lender: " + activity.findViewById<TextView>(R.id.fragmentHomeLenderLenderNameTextView).text)
        rows.forEach { println("Row: $it") }
        println("Snackbar: " + activity.findViewById<TextView>(snackbar).text)

        // Sorted by last activity, newest first; the archived folder is left out of a ready account.
        assertEquals(listOf("Maria Garcia | Loan #CM-240113 | 3", "Kevin Chen | Loan #CM-240127 | 0",
            "Ravi Patel | Loan #CM-240131 | 0", "Adaeze Okafor | Loan #CM-240098 | 2"), rows)

        val root = activity.window.decorView
        // Native graphics mode makes draw() paint real pixels, so the PNG shows the screen as laid
        // out at 360×640dp.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs creates target/screenshots when it
        // is missing.
        val out = File("target/screenshots/home.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + out.absolutePath)
    }
}
