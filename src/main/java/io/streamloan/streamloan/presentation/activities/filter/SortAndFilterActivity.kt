/*
 * Builds its whole form in code inside the layout returned by setPlainContent: a sort radio group,
 * one checkbox per distinct borrower name, an archived-only box and three status boxes. The
 * launcher passes the names, three boolean lists of the same length in which entry i describes
 * names[i], and the current sort index. The initial states come from FilterPreferences under
 * PREFS_KEY and from the shared AppPreferences. Save writes them back to the same two stores, then
 * closes the screen.
 */
package io.streamloan.streamloan.presentation.activities.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import prefs.AppPreferences
import prefs.FilterPreferences

/**
 * The sort, the borrower names to show, archived only and the status flags; Save stores them where
 * the home list reads them when it shows again.
 */
class SortAndFilterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Names are required, and start always supplies them; the names and the flag lists must
        // line up index by index.
        val names = intent.getStringArrayListExtra(EXTRA_NAMES)!!
        val archived = flags(EXTRA_ARCHIVED)
        val invited = flags(EXTRA_INVITED)
        val active = flags(EXTRA_ACTIVE)
        val filterPrefs = FilterPreferences(PREFS_KEY)
        val appPrefs = AppPreferences.getInstance()
        // Save passes the same true argument to setExcludedNames, so reading and writing use one
        // set.
        val excluded = filterPrefs.getExcludedNames(true)

        val content = setPlainContent(getString(R.string.filter_title), emptyList())

        content.addView(header(R.string.filter_sort_by))
        // Index = the sort value: 0 last activity, 1 first name, 2 last name, 3 price.
        val sortGroup = RadioGroup(this)
        val sortButtons = listOf(
            R.string.filter_sort_last_activity, R.string.filter_sort_first_name,
            R.string.filter_sort_last_name, R.string.filter_sort_price
        ).map { label -> RadioButton(this).apply { setText(label) }.also { sortGroup.addView(it) } }
        // The incoming sort indexes the buttons directly: sort 2 checks the last-name button, and
        // a missing extra checks the first.
        sortGroup.check(sortButtons[intent.getIntExtra(EXTRA_SORT, 0)].id)
        content.addView(sortGroup)

        content.addView(header(R.string.filter_names))
        // Folders that share a display name share one checkbox, marked with all their flags.
        val nameBoxes = names.indices.groupBy { names[it] }.map { (name, indices) ->
            val markers = listOfNotNull(
                getString(R.string.filter_marker_archived).takeIf { indices.any { archived[it] } },
                getString(R.string.filter_marker_invited).takeIf { indices.any { invited[it] } },
                getString(R.string.filter_marker_active).takeIf { indices.any { active[it] } }
            )
            // With names [Ann, Bob, Ann], archived [false, false, true] and invited [true, false,
            // false], Ann covers indices 0 and 2 and gets the archived and invited markers, while
            // Bob stays plain; groupBy keeps the order in which names first appear.
            val label = if (markers.isEmpty()) name else "$name (${markers.joinToString(", ")})"
            name to CheckBox(this).apply {
                text = label
                // A name starts unchecked only if it was excluded at the last save.
                isChecked = name !in excluded
            }.also { content.addView(it) }
        }

        val archivedOnly = checkBox(R.string.filter_archived_only, filterPrefs.isShowArchivedOnly())
        content.addView(archivedOnly)

        content.addView(header(R.string.filter_status))
        val overdue = checkBox(R.string.filter_overdue, appPrefs.isFilterOverdue())
        val pending = checkBox(R.string.filter_pending, appPrefs.isFilterPending())
        val closed = checkBox(R.string.filter_closed, appPrefs.isFilterClosed())
        content.addView(overdue)
        content.addView(pending)
        content.addView(closed)

        content.addView(Button(this).apply {
            setText(R.string.filter_save)
            setOnClickListener {
                // The excluded names are those whose boxes are unchecked; since duplicates are
                // merged, one entry covers every folder with that name.
                val unchecked = nameBoxes.filter { !it.second.isChecked }.map { it.first }.toSet()
                // A radio group cannot be unchecked by the user, so after check() above the stored
                // value is an index from 0 to 3.
                filterPrefs.setSortType(sortButtons.indexOfFirst { it.isChecked })
                filterPrefs.setShowArchivedOnly(archivedOnly.isChecked)
                filterPrefs.setExcludedNames(true, unchecked)
                appPrefs.setFilterFlags(overdue.isChecked, pending.isChecked, closed.isChecked)
                // Marks the filter active only when something narrows the list; sort alone does
                // not count, so all names checked and all boxes clear stores false.
                appPrefs.setFilterApplied(
                    unchecked.isNotEmpty() || archivedOnly.isChecked || overdue.isChecked || pending.isChecked || closed.isChecked
                )
                finish()
            }
        })
    }

    /**
     * Each flag extra must be a serializable list of Booleans; a missing extra or any other
     * element type throws here.
     */
    private fun flags(key: String): BooleanArray = (intent.getSerializableExtra(key) as ArrayList<*>).map { it as Boolean }.toBooleanArray()

    private fun header(text: Int) = TextView(this).apply {
        setText(text)
        textSize = 16f
        // Converts 12 dp of top padding to pixels, which is 24 at density 2.0.
        setPadding(0, (12 * resources.displayMetrics.density).toInt(), 0, 0)
    }

    private fun checkBox(text: Int, checked: Boolean) = CheckBox(this).apply {
        setText(text)
        isChecked = checked
    }

    companion object {
        private const val PREFS_KEY = "KEY_LOAN_FOLDER_FILTERING"
        private const val EXTRA_NAMES = "names"
        private const val EXTRA_ARCHIVED = "archived"
        private const val EXTRA_INVITED = "invited_or_none"
        private const val EXTRA_ACTIVE = "active_or_none"
        private const val EXTRA_SORT = "sort"

        fun start(
            activity: Activity, names: ArrayList<String>, archived: ArrayList<Boolean>,
            invitedOrNone: ArrayList<Boolean>, activeOrNone: ArrayList<Boolean>, sort: Int
        ) {
            val intent = Intent(activity, SortAndFilterActivity::class.java)
                .putStringArrayListExtra(EXTRA_NAMES, names)
                .putExtra(EXTRA_ARCHIVED, archived)
                .putExtra(EXTRA_INVITED, invitedOrNone)
                .putExtra(EXTRA_ACTIVE, activeOrNone)
                .putExtra(EXTRA_SORT, sort)
            activity.startActivity(intent)
        }
    }
}
