/*
 * Shows the user's loan folders inside MainActivity as a searchable, filterable list with swipe
 * actions and an A–Z side index. Data flows from LoanRepository into loanFolders through
 * loadLoanFolders and setLoanFolders. applyFilters then runs RenneRoListBuilder off the main
 * thread to fill filteredLoanFolders, and updateLoanFoldersWithFilter applies the search query,
 * hands the rows to LoanFolderAdapter and rebuilds the side index from the adapter's order.
 * onStart either reloads from the server or reuses the cached list, based on the lender id, the
 * LoanFolderSync flags and whether the list is empty. Row, borrower and status clicks either fetch
 * the full folder and open a detail screen, or send invited borrowers into the invitation flow,
 * whose result returns through onActivityResult.
 */
package fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import accounts.LenderUser
import accounts.User

import adapters.LoanFolderAdapter

import app.rennero.RenneRoListBuilder

import borrowers.BorrowerActionsDialog

import chat.ChatRepository

import com.google.android.material.snackbar.Snackbar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import common.LoanFolderSync
import common.ProgressListener
import common.StringUtils

import config.AppMode
import config.FeatureFlags

import app.binding.BookOfBusinessFragmentBinding as FragmentBookOfBusinessBinding

import dialogs.BorrowerPreviewDialogFragment
import dialogs.OriginationBorrowerDialogFragment

import invitations.InvitationMode

import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.MainActivity
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.activities.chat.ChatActivity
import io.streamloan.streamloan.presentation.activities.contacts.InvitationOptionsActivity
import io.streamloan.streamloan.presentation.activities.filter.SortAndFilterActivity
import io.streamloan.streamloan.presentation.activities.lender_positions.LenderPositionsActivity
import io.streamloan.streamloan.presentation.activities.los.LOSAccountsActivity
import io.streamloan.streamloan.presentation.activities.los.LinkLOSAccountActivity

import loans.LoanFolderDetailsFragment

import logging.AppLogger

import los.LosAccountsMode

import models.LoanFolder
import models.LosSystem

import prefs.AppPreferences
import prefs.FilterPreferences
import prefs.Session

import repository.LoanRepository

import swipe.SwipeCallback

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

/**
 * MainActivity calls back into it as a search and filter listener, which are registered in
 * onAttach and removed in onDetach. The borrower dialogs report selections back through the two
 * dialog listener interfaces.
 */
class BookOfBusinessOCNewFragment : BaseFragment(), MainActivity.SearchListener, MainActivity.FilterListener, View.OnClickListener,
    BorrowerActionsDialog.Listener, BorrowerPreviewDialogFragment.OnBorrowerClickListener {

    /**
     * Set in onCreateView. Most methods dereference it with !!, so they must only run while the
     * view exists.
     */
    private var binding: FragmentBookOfBusinessBinding? = null

    /**
     * Interface for loading callbacks.
     */
    interface LoanFoldersCallback {
        /**
         * loadRenneRo always passes a list holding exactly one folder. The callbacks still accept
         * null or empty lists and fall back to the folder that was clicked.
         */
        fun onLoaded(loanFolders: List<LoanFolder>?)
        fun onFailed()
    }

    /**
     * Created in onViewCreated. The swipe helpers, chat updates and filtering all read and change
     * its item list directly by position.
     */
    private var adapter: LoanFolderAdapter? = null

    /**
     * Holds every folder from the last server load. setLoanFolders refills this same list instance
     * instead of replacing it, so the cache survives while the instance is retained.
     */
    private var loanFolders: ArrayList<LoanFolder>? = null
    /**
     * Holds the subset left after applyFilters or filterByBorrowerStatus. Search runs over this
     * list, not over loanFolders.
     */
    private var filteredLoanFolders: MutableList<LoanFolder>? = null
    /**
     * An empty string means no search. onCreate sets it to empty, and onSearchQuery replaces it.
     */
    private var searchQuery: String? = null
    /**
     * Maps an uppercase first letter to the adapter position of the first row starting with it. It
     * is rebuilt by buildLetterIndex and read by onClick to scroll.
     */
    private var letterIndex: MutableMap<String, Int>? = null
    /**
     * Stays true while a pull-to-refresh load is running, so setLoanFolders leaves the empty-view
     * update to loadingListener.onFinished.
     */
    private var loadPending = false

    /**
     * Blocks opening the sort and filter screen twice. It is set in openSortAndFilter and cleared
     * in every onStart.
     */
    private var filterLaunched = false

    /**
     * Remembers the folder whose invitation screen was launched, so onActivityResult can open it
     * afterwards.
     */
    private var pendingRenneRo: LoanFolder? = null

    private var filterPrefs: FilterPreferences? = null

    /**
     * Created once by showFilterSnackbar and reused. onSearchQuery and onSearchClosed dismiss it.
     */
    private var filterSnackbar: Snackbar? = null

    /**
     * Only one of the two status toggles can be true at a time, because onClick clears the other
     * one when it flips either of them.
     */
    private var showActiveOnly = false
    private var showInactiveOnly = false

    /**
     * The lender id seen at the last server load. onStart reloads whenever the current
     * Session.getLenderId() differs from it.
     */
    private var lastSessionKey: String? = ""

    /**
     * Swipe-to-archive/unarchive for lender flows.
     */
    private val lenderSwipeHelper: SwipeCallback =
        SwipeCallback(0, ItemTouchHelper.LEFT, object : SwipeCallback.OnSwipeListener {
            // Toggles the archived flag on the swiped row and sends the change to the server
            // without waiting for the result.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
                val renneRo = adapter!!.getItems()[position]
                val wasArchived: Boolean = renneRo.isArchived()
                renneRo.setArchived(!wasArchived)

                updateRenneRo(renneRo, !wasArchived)

                // When the account is ready, the list was loaded without archived folders (see
                // loadLoanFolders), so a newly archived row leaves the list. Otherwise the row
                // stays, and notifyItemChanged redraws it back into place after the swipe.
                if (isLenderAccountReady && !wasArchived) {
                    adapter!!.getItems().removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                } else {
                    adapter!!.notifyItemChanged(position)
                }

                // The undo snackbar appears only when the swipe archived the folder, not when it
                // unarchived one.
                if (renneRo.isArchived()) {
                    showArchivedSnackbar(renneRo, position)
                }
            }
        })

    /**
     * Swipe-to-delete for org admins (lender admin).
     */
    private val adminSwipeHelper: SwipeCallback =
        SwipeCallback(0, ItemTouchHelper.RIGHT, object : SwipeCallback.OnSwipeListener {
            // The dialog cannot be dismissed without a button. That guarantees the swiped row is
            // either removed or redrawn by notifyItemChanged, and never left swiped off-screen.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
                val renneRo = adapter!!.getItems()[position]

                val builder = AlertDialog.Builder(activity!!)
                builder.setTitle(null)
                builder.setMessage(getString(R.string.delete_confirmation))
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    showProgress()

                    LoanRepository.deleteRenneRo(renneRo.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { success ->
                                hideProgress()

                                // On success the folder is removed from all three lists, so a
                                // later search or filter pass cannot bring it back. `position` is
                                // the adapter position captured when the swipe happened.
                                if (success) {
                                    loanFolders!!.remove(renneRo)
                                    filteredLoanFolders!!.remove(renneRo)
                                    adapter!!.getItems().removeAt(position)
                                    adapter!!.notifyItemRemoved(position)
                                } else {
                                    // A false result or an error leaves every list untouched and
                                    // only restores the swiped row.
                                    AppLogger.forTag(TAG).warn("Loan deletion failed")
                                    adapter!!.notifyItemChanged(position)
                                }
                            }
                        ) { e ->
                            hideProgress()
                            AppLogger.forTag(TAG).error("Error deleting loan ", e)
                            adapter!!.notifyItemChanged(position)
                        }
                }
                builder.setCancelable(false)
                builder.setNegativeButton(R.string.cancel) { _, _ -> adapter!!.notifyItemChanged(position) }
                builder.create().show()
            }
        })

    /**
     * Used by pull-to-refresh. loadPending stays true until onFinished, so setLoanFolders leaves
     * the empty view to onFinished, which matches it to the refreshed list.
     */
    private val loadingListener = object : ProgressListener {
        override fun onFinished() {
            (activity as BaseActivity).hideLoading()
            binding!!.swipeRefreshLayout.isRefreshing = false
            loadPending = false
            updateEmptyView(loanFolders!!.isNotEmpty())
        }

        override fun onStarted() {
            loadPending = true
            (activity as BaseActivity).showLoading()
        }
    }

    /**
     * Shows a blocking indeterminate dialog for single loads. onFinished expects onStarted to have
     * created progressDialog first.
     */
    private val progressListener = object : ProgressListener {
        override fun onFinished() {
            progressDialog!!.dismiss()
        }

        override fun onStarted() {
            progressDialog = ProgressDialog.show(context, getString(R.string.please_wait), getString(R.string.loading), true)
        }
    }

    internal class RenneRoSelectCallback(
        private val renneRo: LoanFolder?,
        private val fragment: BookOfBusinessOCNewFragment
    ) : LoanFoldersCallback {

        /**
         * Falls back to the folder that was clicked when the result list is null or empty.
         * onFailed does nothing because loadRenneRo already logs the error.
         */
        override fun onLoaded(loanFolders: List<LoanFolder>?) {
            val lf = if (!loanFolders.isNullOrEmpty()) loanFolders[0] else renneRo
            (fragment.activity as MainActivity).showFragment(RenneRoOverviewFragment.newInstance(lf))
        }

        override fun onFailed() {}
    }

    /**
     * Uses the same fallback as RenneRoSelectCallback but opens LoanFolderDetailsFragment instead
     * of the overview screen.
     */
    internal class RenneRoPickCallback(
        private val renneRo: LoanFolder?,
        private val fragment: BookOfBusinessOCNewFragment
    ) : LoanFoldersCallback {

        override fun onLoaded(loanFolders: List<LoanFolder>?) {
            val lf = if (!loanFolders.isNullOrEmpty()) loanFolders[0] else renneRo
            (fragment.activity as MainActivity).showFragment(LoanFolderDetailsFragment.newInstance(lf))
        }

        /**
         * Failures are already logged by loadRenneRo, so nothing more happens here.
         */
        override fun onFailed() {}
    }

    /**
     * Fetches the full folder and then shows its details screen. It is the path taken for
     * borrowers who are not merely invited.
     */
    private fun openRenneRo(renneRo: LoanFolder?) {
        loadRenneRo(progressListener, renneRo, RenneRoPickCallback(renneRo, this))
    }

    private fun showBorrowerDialog(renneRo: LoanFolder?) {
        OriginationBorrowerDialogFragment.newInstance(renneRo)
            .show(requireActivity().supportFragmentManager, "OriginationBorrowerDialogFragment")
    }

    /**
     * Records the first row for each starting letter of the borrower name that the current sort
     * uses. For example, sorted last names Adams, Allen, Baker, plus a folder with no borrower,
     * give {A=0, B=2}.
     */
    private fun buildLetterIndex(loanFolders: List<LoanFolder>?) {
        letterIndex!!.clear()

        // Price and last-activity orders have no letter grouping, so the index is left empty for
        // them.
        if (sortOrder == LoanFolderAdapter.SortType.BY_PRICE || sortOrder == LoanFolderAdapter.SortType.BY_LAST_ACTIVITY) return

        var i = 0
        for (lf in loanFolders!!) {
            var name: String? = ""

            // Only the two name sorts reach this point, because of the early return above.
            when (sortOrder) {
                LoanFolderAdapter.SortType.BY_FIRST_NAME ->
                    name = lf.getBorrower()?.getFirstName()

                LoanFolderAdapter.SortType.BY_LAST_NAME ->
                    name = lf.getBorrower()?.getLastName()

                else -> {}
            }

            // Rows with a null or empty name get no entry, but they still advance i, so the stored
            // positions stay aligned with the adapter.
            if (name != null && name.isNotEmpty()) {
                val firstLetter = name.substring(0, 1).uppercase(Locale.getDefault())

                // Keeps only the first occurrence. This relies on the list already being sorted by
                // the same name.
                if (letterIndex!![firstLetter] == null) {
                    letterIndex!![firstLetter] = i
                }
            }

            i++
        }
    }

    /**
     * Load a detailed loan folder by ID (click item → detail screen).
     */
    private fun loadRenneRo(listener: ProgressListener?, renneRo: LoanFolder?, callback: LoanFoldersCallback) {
        // renneRo must be non-null. The listener is finished before the callback runs, so the
        // progress dialog is gone before navigation.
        listener?.onStarted()

        disposables!!.add(
            LoanRepository.getRenneRo(renneRo!!.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { renneRoPair ->
                        listener?.onFinished()
                        // Wraps the single fetched folder in a list to fit LoanFoldersCallback.
                        // The first element of the returned pair must be non-null.
                        val loanFolders = ArrayList<LoanFolder>()
                        loanFolders.add(renneRoPair.first!!)
                        callback.onLoaded(loanFolders)
                    }
                ) { e ->
                    listener?.onFinished()
                    AppLogger.forTag(TAG).error("onError", e)
                    callback.onFailed()
                }
        )
    }

    /**
     * Loads the full list from the server. The listener decides how progress is shown: the
     * blocking dialog for progressListener, or the pull-to-refresh spinner for loadingListener.
     */
    private fun loadLoanFolders(listener: ProgressListener?) {
        // Clears the refresh request before the call, so onStart does not start a second load
        // while this one is running.
        LoanFolderSync.setRefreshRequired(false)
        AppLogger.forTag(TAG).debug("requestLoanFolders")

        listener?.onStarted()

        // Read once, so the archived flag sent in the request and the one recorded in
        // LoanFolderSync on success always agree.
        val lenderAccountReady = isLenderAccountReady

        disposables!!.add(
            LoanRepository.getLoanFolders(!lenderAccountReady)!!
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { res ->
                        val loanFolders = res!!.second
                        // Stores whether archived folders were included and whether this was the
                        // last page. onStart and the filter snackbar use these flags to decide on
                        // a reload.
                        LoanFolderSync.setArchivedIncluded(!lenderAccountReady)
                        LoanFolderSync.setLastPageLoaded(res.first!!.isLastPage())

                        if (AppMode.getMode() == AppMode.Mode.MODE_LENDER) {
                            loadLosSystems()
                        }

                        // Runs before onFinished, so with loadingListener loadPending is still
                        // true here. The empty view is then updated by onFinished instead of by
                        // setLoanFolders.
                        setLoanFolders(loanFolders)

                        listener?.onFinished()

                        AppLogger.forTag(TAG).debug(String.format(Locale.getDefault(), "onNext %d", loanFolders.size))
                    },
                    { e ->
                        listener?.onFinished()
                        // Stops the spinner here as well, because progressListener.onFinished does
                        // not touch it.
                        binding!!.swipeRefreshLayout.isRefreshing = false

                        AppLogger.forTag(TAG).error("onError", e)
                    },
                    { AppLogger.forTag(TAG).debug("onCompleted") }
                )
        )
    }

    /**
     * In lender mode the lender account has to be active; every other mode counts as ready.
     */
    private val isLenderAccountReady: Boolean
        get() {
            if (AppMode.getMode() == AppMode.Mode.MODE_LENDER) {
                if (!AppPreferences.getInstance()!!.isLenderAccountActive()) {
                    return false
                }
            }

            return true
        }

    /**
     * Checks the enabled loan origination systems after each lender-mode load and shows one
     * prompt. An error connection gets the link prompt, a missing connection gets the connect
     * prompt, and otherwise the updated snackbar appears.
     */
    private fun loadLosSystems() {
        AppLogger.forTag(TAG).debug("requestLosSystems")

        disposables!!.add(
            LoanRepository.getLosSystems()
                .flatMap { Flowable.fromIterable(it) }
                .filter { it != null && it.isEnabled() }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { systems ->
                        if (systems == null || systems.isEmpty()) {
                            showUpdatedSnackbar()
                        } else {
                            var losErrorSystem: LosSystem? = null

                            for (system in systems) {
                                // Systems without a connection are skipped in the error search.
                                // They only count in the missing-connection check below.
                                val connection = system.getConnection() ?: continue

                                // The first system in error wins, and its prompt takes priority
                                // over the connect prompt.
                                if (connection.getState() == LosSystem.State.ERROR) {
                                    losErrorSystem = system
                                    break
                                }
                            }

                            if (losErrorSystem != null) {
                                showLinkPrompt(losErrorSystem)
                            } else if (systems.any { it.getConnection() == null }) {
                                showLosConnectPrompt()
                            } else {
                                showUpdatedSnackbar()
                            }
                        }
                    },
                    { e -> AppLogger.forTag(TAG).error("requestLosSystems error: ", e) }
                )
        )
    }

    /**
     * Sets the flag locally, then pushes the folder to the server. The result is only logged, so
     * the local flag is not reverted if the update fails.
     */
    private fun updateRenneRo(renneRo: LoanFolder, archive: Boolean) {
        renneRo.setArchived(archive)

        LoanRepository.updateRenneRo(renneRo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updatedRenneRo ->
                    AppLogger.forTag(TAG).debug(String.format("Updated loan: %s", updatedRenneRo?.getId()))
                },
                { e -> AppLogger.forTag(TAG).error("Update loan error", e) }
            )
    }

    /**
     * lenderCode must be non-null. The header reads as "alias, code".
     */
    private fun showHeaderName(lenderCode: String?, lenderAlias: String?) {
        val mainActivity = getMainActivity()!!
        mainActivity.setLenderCode(lenderCode!!)
        binding!!.lenderNameText.text = String.format("%s, %s", lenderAlias, lenderCode)
    }

    /**
     * Maps the stored sort preference to a sort type. 1, 2 and 3 select first name, last name and
     * price, and any other value falls back to last activity.
     */
    private val sortOrder: LoanFolderAdapter.SortType
        get() {
            var sort = LoanFolderAdapter.SortType.BY_LAST_ACTIVITY
            when (filterPrefs!!.getSortType()) {
                1 -> sort = LoanFolderAdapter.SortType.BY_FIRST_NAME
                2 -> sort = LoanFolderAdapter.SortType.BY_LAST_NAME
                3 -> sort = LoanFolderAdapter.SortType.BY_PRICE
            }

            return sort
        }

    /**
     * Replaces the cached list, tells MainActivity whether folders exist, and starts the
     * asynchronous filter pass. That pass fills the adapter once it finishes.
     */
    private fun setLoanFolders(newLoanFolders: List<LoanFolder>) {
        loanFolders!!.clear()
        loanFolders!!.addAll(newLoanFolders)

        getMainActivity()!!.setHasLoanFolders(loanFolders!!.isNotEmpty())

        // During pull-to-refresh the empty view is left alone, as described on loadingListener.
        if (!loadPending)
            updateEmptyView(loanFolders!!.isNotEmpty())

        applyFilters(filterPrefs!!.isShowArchivedOnly())
    }

    /**
     * Shows the no-content layout when there are no loans and sets the floating button's state.
     * The state is a fixed value when loans exist; otherwise it depends on the lead-creation
     * feature flag.
     */
    private fun updateEmptyView(haveLoans: Boolean) {
        binding!!.noContentLayout.visibility = if (haveLoans) View.GONE else View.VISIBLE

        val mainActivity = activity as MainActivity?

        if (haveLoans)
            mainActivity!!.setFabState(34)
        else
            mainActivity!!.setFabState(if (FeatureFlags.isLeadCreationEnabled()) 1 else 0)
    }

    private fun getMainActivity(): MainActivity? {
        return activity as MainActivity?
    }

    /**
     * A non-invited borrower opens the details screen. An invited or missing borrower goes through
     * handleRenneRoClick, which does nothing when the borrower is missing.
     */
    override fun onBorrowerSelected(
        borrower: User?, renneRo: LoanFolder?
    ) {
        val c = renneRo!!.getBorrower()

        if (c != null && c.getStatus() != User.Status.INVITED)
            openRenneRo(renneRo)
        else
            handleRenneRoClick(renneRo)
    }

    /**
     * Routes the click the same way as onBorrowerSelected, but its arguments are non-null.
     */
    override fun onBorrowerPreviewClicked(
        borrower: User, renneRo: LoanFolder, position: Int
    ) {
        val c = renneRo.getBorrower()

        if (c != null && c.getStatus() != User.Status.INVITED)
            openRenneRo(renneRo)
        else
            handleRenneRoClick(renneRo)
    }

    /**
     * Stores the query and filters again right away. Then it shows or hides the filter snackbar
     * based on whether the query is empty.
     */
    override fun onSearchQuery(query: String?) {
        AppLogger.forTag(TAG).debug("onSearchQuery = $query")

        this.searchQuery = query

        updateLoanFoldersWithFilter()

        val ready = isLenderAccountReady

        // query must be non-null.
        if (query!!.isEmpty()) {
            if (filterSnackbar != null && filterSnackbar!!.isShown)
                filterSnackbar!!.dismiss()
        }
        else if (filterPrefs!!.isShowArchivedOnly() || ready
                && LoanFolderSync.isArchivedIncluded()) {
            showFilterSnackbar()
        }
    }

    /**
     * Sets the toolbar title once the hosting MainActivity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val mainActivity = activity as MainActivity
        mainActivity.setToolbarTitle(R.string.home_title)
    }

    /**
     * Registers with MainActivity so searches and filter taps reach this fragment. onDetach
     * removes both registrations.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val mainActivity = activity as MainActivity?

        if (mainActivity != null) {
            mainActivity.addSearchListener(this)
            mainActivity.setFilterListener(this)
        }
    }

    /**
     * Handles the fixed buttons and the lender header. Any other view is treated as a letter
     * TextView made by rebuildLetterIndexViews.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.add_lead) {
            getMainActivity()!!.openAddLead()
        }
        else if (v.id == R.id.filters) {
            getMainActivity()!!.openFilters()
        }
        else if (v.id == R.id.active_borrowers) {
            // Tapping Active while Inactive is on switches to Active only. Tapping it again turns
            // both toggles off, which shows active, invited and borrowerless folders.
            showActiveOnly = !showActiveOnly

            if (showInactiveOnly) showInactiveOnly = false

            refreshLoanFolders()
        }
        else if (v.id == R.id.inactive_borrowers) {
            showInactiveOnly = !showInactiveOnly

            if (showActiveOnly) showActiveOnly = false

            refreshLoanFolders()
        }
        else if (v.id == R.id.fragmentHomeLenderNameLayoutOC) {
            openLenderPositions()
        }
        else {
            // The letter must be a key of letterIndex. That holds because the views are built from
            // its keys and rebuilt whenever the index changes.
            val letter = (v as TextView).text.toString()
            val position = letterIndex!![letter]
            val layoutManager = binding!!.recyclerView.layoutManager as LinearLayoutManager?

            layoutManager!!.scrollToPositionWithOffset(position!!, 0)
        }
    }

    /**
     * The list is created only if it does not exist yet. The filtered list, the query and the
     * letter index start empty. retainInstance keeps this instance across activity recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (loanFolders == null) {
            loanFolders = ArrayList()
        }

        filteredLoanFolders = ArrayList()
        searchQuery = ""
        letterIndex = HashMap()
        retainInstance = true
        // The filter settings are stored under this fixed key. The sort order and the name
        // exclusions are read from them.
        filterPrefs = FilterPreferences("KEY_LOAN_FOLDER_FILTERING")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookOfBusinessBinding.inflate(LayoutInflater.from(context))
        return binding!!.root
    }

    override fun onDetach() {
        super.onDetach()

        val mainActivity = activity as MainActivity?

        if (mainActivity != null) {
            mainActivity.setFilterListener(null)
            mainActivity.removeSearchListener(this)
        }
    }

    /**
     * Keeps the search action visible when the fragment pauses, the same as in onStart and
     * onResume.
     */
    override fun onPause() {
        super.onPause()

        (activity as MainActivity).setSearchVisible(true)
    }

    /**
     * The lender name is reloaded on every resume, but it comes from Session when the code and
     * alias are already cached there.
     */
    override fun onResume() {
        super.onResume()

        val mainActivity = activity as MainActivity
        mainActivity.setSearchVisible(true)

        mainActivity.setFilterHighlighted(AppPreferences.getInstance()!!.isFilterHighlighted())

        loadLenderName()
    }

    override fun onStart() {
        super.onStart()

        val mainActivity = getActivity() as MainActivity

        mainActivity.setSearchVisible(true)

        // A server load happens when the cache is empty, the lender changed, no key was recorded,
        // or LoanFolderSync asks for a refresh.
        val sessionKey = Session.getLenderId()
        val lenderAccountReady = isLenderAccountReady

        var loadFromServer = false

        if (loanFolders!!.isEmpty() || lastSessionKey == null || (lastSessionKey != sessionKey)
            || LoanFolderSync.isRefreshRequired()) {
            lastSessionKey = sessionKey

            loadFromServer = true
        }

        if (loadFromServer) {
            loadLoanFolders(progressListener)
        }
        else {
            // Archived folders can be loaded only partially for an account that is not ready, so
            // that case also reloads even when the cache is present.
            if (!lenderAccountReady && LoanFolderSync.isArchivedIncluded() && !LoanFolderSync.isLastPageLoaded()) {
                loadLoanFolders(progressListener)
            }
            else {
                // Otherwise the cached folders are shown again and re-filtered, which picks up
                // settings changed on the sort and filter screen.
                updateEmptyView(loanFolders!!.isNotEmpty())

                applyFilters(filterPrefs!!.isShowArchivedOnly())
            }
        }

        // Lets the sort and filter screen open again after returning from it.
        filterLaunched = false

        // Subscribes again on every start so unread counts are refreshed.
        subscribeChats()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the initial floating button state before any folders are known.
        updateLenderModeMenu()

        val layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.addItemDecoration(DividerItemDecoration(binding!!.recyclerView.context, layoutManager.orientation))
        adapter = LoanFolderAdapter(adapterListener)
        binding!!.recyclerView.adapter = adapter

        // Lender admins can swipe to delete loans.
        val currentUser = Session.getCurrentUser()
        // Lender admins swipe right to delete. In lender mode, swiping left archives too, so both
        // helpers can be attached with different directions.
        if (currentUser != null && currentUser.getRole() == User.Role.LENDER_ADMIN) {
            ItemTouchHelper(adminSwipeHelper).attachToRecyclerView(binding!!.recyclerView)
        }

        if (AppMode.getMode() == AppMode.Mode.MODE_LENDER) {
            ItemTouchHelper(lenderSwipeHelper).attachToRecyclerView(binding!!.recyclerView)
        }

        binding!!.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        // Pull-to-refresh uses loadingListener, so the spinner, not the blocking dialog, shows
        // progress.
        binding!!.swipeRefreshLayout.setOnRefreshListener { loadLoanFolders(loadingListener) }

        if (AppMode.getMode() == AppMode.Mode.MODE_LENDER) {
            binding!!.lenderNameLayout.visibility = View.VISIBLE
        }
        else {
            binding!!.lenderNameLayout.visibility = View.GONE
        }

        binding!!.lenderNameLayout.setOnClickListener(this@BookOfBusinessOCNewFragment)
        // The side index letters get their click listener in rebuildLetterIndexViews, not here.
        for (id in intArrayOf(R.id.add_lead, R.id.filters, R.id.active_borrowers, R.id.inactive_borrowers)) {
            view.findViewById<View>(id).setOnClickListener(this@BookOfBusinessOCNewFragment)
        }
    }

    fun openLenderPositions() {
        LenderPositionsActivity.start(requireContext())
    }

    override fun onSortAndFilterClicked() {
        openSortAndFilter()
    }

    /**
     * Receives row events from LoanFolderAdapter. Positions index into adapter.getItems().
     */
    private val adapterListener = object : LoanFolderAdapter.Listener {
        override fun onRenneRoClicked(
            renneRo: LoanFolder?, position: Int
        ) {
            // A plain row tap opens the overview screen through RenneRoSelectCallback. Borrower
            // taps open the details screen instead.
            loadRenneRo(progressListener, renneRo, RenneRoSelectCallback(renneRo, this@BookOfBusinessOCNewFragment))
        }

        override fun onStatusClicked(
            renneRo: LoanFolder?, position: Int
        ) {
            handleRenneRoClick(renneRo)
        }

        // Clears the folder's unread count only when a chat exists for it. Without a chat nothing
        // happens.
        override fun onChatClicked(position: Int) {
            val renneRo = adapter!!.getItems()[position]
            val chat = ChatRepository.findChatForRenneRo(renneRo.getId())

            if (chat != null) {
                renneRo.setUnreadCount(0)
                ChatActivity.start(context!!, chat, false)
                adapter!!.notifyDataSetChanged()
            }
        }

        // borrowers and renneRo must be non-null. The preview dialog reports back through
        // onBorrowerPreviewClicked.
        override fun onBorrowersClicked(
            borrowers: List<User>?, renneRo: LoanFolder?, position: Int
        ) {
            showBorrowerPreview(borrowers!!, renneRo!!)
        }

        // Routes the click the same way as onBorrowerSelected: a non-invited borrower opens
        // details, and everything else goes to handleRenneRoClick.
        override fun onBorrowerClicked(renneRo: LoanFolder?, position: Int) {
            val borrower = renneRo!!.getBorrower()

            if (borrower != null && borrower.getStatus() != User.Status.INVITED)
                openRenneRo(renneRo)
            else
                handleRenneRoClick(renneRo)
        }

        override fun onOriginationClicked(renneRo: LoanFolder?) {
            showBorrowerDialog(renneRo)
        }
    }

    /**
     * Rebuild tiny A–Z shortcuts beside the list (based on current sort order).
     */
    @SuppressLint("InflateParams")
    private fun rebuildLetterIndexViews() {
        // Builds one TextView per letter in letterIndex, sorted in natural string order. Each view
        // sends its clicks to onClick, which scrolls to the letter's first row.
        binding!!.sideIndexLayout.removeAllViews()

        if (sortOrder == LoanFolderAdapter.SortType.BY_PRICE || sortOrder == LoanFolderAdapter.SortType.BY_LAST_ACTIVITY) {
            binding!!.sideIndexLayout.visibility = View.GONE
            return
        }

        binding!!.sideIndexLayout.visibility = View.VISIBLE

        val letterIndexKeys = ArrayList(letterIndex!!.keys)
        Collections.sort(letterIndexKeys)

        for (key in letterIndexKeys) {
            val indexView = requireActivity().layoutInflater.inflate(R.layout.view_home_lender_index_item, null) as TextView

            indexView.text = key
            indexView.setOnClickListener(this)

            binding!!.sideIndexLayout.addView(indexView)
        }
    }

    private fun openSortAndFilter() {
        // Sends four lists in parallel, one entry per cached folder in the same order, so index i
        // in each list describes the same folder. It also sends the numeric sort value.
        if (!filterLaunched) {
            val names = ArrayList<String>()
            val archived = ArrayList<Boolean>()
            val invitedOrNone = ArrayList<Boolean>()
            val activeOrNone = ArrayList<Boolean>()

            if (loanFolders != null) {
                for (renneRo in loanFolders!!) {
                    names.add(renneRo.getDisplayName(requireContext()))

                    archived.add(renneRo.isArchived())

                    val borrower = renneRo.getBorrower()
                    // A folder without a borrower counts as both invited and active in these
                    // lists.
                    invitedOrNone.add(borrower == null || borrower.getStatus() == User.Status.INVITED)

                    activeOrNone.add(borrower == null || borrower.getStatus() == User.Status.ACTIVE)
                }
            }

            SortAndFilterActivity.start(
                requireActivity(), names, archived, invitedOrNone,
                activeOrNone, sortOrder.value
            )

            filterLaunched = true
        }
    }

    /**
     * Splits the query into an "associated:" term and free text. Each folder in
     * filteredLoanFolders must match both parts.
     */
    private fun filterLoanFolders(st: String?): List<LoanFolder> {
        val ret = ArrayList<LoanFolder>()
        val query = st!!

        // The value after "associated:" runs up to the next space.
        val associated = if (query.contains("associated:")) {
            // 11 is the length of "associated:". For "associated:jo smith", start is 11 and end is
            // 13, so the associated term is "jo" and the free text is "smith".
            var start = query.indexOf("associated:") + 11
            if (start < 0) start = 0
            val end = query.indexOf(" ", start)
            query.substring(start, if (end < 0 || end > query.length) query.length else end)
        } else {
            ""
        }

        // Removes the prefix and the associated term from the query, and then trims the ends to
        // get the free text.
        val queryKey = query
            .replace("associated:", "")
            .replace(associated, "")
            .trim { it <= ' ' }

        for (lf in filteredLoanFolders!!) {
            if (matchesSearchQuery(queryKey, lf)) {
                if (matchesRenneRo(associated.lowercase(Locale.getDefault()), lf)) {
                    ret.add(lf)
                }
            }
        }

        return ret
    }

    /**
     * Copies each chat's unread count onto the cached folder with the same id. Because of
     * ignoreElements, the adapter is redrawn only once the chat stream completes.
     */
    private fun subscribeChats() = disposables!!.add(
        ChatRepository.getChats()
            .flatMap { Flowable.fromIterable(it) }
            .doOnNext { chat ->
                if (loanFolders!!.isNotEmpty()) {
                    for (i in loanFolders!!.indices) {
                        if (chat.getRenneRoId() == loanFolders!![i].getId())
                            loanFolders!![i].setUnreadCount(chat.getUnreadCount())
                    }
                }
            }
            .ignoreElements()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { adapter!!.notifyDataSetChanged() },
                { e -> AppLogger.forTag(TAG).error("chat list error ", e) }
            )
    )

    /**
     * Display names of unselected cached folders, minus those in the non-true excluded-name set. A
     * new set is built on each read, so applyFilters can add to it.
     */
    private val unselectedNames: MutableSet<String>
        get() {
            val unselectedNames: MutableSet<String> = HashSet()
            val displayNames: MutableSet<String> = HashSet()

            for (lf in loanFolders!!) {
                if (!lf.isSelected()) displayNames.add(lf.getDisplayName(requireContext()))
            }

            val excludeBorrowerNames = filterPrefs!!.getExcludedNames(false)

            for (name in displayNames) {
                if (!excludeBorrowerNames.contains(name)) {
                    unselectedNames.add(name)
                }
            }

            return unselectedNames
        }

    /**
     * Re-applies only the active/inactive toggles, on top of the full cached list.
     */
    private fun refreshLoanFolders() {
        filterByBorrowerStatus()
    }

    private fun updateLoanFoldersWithFilter() {
        AppLogger.forTag(TAG).debug("updateLoanFoldersWithFilter : $searchQuery")

        // Results come from filteredLoanFolders, and the letter index is rebuilt from the rows the
        // adapter shows, in their sort order.
        if (searchQuery!!.isNotEmpty()) {
            val ret = filterLoanFolders(searchQuery)

            adapter!!.setItems(ret, sortOrder)
            buildLetterIndex(adapter!!.getItems())

            if (ret.isNotEmpty())
                // Jumps to the top only when the search found something.
                binding!!.recyclerView.scrollToPosition(0)
        }
        else {
            adapter!!.setItems(filteredLoanFolders, sortOrder)
            buildLetterIndex(adapter!!.getItems())
        }

        // The letter views are rebuilt only while attached to MainActivity, because they need the
        // activity's inflater.
        if (getMainActivity() != null && loanFolders != null) {
            getMainActivity()!!.setHasLoanFolders(loanFolders!!.isNotEmpty())
            getMainActivity()!!.setFilterHighlighted(AppPreferences.getInstance()!!.isFilterHighlighted())

            rebuildLetterIndexViews()
        }
    }

    /**
     * Uses the code and alias cached in Session when both are present. Otherwise it shows a
     * loading text and, in lender mode, looks up the position that matches the current lender id.
     */
    private fun loadLenderName() {
        val lenderCode = Session.getLenderCode()
        val lenderAlias = Session.getLenderAlias()

        if (StringUtils.isEmpty(lenderCode) || StringUtils.isEmpty(lenderAlias)) {
            binding!!.lenderNameText.setText(R.string.loading)

            if (AppMode.getMode() == AppMode.Mode.MODE_LENDER) {
                // In lender mode the current user must be a non-null LenderUser.
                val currentUser = (Session.getCurrentUser() as LenderUser?)!!

                // Positions already on the user are reused; a server fetch happens only when they
                // are missing or empty.
                val requestLenderPositions =
                    if (currentUser.getLenderPositions() != null && currentUser.getLenderPositions()!!.isNotEmpty()) {
                        Flowable.just(currentUser.getLenderPositions())
                    }
                    else {
                        LoanRepository.getLenderPositions()
                    }

                disposables!!.add(
                    requestLenderPositions
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { positions ->
                                val lenderId = Session.getLenderId()

                                if (!TextUtils.isEmpty(lenderId)) {
                                    for (position in positions!!) {
                                        // Caching the match in Session lets the next resume take
                                        // the fast branch. If no position matches, the loading
                                        // text stays.
                                        if (lenderId == position!!.getLenderId()) {
                                            showHeaderName(position.getLenderCode(), position.getLenderAlias())

                                            Session.setLenderCode(position.getLenderCode())
                                            Session.setLenderAlias(position.getLenderAlias())

                                            break
                                        }
                                    }
                                }
                            }
                        ) { e -> AppLogger.forTag(TAG).error("initLenderNameTextView onError", e) }
                )
            }
        }
        else {
            showHeaderName(lenderCode, lenderAlias)
        }
    }

    /**
     * An empty filter matches every folder. Otherwise it matches when the associated id of the
     * borrower, the co-borrower, any lender or any participant contains the filter.
     */
    private fun matchesRenneRo(filterLowercase: String, renneRo: LoanFolder): Boolean {
        if (filterLowercase.isEmpty()) return true

        val borrower = renneRo.getBorrower()
        if (matchesBorrower(borrower, filterLowercase)) return true

        val coBorrower = renneRo.getCoBorrower()
        if (matchesBorrower(coBorrower, filterLowercase)) return true

        val lenders = renneRo.getLenders()
        // getLenders() and getParticipants() must return non-null lists.
        for (lender in lenders!!) {
            if (matchesBorrower(lender, filterLowercase)) return true
        }

        val participants = renneRo.getParticipants()
        for (participant in participants!!) {
            if (matchesBorrower(participant, filterLowercase)) return true
        }

        return false
    }

    /**
     * Returns true when the lowercased query is a substring of either email, the phone number, the
     * phone digits, the loan number, the lead source name or the property address.
     */
    private fun matchesSearchQuery(searchLower: String, renneRo: LoanFolder): Boolean {
        if (searchLower.isEmpty()) return true

        var ret = false

        val queryKey = searchLower.lowercase(Locale.getDefault())

        val b1 = renneRo.getBorrower()
        val b2 = renneRo.getCoBorrower()

        val emailKey1 = b1?.getEmail()?.lowercase(Locale.getDefault()) ?: ""
        val emailKey2 = b2?.getEmail()?.lowercase(Locale.getDefault()) ?: ""

        val phoneKey1 = if (b1 != null && b1.getPhone() != null) renneRo.getBorrower()!!.getPhone()?.lowercase(Locale.getDefault()) else ""
        // Keeps only '+' and digits, so "(555) 123-4567" becomes "5551234567" and the query
        // "5551234" matches. With no phone, both keys are empty strings.
        val phoneDigits = if (phoneKey1 == null) null else Regex("[^\\+0123456789]").replace(phoneKey1, "")

        val loanNbrKey = renneRo.getLoanNumber().toString().lowercase(Locale.getDefault())

        // getLeadSource() and getPropertyAddress() must be non-null.
        val leadSource = if (renneRo.getLeadSource()!!.getName() != null) renneRo.getLeadSource()!!.getName()!!.lowercase(Locale.getDefault()) else ""

        val propertyAddressKey = renneRo.getPropertyAddress(requireContext())!!.lowercase(Locale.getDefault())

        if (emailKey1.contains(queryKey)
                || emailKey2.contains(queryKey)
                || phoneKey1!!.contains(queryKey)
                || phoneDigits!!.contains(queryKey)
                || loanNbrKey.contains(queryKey)
                || leadSource.contains(queryKey)
                || propertyAddressKey.contains(queryKey)) {
            ret = true
        }

        return ret
    }

    /**
     * Compares only the associated id, lowercased, as a substring match. A null user or a null id
     * never matches.
     */
    private fun matchesBorrower(borrower: User?, searchLower: String): Boolean {
        return borrower != null
                && borrower.getAssociatedId() != null
                && borrower.getAssociatedId()!!.lowercase(Locale.getDefault()).contains(searchLower)
    }

    /**
     * Rebuilds filteredLoanFolders from the full cache using only the toggles. Borrowerless
     * folders are kept in every mode.
     */
    private fun filterByBorrowerStatus() {
        filteredLoanFolders = ArrayList()

        for (lf in loanFolders!!) {
            val b = lf.getBorrower()

            // With no toggle on, active and borrowerless folders are added here. With Active on,
            // only those are added. With Inactive on, this branch never runs.
            if ((showActiveOnly || !showInactiveOnly) && (b == null || b.getStatus() == User.Status.ACTIVE)) {
                filteredLoanFolders!!.add(lf)
                continue
            }

            // Active on skips every remaining folder. Otherwise folders with a non-invited
            // borrower are skipped, so invited and borrowerless folders fall through and are
            // added.
            if (!showInactiveOnly && showActiveOnly || b != null && b.getStatus() != User.Status.INVITED) {
                continue
            }

            filteredLoanFolders!!.add(lf)
        }

        adapter!!.setItems(filteredLoanFolders, sortOrder)
        buildLetterIndex(adapter!!.getItems())
        rebuildLetterIndexViews()
    }

    /**
     * Offers an undo for an archive swipe. position is the row's index when it was swiped.
     */
    private fun showArchivedSnackbar(renneRo: LoanFolder, position: Int) {
        val snackbar = Snackbar.make(requireActivity().findViewById<View>(R.id.contentCoordinatorLayout), "Loan Archived", Snackbar.LENGTH_SHORT)
        snackbar.setAction(R.string.cancel) {
            val archive = !renneRo.isArchived()
            renneRo.setArchived(archive)

            updateRenneRo(renneRo, archive)

            // When the account is not ready, the row never left the list, so it is only redrawn.
            if (!isLenderAccountReady) {
                adapter!!.notifyItemChanged(position)
            }
            else {
                if (archive) {
                    adapter!!.getItems().removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                } else {
                    // Undoing an archive puts the folder back at its old position in the adapter
                    // list.
                    adapter!!.getItems().add(position, renneRo)
                    adapter!!.notifyItemInserted(position)
                }
            }
        }

        if (FeatureFlags.isDarkTheme()) {
            snackbar.setActionTextColor(Color.WHITE)
        }

        snackbar.show()
    }

    /**
     * Stays until dismissed. The Fix action opens the account-link screen for the system that
     * reported the error.
     */
    private fun showLinkPrompt(losSystem: LosSystem?) {
        val message = getString(R.string.login_unsuccessful)
        val snackbar = Snackbar.make(requireActivity().findViewById<View>(R.id.contentCoordinatorLayout), message, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.fix) {
                LinkLOSAccountActivity.start(requireContext(), losSystem)

                AppLogger.forTag(TAG).debug("FIX")
            }

        if (FeatureFlags.isDarkTheme()) {
            snackbar.setActionTextColor(Color.WHITE)
        }

        snackbar.show()
    }

    private fun logThrowable(throwable: Throwable) {
        AppLogger.forTag(TAG).debug(throwable.toString())
    }

    private fun updateLenderModeMenu() {
        getMainActivity()!!.setFabState(if (FeatureFlags.isLeadCreationEnabled()) 1 else 0)
    }

    /**
     * Shown at most once per pending flag, because the flag is cleared before the dialog appears.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showLosConnectPrompt() {
        val preferences = AppPreferences.getInstance()!!

        if (preferences.isLosPromptPending()) {
            AppPreferences.getInstance()!!.setLosPromptPending(false)

            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle(R.string.enter_you_los_credentials)
            builder.setMessage(getString(R.string.please_connect_los))
            builder.setCancelable(false)
            builder.setNegativeButton(R.string.not_now) { dialog, _ -> dialog.cancel() }
            builder.setPositiveButton(R.string.connect) { _, _ ->
                LOSAccountsActivity.start(context!!, LosAccountsMode.MODE_SHOW_AVAILABLE_SYSTEMS)
            }
            builder.create().show()
        }
    }

    private fun showUpdatedSnackbar() {
        Snackbar.make(
            requireActivity().findViewById<View>(R.id.contentCoordinatorLayout),
            R.string.updated_just_now, Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Registers this fragment as the dialog's listener, so a tap in the preview comes back to
     * onBorrowerPreviewClicked.
     */
    private fun showBorrowerPreview(borrowers: List<User>, renneRo: LoanFolder) {
        val dialog = BorrowerPreviewDialogFragment.newInstance(borrowers, renneRo).apply { setListener(this@BookOfBusinessOCNewFragment) }
        dialog.show(requireActivity().supportFragmentManager, "BorrowerPreviewDialogFragment")
    }

    /**
     * Dismisses the filter snackbar right away and refreshes MainActivity's folder and filter
     * state after a delay.
     */
    override fun onSearchClosed() {
        if (filterSnackbar != null && filterSnackbar!!.isShown) {
            filterSnackbar!!.dismiss()
        }

        // Runs after 1000 ms; a fragment no longer attached to MainActivity skips it.
        Handler().postDelayed({
            getMainActivity()?.setHasLoanFolders(loanFolders!!.isNotEmpty())
            getMainActivity()?.setFilterHighlighted(AppPreferences.getInstance()!!.isFilterHighlighted())
        }, 1000)
    }

    /**
     * Does nothing for a folder without a borrower. getPermissions() must be non-null when a
     * borrower exists.
     */
    private fun handleRenneRoClick(renneRo: LoanFolder?) {
        val borrower = renneRo!!.getBorrower()

        if (borrower == null) {
            return
        }

        val status = renneRo.getPermissions()!!

        if (!status.canInteract()) {
            val builder = AlertDialog.Builder(requireActivity())

            builder.setTitle(null)
            builder.setMessage(getString(R.string.not_possible_to_interact))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.cancel() }
            builder.create().show()
        }
        else {
            // Invited borrowers go to the invitation screen, and the folder is kept in
            // pendingRenneRo for onActivityResult. Any other status opens details.
            if (borrower.getStatus() != null && borrower.getStatus() == User.Status.INVITED) {
                pendingRenneRo = renneRo

                InvitationOptionsActivity.startForResult(
                    this@BookOfBusinessOCNewFragment, borrower, InvitationMode.REMIND_OR_CLOSE, false, false, true, borrower.getInvitesSent() > 0, REQUEST_SEND_INVITATION
                )
            }
            else {
                openRenneRo(renneRo)
            }
        }
    }

    /**
     * Built once and then reused. Remove filter clears the stored filters, then either reloads
     * (when archived folders were only partly loaded) or re-filters the cache.
     */
    private fun showFilterSnackbar() {
        if (filterSnackbar == null) {
            filterSnackbar = Snackbar
                .make(requireActivity().findViewById<View>(R.id.contentCoordinatorLayout), R.string.you_now_filtering, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.remove_filter) {
                    filterPrefs!!.clear()

                    AppPreferences.getInstance()?.setFilterApplied(false)
                    AppPreferences.getInstance()?.setFilterFlags(false, false, false)

                    if (LoanFolderSync.isArchivedIncluded() && !LoanFolderSync.isLastPageLoaded()) {
                        loadLoanFolders(loadingListener)
                    }
                    else {
                        applyFilters(filterPrefs!!.isShowArchivedOnly())
                    }

                    AppLogger.forTag(TAG).debug("update filters")
                }

            if (FeatureFlags.isDarkTheme()) {
                filterSnackbar!!.setActionTextColor(Color.WHITE)
            }
        }

        if (!filterSnackbar!!.isShown) filterSnackbar!!.show()
    }

    /**
     * Rebuilds the filtered list from the cached loan folders.
     */
    private fun applyFilters(showArchivedOnly: Boolean) {
        // Cleared at once, but refilled only when the background build finishes. Search results in
        // the meantime come from an empty list.
        filteredLoanFolders!!.clear()
        // The name exclusion set is the unselected display names plus the stored excluded names.
        val ignoreNames: MutableSet<String> = unselectedNames
        ignoreNames.addAll(filterPrefs!!.getExcludedNames(true))

        val lenderAccountReady = isLenderAccountReady
        // Every filter input is read now, on the main thread. Only the build itself runs on the io
        // scheduler.
        val builder = RenneRoListBuilder()
            .withLoanFolders(loanFolders)
            .withSortOrder(sortOrder)
            .withShowArchivedOnly(showArchivedOnly)
            .withLenderAccountReady(lenderAccountReady)
            .withFiltersEnabled(AppPreferences.getInstance()!!.isFilterHighlighted())
            .withFilterOverdue(AppPreferences.getInstance()!!.isFilterOverdue())
            .withFilterPending(AppPreferences.getInstance()!!.isFilterPending())
            .withFilterClosed(AppPreferences.getInstance()!!.isFilterClosed())
            .withContext(context)
            .withNameFilter(ignoreNames)

        // On success the built list is appended and the search and adapter pass runs. Errors are
        // logged at debug level and leave the list empty.
        disposables!!.add(
            builder
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { folders ->
                        filteredLoanFolders!!.addAll(folders!!)

                        updateLoanFoldersWithFilter()
                    },
                    { e -> logThrowable(e) }
                )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK reloads the list; result code 2 opens the folder saved in
        // handleRenneRoClick.
        if (requestCode == REQUEST_SEND_INVITATION) {
            if (resultCode == Activity.RESULT_OK) {
                loadLoanFolders(progressListener)
            }
            else if (resultCode == InvitationOptionsActivity.RESULT_OPEN_LOAN_FOLDER) {
                openRenneRo(pendingRenneRo)
            }
        }
    }

    companion object {

        /**
         * Log tag used by every AppLogger call in this class.
         */
        private val TAG = BookOfBusinessOCNewFragment::class.java.simpleName

        /**
         * Request code for the invitation screen, checked in onActivityResult.
         */
        private const val REQUEST_SEND_INVITATION = 2043

        /**
         * Stores the user in the arguments bundle under "authorized_user".
         */
        fun newInstance(authorizedUser: User?): BookOfBusinessOCNewFragment {
            val fragment = BookOfBusinessOCNewFragment()

            val args = Bundle()
            args.putParcelable("authorized_user", authorizedUser)
            fragment.arguments = args

            return fragment
        }
    }
}
