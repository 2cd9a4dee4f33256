/*
 * Shows one task together with a list of the document tasks that belong to a chosen user. start
 * bundles the task, the folder's task list, the user id and the folder. onCreate prints the task's
 * status and folder, then a heading, then one line for each matching document name.
 */
package io.streamloan.streamloan.presentation.activities.tasks

import adapters.TaskFilesAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import models.LoanFolder
import tasks.Task

/** A document task, its loan folder, and the documents that the selected person owns. */
class TasksAccountsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val task = intent.getParcelableExtra<Task>(EXTRA_TASK)!!
        val tasks = intent.getParcelableArrayListExtra<Task>(EXTRA_TASKS).orEmpty()
        val userId = intent.getStringExtra(EXTRA_USER_ID)
        val renneRo = intent.getParcelableExtra<LoanFolder>(EXTRA_LOAN_FOLDER)
        val folder = renneRo?.getDisplayName(this) ?: getString(R.string.na_string)
        // Only DOCUMENT tasks whose ownerId equals userId are kept. Kotlin's == treats two nulls
        // as equal, so a null userId lists the documents whose owner id is also null.
        val documents = tasks.filter { it.type() == Task.Type.DOCUMENT && it.ownerId() == userId }.map { it.name() }
        // The explicit CharSequence? element type lets the list of String names be appended with
        // +.
        val lines = listOf<CharSequence?>(
            TaskFilesAdapter.statusText(this, task),
            getString(R.string.task_folder, folder),
            getString(R.string.task_other_documents)
        ) + documents
        setPlainContent(task.name(), lines)
    }

    companion object {
        private const val EXTRA_TASK = "task"
        private const val EXTRA_TASKS = "tasks"
        private const val EXTRA_USER_ID = "user_id"
        private const val EXTRA_LOAN_FOLDER = "loan_folder"

        fun start(context: Context, task: Task, tasks: ArrayList<Task>, userId: String?, renneRo: LoanFolder?, flag: Boolean) {
            val intent = Intent(context, TasksAccountsActivity::class.java)
                .putExtra(EXTRA_TASK, task)
                .putParcelableArrayListExtra(EXTRA_TASKS, tasks)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_LOAN_FOLDER, renneRo)
            context.startActivity(intent)
        }
    }
}
