/*
 * Shows a screen whose only text is the new-task-type title, formatted with the loan folder's
 * display name. start passes the folder, which may be null, and a null folder shows N/A. The empty
 * line list leaves the title alone on the screen.
 */
package io.streamloan.streamloan.presentation.activities.tasks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import models.LoanFolder

/** Names the loan folder that a task type is added to. */
class NewTaskTypeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val renneRo = intent.getParcelableExtra<LoanFolder>(EXTRA_LOAN_FOLDER)
        val name = renneRo?.getDisplayName(this) ?: getString(R.string.na_string)
        setPlainContent(getString(R.string.new_task_type_title, name), emptyList())
    }

    companion object {
        private const val EXTRA_LOAN_FOLDER = "loan_folder"

        fun start(context: Context, renneRo: LoanFolder?) {
            context.startActivity(Intent(context, NewTaskTypeActivity::class.java).putExtra(EXTRA_LOAN_FOLDER, renneRo))
        }
    }
}
