/*
 * Shows the summary of a task being created: its name, its status, the loan folder it belongs to
 * and the users it is assigned to. start bundles the folder, the task and the users. onCreate
 * reads them back and copes with a missing folder or user list.
 */
package io.streamloan.streamloan.presentation.activities.tasks

import accounts.User
import adapters.TaskFilesAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import models.LoanFolder
import tasks.Task

/** A draft task: its name, state, loan folder and the people it is for. */
class NewTaskSummaryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val renneRo = intent.getParcelableExtra<LoanFolder>(EXTRA_LOAN_FOLDER)
        val task = intent.getParcelableExtra<Task>(EXTRA_TASK)!!
        // A missing list becomes empty and null entries are dropped, so the assigned-to line then
        // shows no names.
        val users = intent.getParcelableArrayListExtra<User>(EXTRA_USERS).orEmpty().filterNotNull()
        // The folder reads as its first borrower's name, else its title, else N/A.
        val folder = renneRo?.getDisplayName(this) ?: getString(R.string.na_string)
        val lines = listOf(
            task.name(),
            TaskFilesAdapter.statusText(this, task),
            getString(R.string.task_folder, folder),
            getString(R.string.task_assigned_to, users.joinToString { it.getName() })
        )
        setPlainContent(getString(R.string.new_task_summary_title), lines)
    }

    companion object {
        private const val EXTRA_LOAN_FOLDER = "loan_folder"
        private const val EXTRA_TASK = "task"
        private const val EXTRA_USERS = "users"

        fun start(context: Context, renneRo: LoanFolder?, task: Task, users: ArrayList<User>, flag: Boolean) {
            val intent = Intent(context, NewTaskSummaryActivity::class.java)
                .putExtra(EXTRA_LOAN_FOLDER, renneRo)
                .putExtra(EXTRA_TASK, task)
                .putParcelableArrayListExtra(EXTRA_USERS, users)
            context.startActivity(intent)
        }
    }
}
