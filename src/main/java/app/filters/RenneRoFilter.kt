/*
 * Returns a new list and leaves the input untouched. For example, with filterOverdue and
 * filterClosed set, statuses is ["Overdue", "Closed"]. A folder with status "closed" is kept,
 * since the match ignores case, while a "Pending" folder is dropped. With no flag set, only the
 * name filter applies.
 */
package app.filters

import android.content.Context
import models.LoanFolder

object RenneRoFilter {
    /**
     * Drops the folders whose display name is in nameFilter; with any status flag set, keeps only
     * the folders whose status is one of the flagged ones.
     */
    @JvmStatic
    fun filter(
        context: Context?, list: MutableList<LoanFolder>, nameFilter: Set<String>,
        filterOverdue: Boolean, filterPending: Boolean, filterClosed: Boolean
    ): MutableList<LoanFolder> {
        val statuses = listOfNotNull(
            "Overdue".takeIf { filterOverdue }, "Pending".takeIf { filterPending }, "Closed".takeIf { filterClosed }
        )
        return list.filterTo(ArrayList()) { folder ->
            folder.getDisplayName(context) !in nameFilter
                && (statuses.isEmpty() || statuses.any { it.equals(folder.getStatus(), ignoreCase = true) })
        }
    }
}
