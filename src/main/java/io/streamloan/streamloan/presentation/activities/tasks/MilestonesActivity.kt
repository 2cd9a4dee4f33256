/*
 * Lists a loan folder's milestones, one text line each, and marks the one at the selection index.
 * start copies the list into a parcelable ArrayList and passes the index with it. onCreate formats
 * each milestone through TaskFilesAdapter and wraps the selected one in the milestone_selected
 * string.
 */
package io.streamloan.streamloan.presentation.activities.tasks

import adapters.TaskFilesAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import tasks.Milestone

/** The folder's milestones, the selected one marked. */
class MilestonesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val milestones = intent.getParcelableArrayListExtra<Milestone>(EXTRA_MILESTONES) ?: ArrayList()
        // The default of -1 matches no index, so nothing is marked; with three milestones and
        // selection 1, only the second line is wrapped.
        val selection = intent.getIntExtra(EXTRA_SELECTION, -1)
        val lines = milestones.mapIndexed { index, milestone ->
            val text = TaskFilesAdapter.milestoneText(this, milestone)
            if (index == selection) getString(R.string.milestone_selected, text) else text
        }
        setPlainContent(getString(R.string.milestones_title), lines)
    }

    companion object {
        private const val EXTRA_MILESTONES = "milestones"
        private const val EXTRA_SELECTION = "selection"

        fun start(context: Context, milestones: List<Milestone>, selection: Int) {
            val intent = Intent(context, MilestonesActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_MILESTONES, ArrayList(milestones))
                .putExtra(EXTRA_SELECTION, selection)
            context.startActivity(intent)
        }
    }
}
