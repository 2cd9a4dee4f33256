/*
 * Shows only a title: the add_template_title string filled with the folder's display name from
 * getDisplayName, or with na_string when no folder was passed.
 */
package io.streamloan.streamloan.presentation.activities.loan_folder.templates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import models.LoanFolder

/** Names the loan folder that a template is added to. */
class AddTemplateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val renneRo = intent.getParcelableExtra<LoanFolder>(EXTRA_LOAN_FOLDER)
        // start accepts a null folder, and this fallback covers that case.
        val name = renneRo?.getDisplayName(this) ?: getString(R.string.na_string)
        setPlainContent(getString(R.string.add_template_title, name), emptyList())
    }

    companion object {
        private const val EXTRA_LOAN_FOLDER = "loan_folder"

        fun start(context: Context, renneRo: LoanFolder?) {
            context.startActivity(Intent(context, AddTemplateActivity::class.java).putExtra(EXTRA_LOAN_FOLDER, renneRo))
        }
    }
}
