/*
 * Drives MainActivity's home list against the stub backend. Each test seeds or edits the backend's
 * loan folders, starts the activity, waits on the main looper and then reads the folder ids
 * straight from the adapter. The private helpers turn toolbar items, the side letter index and the
 * snackbar into plain values, so the assertions compare strings and lists. A sort stored with
 * sort() before startMain shapes the first list. A sort changed afterwards shows only once the
 * list is rebuilt, which the tests trigger with onSearchQuery(""). The last test checks
 * RenneRoListBuilder on its own, with no activity.
 */
package fragments

import adapters.LoanFolderAdapter
import adapters.LoanFolderAdapter.SortType.*
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.rennero.RenneRoListBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.MainActivity
import io.streamloan.streamloan.presentation.activities.filter.SortAndFilterActivity
import models.JsonParcelable
import models.LoanFolder
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import prefs.AppPreferences
import prefs.FilterPreferences
import support.AppTest
import com.google.android.material.R.id.snackbar_text

class HomeListTest : AppTest() {
    /**
     * Folder ids in adapter order; the !! makes a missing list fail the test at once.
     */
    private fun ids(a: MainActivity) = (list(a)!!.adapter as LoanFolderAdapter).getItems().map { it.id }
    private fun item(a: MainActivity, id: Int) = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)
    /**
     * True when the filter action's icon is tinted with the accent colour, which the tests read as
     * the mark of an applied filter.
     */
    private fun lit(a: MainActivity) =
        MenuItemCompat.getIconTintList(item(a, R.id.action_filter))!!.defaultColor == ContextCompat.getColor(a, R.color.colorAccent)
    /**
     * Taps the active-borrowers toggle for the first want and the inactive one for every later
     * want, checking the ids after each tap. With three wants the inactive toggle is tapped twice,
     * so the last want is what that second tap gives.
     */
    private fun toggles(a: MainActivity, vararg want: String) = want.forEachIndexed { n, w ->
        tap(a, if (n == 0) R.id.active_borrowers else R.id.inactive_borrowers)
        assertEquals(w, ids(a).joinToString(" "))
    }
    private fun index(a: MainActivity) = a.findViewById<LinearLayout>(R.id.sideIndexLinearLayout)
    /**
     * Texts of the side index's letter views, in layout order.
     */
    private fun letters(a: MainActivity) = index(a).run { (0 until childCount).map { (getChildAt(it) as TextView).text } }
    /**
     * Per the assertions below, 1 gives first-name letters, 2 gives last-name letters and 3 hides
     * the index.
     */
    private fun sort(s: Int) = FilterPreferences("KEY_LOAN_FOLDER_FILTERING").setSortType(s)
    /**
     * Expands the search action and types the query without submitting it; returns the menu item
     * so a caller can collapse it.
     */
    private fun search(a: MainActivity, q: String) =
        item(a, R.id.action_search).apply { expandActionView(); (actionView as SearchView).setQuery(q, false) }
    /**
     * Null until a snackbar is on screen, which several tests wait for before asserting.
     */
    private fun snack(a: MainActivity) = a.findViewById<TextView>(snackbar_text)?.text?.toString()
    private fun tap(a: MainActivity, id: Int) = a.findViewById<View>(id)!!.performClick()
    /**
     * Clicks the first view in the window whose text contains the given text, ignoring case; with
     * no match, the [0] fails with an index error.
     */
    private fun click(a: Activity, text: String) =
        ArrayList<View>().also { a.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
    /**
     * Takes a copy of the backend's folders, appends the given JSON objects and stores that copy
     * back. The returned array is therefore the stored one, so later edits to it, as in
     * sortAndFilterSavedAppliedRemoved, reach the backend without another replace.
     */
    private fun folders(vararg more: String) =
        (backend.get("loanFolders") as JsonArray).also { fs -> more.forEach { fs.add(JsonParser.parseString(it)) }; backend.replace("loanFolders", fs) }

    @Test
    fun emptyViewFollowsPullToRefresh() {
        backend.replace("loanFolders", JsonArray())
        // Zero rows returns as soon as the adapter is set; the snackbar wait comes before the
        // empty view is checked.
        val a = startMain(0)
        idleUntil { snack(a) != null }
        val empty = a.findViewById<View>(R.id.noContentLayout)
        assertEquals(View.VISIBLE, empty.visibility)
        assertFalse(item(a, R.id.action_filter).isVisible)
        val srl = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection to
        // start a refresh as a pull would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as OnRefreshListener
        folders("""{"id":"old","lastActivity":1,"borrowers":[{"firstName":"Al"}]}""", """{"id":"new","lastActivity":2,"borrowers":[{"firstName":"Zoe"}]}""")
        // Set by hand, so that waiting for it to turn false proves the app ended the refresh.
        srl.isRefreshing = true
        refresh.onRefresh()
        idleUntil { ids(a).size == 2 && !srl.isRefreshing }
        // Newest first: lastActivity 2 puts new ahead of old.
        assertEquals(listOf("new", "old"), ids(a))
        assertEquals(View.GONE, empty.visibility)
        backend.replace("loanFolders", JsonArray())
        refresh.onRefresh()
        idleUntil { ids(a).isEmpty() }
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun searchNarrowsAndCloseRestores() {
        val a = startMain(4)
        val search = search(a, "5559027731")
        assertEquals(listOf("f3"), ids(a))
        search.collapseActionView()
        // The list is read only after a simulated second on the main looper, so any delayed work
        // from the collapse has run.
        shadowOf(a.mainLooper).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(listOf("f1", "f2", "f5", "f3"), ids(a))
        search(a, "maria").collapseActionView()
        // Destroys the activity right after a search is closed and then idles; with no assertion
        // after it, this part fails only if something throws.
        controller.pause().stop().destroy()
        shadowOf(a.mainLooper).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun searchMatchesFieldsAndAssociatedTag() {
        val a = startMain(4)
        // Maps each query to the expected ids. Emails and loan numbers match ignoring case, and a
        // phone matches formatted or as bare digits. The associated: prefix matches its own tag, a
        // plain term plus a tag narrows to f1, and the empty query gives back all four.
        mapOf(
            "LUIS.GARCIA@" to "f1", "(555) 348-2210" to "f2", "5553482210" to "f2", "cm-240098" to "f3",
            "realtor" to "f5", "harbor view" to "f2", "associated:1101" to "f5", "associated:204" to "f1 f2",
            "associated:448812" to "f1 f2 f5", "example.com associated:crm-1042" to "f1", "" to "f1 f2 f5 f3"
        ).forEach { (q, want) ->
            home(a).onSearchQuery(q)
            // The query doubles as the assertion message, so a failure names its case.
            assertEquals(q, want, ids(a).joinToString(" "))
        }
    }

    @Test
    fun sortAndFilterSavedAppliedRemoved() {
        // With lenderAccountActive false the archived folders are listed too, so five rows are
        // awaited below.
        backend.replace("session", (backend.get("session") as JsonObject).apply { addProperty("lenderAccountActive", false) })
        // Archives the second and third seed folders through the stored array that folders()
        // returns.
        folders().let { fs -> listOf(1, 2).forEach { (fs[it] as JsonObject).addProperty("archived", true) } }
        // Built here rather than through startMain, so that it can wait for both five rows and the
        // snackbar.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        idleUntil { list(a)?.adapter?.itemCount == 5 && snack(a) != null }
        a.onOptionsItemSelected(item(a, R.id.action_filter))
        val i = shadowOf(a).nextStartedActivity
        // The extras are parallel lists in seed order. The archived list shows index 3 already
        // archived in the seed, besides the two set above.
        assertEquals("[Maria Garcia, Kevin Chen, Adaeze Okafor, Petra Novak, Ravi Patel][F, T, T, T, F][F, T, F, F, T][T, F, T, T, F]",
            listOf("names", "archived", "invited_or_none", "active_or_none").joinToString("") { "${i.extras!![it]}" }.replace("true", "T").replace("false", "F"))
        // Main is stopped while the filter screen runs and restarted after Save, as when the user
        // comes back to it.
        controller.pause().stop()
        val f = Robolectric.buildActivity(SortAndFilterActivity::class.java, i).setup().get()
        listOf("First name", "Petra Novak", "Archived only", "Pending", "Save").forEach { click(f, it) }
        controller.restart().resume()
        idleUntil { ids(a) == listOf("f3") }
        assertTrue(lit(a))
        search(a, "example")
        // A search while a filter is on brings up this snackbar; its action removes the filter.
        idleUntil { snack(a) == "You are now filtering" }
        click(a, "Remove filter")
        // Removing the filter brings back all five, f4 last by activity, and resets the sort to 0,
        // as the next intent shows.
        idleUntil { ids(a) == listOf("f1", "f2", "f5", "f3", "f4") }
        assertFalse(lit(a) || AppPreferences.getInstance()!!.isFilterPending())
        tap(a, R.id.filters)
        assertEquals(0, shadowOf(a).nextStartedActivity.getIntExtra("sort", -1))
    }

    @Test
    fun borrowerTogglesKeepSortAndBorrowerless() {
        folders("""{"id":"L","title":"Lead"}""", """{"id":"X","borrowers":[{"firstName":"Nell"}]}""")
        // The borrowerless L stays in every toggle state, while X, which has a borrower, appears
        // in none of them.
        toggles(startMain(6), "f1 f3 L", "f2 f5 L", "f1 f2 f5 f3 L")
    }

    @Test
    fun letterTapScrollsToFirstRow() {
        backend.replace("loanFolders", JsonArray())
        // First names are a letter plus the index, two per letter (r0 A0, r1 A1, r2 B2 … r29 O29),
        // so the index holds A to O.
        folders(*Array(30) { """{"id":"r$it","borrowers":[{"firstName":"${'A' + it / 2}$it"}]}""" })
        sort(1)
        val a = startMain(30)
        assertEquals(('A'..'O').map { "$it" }, letters(a))
        // Child 7 is H, whose first row r14 sits at position 14, since every earlier letter has
        // exactly two rows.
        index(a).getChildAt(7).performClick()
        // Runs the looper once so the scroll is applied.
        idleUntil { true }
        assertEquals(14, (list(a)!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun letterIndexFollowsNameSortsOnly() {
        // g has an empty first name and a lower-case last name; L has no borrowers.
        folders("""{"id":"g","borrowers":[{"firstName":"","lastName":"lee"}]}""", """{"id":"L","title":"Lead"}""")
        sort(2)
        val a = startMain(6)
        // lee gives an upper-case L, and the borrowerless Lead adds no letter.
        assertEquals(listOf("C", "G", "L", "O", "P"), letters(a))
        sort(1); home(a).onSearchQuery("")
        // Under first-name sort, g's empty first name adds no letter.
        assertEquals(listOf("A", "K", "M", "R"), letters(a))
        sort(3); home(a).onSearchQuery("")
        assertEquals(View.GONE to 0, index(a).visibility to index(a).childCount)
    }

    @Test
    fun builderSortsAndFilters() {
        // Each spec is id, first name, last name, lastActivity, price and status; - means no
        // borrowers, and only b is archived.
        val all = listOf("a bob young 2 100 OPEN", "b Al Zane 1 300 overdue", "c Carl Abbot 3 200 Pending", "d - - 0 50 Closed").map {
            val v = it.split(" ")
            JsonParcelable.GSON.fromJson("""{"title":"T","id":"${v[0]}","lastActivity":${v[3]},"price":${v[4]},"status":"${v[5]}","archived":${v[0] == "b"}""" +
                if (v[1] == "-") "}" else ""","borrowers":[{"firstName":"${v[1]}","lastName":"${v[2]}"}]}""", LoanFolder::class.java)
        }
        // Every builder starts with the name set {Carl Abbot}, which leaves the plain sorts below
        // untouched.
        fun b() = RenneRoListBuilder().withLoanFolders(all).withNameFilter(setOf("Carl Abbot"))
        fun RenneRoListBuilder.s() = buildList().joinToString("") { it.id }
        // Last activity descending gives c a b d. Name sorts put the borrowerless d first and
        // ignore case, so bob falls between Al and Carl and young comes before Zane. Price
        // descending gives b c a d, and null keeps input order.
        assertEquals(listOf("cabd", "dbac", "dcab", "bcad", "abcd"),
            listOf(BY_LAST_ACTIVITY, BY_FIRST_NAME, BY_LAST_NAME, BY_PRICE, null).map { b().withSortOrder(it).s() })
        // Archived-only keeps just b; a ready account alone drops it.
        assertEquals("b", b().withShowArchivedOnly(true).withLenderAccountReady(true).s())
        assertEquals("acd", b().withLenderAccountReady(true).s())
        // With filters on, the name set drops c, Carl Abbot's folder, and keeps the borrowerless
        // d.
        assertEquals("abd", b().withFiltersEnabled(true).s())
        // Status filters ignore case: Pending picks c, and overdue with Closed picks b and d.
        assertEquals("c", b().withNameFilter(setOf()).withFilterPending(true).s())
        assertEquals("bd", b().withFilterOverdue(true).withFilterClosed(true).s())
        val prices = listOf("""{"id":"x","price":1.0}""", """{"id":"y","price":1.5}""", """{"id":"z"}""")
        // A folder with no price sorts after the priced ones, and 1.5 ranks above 1.0.
        assertEquals("yxz", RenneRoListBuilder().withLoanFolders(prices.map { JsonParcelable.GSON.fromJson(it, LoanFolder::class.java) })
            .withSortOrder(BY_PRICE).s())
        b().withNameFilter(null).withFiltersEnabled(true).asObservable().test().assertError(NullPointerException::class.java)
    }
}
