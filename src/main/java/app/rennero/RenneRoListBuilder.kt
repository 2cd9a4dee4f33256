/*
 * Turns a set of loan folders into a filtered, sorted list. Callers set options through the
 * chained with-methods, each storing one field and returning the same builder. They then call
 * buildList directly or subscribe to asObservable, which runs buildList on subscription. buildList
 * copies the folders, applies the archive rule, hands the list to RenneRoFilter when any filter
 * flag is on, and finally sorts by the chosen order.
 */
package app.rennero

import android.content.Context
import adapters.LoanFolderAdapter
import app.filters.RenneRoFilter
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import models.LoanFolder

class RenneRoListBuilder {
    private var sortOrder: LoanFolderAdapter.SortType? = null
    private val loanFolders = mutableListOf<LoanFolder>()
    private var nameFilter: Set<String>? = null
    private var filtersEnabled = false
    private var filterOverdue = false
    private var filterPending = false
    private var filterClosed = false
    private var showArchivedOnly = false
    private var lenderAccountReady = false
    private var context: Context? = null

    /**
     * buildList works on a copy, so loanFolders is never reordered or trimmed, and the same
     * builder can be built again with other options.
     */
    fun buildList(): List<LoanFolder> {
        var list = mutableListOf<LoanFolder>()
        list.addAll(loanFolders)

        // Archived only keeps the archived folders; a ready lender account leaves them out.
        if (showArchivedOnly) list.retainAll { it.isArchived() } else if (lenderAccountReady) list.removeAll { it.isArchived() }

        // Filtering runs when filtersEnabled or any status flag is set. For example,
        // filtersEnabled false with filterOverdue true still filters. nameFilter must be set
        // first, or the !! throws; inside asObservable that exception reaches the subscriber's
        // onError.
        if (filtersEnabled || filterOverdue || filterPending || filterClosed) {
            list = RenneRoFilter.filter(context, list, nameFilter!!, filterOverdue, filterPending, filterClosed)
        }

        // A null sortOrder falls to the else branch and keeps the filtered order. The sorts are
        // stable, so ties such as two equal first names keep their relative order.
        when (sortOrder) {
            LoanFolderAdapter.SortType.BY_LAST_ACTIVITY -> sortByDate(list)
            LoanFolderAdapter.SortType.BY_FIRST_NAME -> sortByFirstName(list)
            LoanFolderAdapter.SortType.BY_LAST_NAME -> sortByLastName(list)
            LoanFolderAdapter.SortType.BY_PRICE -> sortByPrice(list)
            else -> {}
        }
        return list
    }

    /**
     * Each subscriber triggers its own buildList call, so the list reflects the builder's options
     * at subscribe time, not when asObservable was called. LATEST keeps only the newest unconsumed
     * item for a slow subscriber.
     */
    fun asObservable(): Flowable<List<LoanFolder>> {
        return Flowable.create(
            {
                emitList(this, it)
            },
            BackpressureStrategy.LATEST
        )
    }

    /**
     * The context is used only as an argument to RenneRoFilter.filter.
     */
    fun withContext(context: Context?) : RenneRoListBuilder {
        this.context = context
        return this
    }

    fun withFilterOverdue(filterOverdue: Boolean) : RenneRoListBuilder {
        this.filterOverdue = filterOverdue
        return this
    }

    fun withFilterPending(filterPending: Boolean) : RenneRoListBuilder {
        this.filterPending = filterPending
        return this
    }

    fun withFilterClosed(filterClosed: Boolean) : RenneRoListBuilder {
        this.filterClosed = filterClosed
        return this
    }

    fun withSortOrder(sortOrder: LoanFolderAdapter.SortType?) : RenneRoListBuilder {
        this.sortOrder = sortOrder
        return this
    }

    /**
     * This replaces rather than appends: the old folders are cleared and the new ones copied in,
     * so later changes to the caller's list do not reach the builder.
     */
    fun withLoanFolders(loanFolders: List<LoanFolder>?) : RenneRoListBuilder {
        this.loanFolders.clear()
        this.loanFolders.addAll(loanFolders as Collection<LoanFolder>)
        return this
    }

    fun withNameFilter(nameFilter: Set<String>?) : RenneRoListBuilder {
        this.nameFilter = nameFilter
        return this
    }

    fun withShowArchivedOnly(showArchivedOnly: Boolean) : RenneRoListBuilder {
        this.showArchivedOnly = showArchivedOnly
        return this
    }

    fun withLenderAccountReady(lenderAccountReady: Boolean) : RenneRoListBuilder {
        this.lenderAccountReady = lenderAccountReady
        return this
    }

    fun withFiltersEnabled(filtersEnabled: Boolean) : RenneRoListBuilder {
        this.filtersEnabled = filtersEnabled
        return this
    }

    companion object {

        /**
         * Only RuntimeExceptions are caught, and each becomes an onError signal.
         */
        private fun emitList(builder: RenneRoListBuilder, subscriber: FlowableEmitter<in List<LoanFolder>>) {
            try {
                val list = builder.buildList()
                subscriber.onNext(list)
            } catch (exception: RuntimeException) {
                subscriber.onError(exception)
            }
        }

        /**
         * A missing borrower or first name compares as "", so such folders sort ahead of named
         * ones. Case is ignored, so "anna" and "Anna" tie.
         */
        private fun compareByFirstName(o1: LoanFolder, o2: LoanFolder): Int {
            val a = o1.borrower?.firstName ?: ""
            val b = o2.borrower?.firstName ?: ""
            return a.compareTo(b, ignoreCase = true)
        }

        // Most recent activity first
        private fun compareByDate(
            renneRo1: LoanFolder,
            renneRo2: LoanFolder
        ): Int {
            return renneRo2.lastActivity.compareTo(renneRo1.lastActivity)
        }

        /**
         * A missing borrower or last name compares as "" and sorts first. Case is ignored.
         */
        private fun compareByLastName(o1: LoanFolder, o2: LoanFolder): Int {
            val a = o1.borrower?.lastName ?: ""
            val b = o2.borrower?.lastName ?: ""
            return a.compareTo(b, ignoreCase = true)
        }

        // Highest price first, folders without a price last
        private fun compareByPrice(o1: LoanFolder, o2: LoanFolder): Int {
            // compareValues ranks null below any value, and swapping the arguments reverses that.
            // Prices 5, null and 10 sort as 10, 5, null.
            return compareValues(o2.price, o1.price)
        }
    }

    /**
     * The sort helpers reorder the given list in place.
     */
    private fun sortByFirstName(list: MutableList<LoanFolder>) {
        list.sortWith { o1, o2 ->
            compareByFirstName(o1, o2)
        }
    }

    private fun sortByDate(list: MutableList<LoanFolder>) {
        list.sortWith{ renneRo1, renneRo2 ->
            compareByDate(renneRo1, renneRo2)
        }
    }

    private fun sortByLastName(list: MutableList<LoanFolder>) {
        list.sortWith{ o1, o2 ->
            compareByLastName(o1, o2)
        }
    }

    private fun sortByPrice(list: MutableList<LoanFolder>) {
        list.sortWith { o1, o2 ->
            compareByPrice(o1, o2)
        }
    }
}
