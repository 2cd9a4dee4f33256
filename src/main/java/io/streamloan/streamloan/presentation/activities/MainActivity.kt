/*
 * Hosts the main content container and drives the toolbar, floating button and options menu for
 * the fragments shown in it. On first creation it waits for sign-in on an IO thread, then places
 * the home fragment built from the session's current user. Later screens arrive through
 * showFragment or showRenneRo and go on the back stack. Fragments control the toolbar and menu
 * through the public setters, which store state in fields so it still applies once the menu
 * exists. Search text and filter taps are passed to registered listeners rather than handled here.
 */
package io.streamloan.streamloan.presentation.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import auth.SignIn
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import config.FeatureFlags
import fragments.BookOfBusinessOCNewFragment
import fragments.RenneRoOverviewFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.activities.leads.AddLeadActivity
import models.LoanFolder
import prefs.Session

/** The launcher: signs in, then hosts the home list and the screens opened from it. */
class MainActivity : BaseActivity() {

    /**
     * Both the close button and collapsing the search item send onSearchClosed.
     */
    interface SearchListener {
        fun onSearchQuery(query: String?)
        fun onSearchClosed()
    }

    interface FilterListener {
        fun onSortAndFilterClicked()
    }

    /**
     * Holds the sign-in subscription so onDestroy can dispose it and its callback never runs on a
     * destroyed activity.
     */
    private val disposables = CompositeDisposable()
    /**
     * addSearchListener keeps this free of duplicates; every listener gets every query change in
     * the order it was added.
     */
    private val searchListeners = ArrayList<SearchListener>()
    private var filterListener: FilterListener? = null

    private lateinit var toolbar: MaterialToolbar
    private lateinit var fab: FloatingActionButton

    /**
     * Null until onCreateOptionsMenu runs; applyMenuState skips a missing item.
     */
    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    /**
     * The desired menu state, kept so that setters called before the menu exists still take effect
     * once it does.
     */
    private var searchVisible = true
    private var hasLoanFolders = false
    private var filterHighlighted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        fab = findViewById(R.id.addLeadFab)
        fab.setOnClickListener { openAddLead() }

        // Runs only on first creation: after recreation the fragment manager restores the shown
        // fragment itself, and a second sign-in would replace it.
        if (savedInstanceState == null) {
            disposables.add(
                SignIn.signIn()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Runs on the main thread after sign-in succeeds. It adds no back
                            // stack entry, so Back from the home list leaves the activity.
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.contentContainer, BookOfBusinessOCNewFragment.newInstance(Session.getCurrentUser()))
                                .commit()
                        },
                        { showError(it) }
                    )
            )
        }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops a pending sign-in from committing a transaction
        // on a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        val search = menu.findItem(R.id.action_search)
        // The menu's action view must be a SearchView, or this cast throws.
        val searchView = search.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets SearchView run its default submit handling; queries already
            // reach listeners as the text changes.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                for (listener in searchListeners) listener.onSearchQuery(newText)
                return true
            }
        })
        // Returning false keeps SearchView's own close behavior of clearing and iconifying.
        searchView.setOnCloseListener {
            notifySearchClosed()
            false
        }
        search.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

            // Collapsing also counts as closing search, so listeners reset however search ends;
            // returning true lets the item collapse.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                notifySearchClosed()
                return true
            }
        })
        searchItem = search
        // The menu items exist only from here on; onPrepareOptionsMenu then applies the stored
        // state to them.
        filterItem = menu.findItem(R.id.action_filter)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        applyMenuState()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            openFilters()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun notifySearchClosed() {
        for (listener in searchListeners) listener.onSearchClosed()
    }

    /** Menu state set before the menu exists is applied here once it is created. */
    private fun applyMenuState() {
        searchItem?.isVisible = searchVisible
        filterItem?.let {
            it.isVisible = hasLoanFolders
            // A highlighted filter is tinted with the accent color and an idle one white; for
            // example, setFilterHighlighted(true) tints the icon with colorAccent.
            val color = if (filterHighlighted) R.color.colorAccent else android.R.color.white
            MenuItemCompat.setIconTintList(it, ColorStateList.valueOf(ContextCompat.getColor(this, color)))
        }
    }

    fun showRenneRo(renneRo: LoanFolder?) {
        showFragment(RenneRoOverviewFragment.newInstance(renneRo))
    }

    /**
     * Replaces the current screen and adds a back stack entry, so Back returns to the previous
     * fragment.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun setLenderCode(code: String) {
        toolbar.subtitle = code
    }

    fun setHasLoanFolders(has: Boolean) {
        hasLoanFolders = has
        applyMenuState()
    }

    fun setFabState(state: Int) {
        // 0 hides the button; any other value, such as 1, shows it.
        fab.visibility = if (state == 0) View.GONE else View.VISIBLE
    }

    fun setToolbarTitle(@StringRes title: Int) {
        toolbar.setTitle(title)
    }

    fun addSearchListener(listener: SearchListener) {
        // Registering the same listener again is ignored, so it is never called twice for one
        // change.
        if (!searchListeners.contains(listener)) searchListeners.add(listener)
    }

    fun removeSearchListener(listener: SearchListener) {
        searchListeners.remove(listener)
    }

    fun setFilterListener(listener: FilterListener?) {
        filterListener = listener
    }

    fun setSearchVisible(visible: Boolean) {
        searchVisible = visible
        applyMenuState()
    }

    fun setFilterHighlighted(highlighted: Boolean) {
        filterHighlighted = highlighted
        applyMenuState()
    }

    fun openAddLead() {
        // With the flag off, the tap does nothing.
        if (FeatureFlags.isLeadCreationEnabled()) AddLeadActivity.start(this)
    }

    fun openFilters() {
        // Does nothing when no filter listener is set, for example after setFilterListener(null).
        filterListener?.onSortAndFilterClicked()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
