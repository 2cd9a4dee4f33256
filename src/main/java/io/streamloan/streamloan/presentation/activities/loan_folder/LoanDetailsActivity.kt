/*
 * Shows the loan folder passed by start as a title and four formatted lines. A null folder, or any
 * null field, is shown with the na_string text instead. For example, a folder without a loan
 * number gets na_string in the loan-number line.
 */
package io.streamloan.streamloan.presentation.activities.loan_folder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import models.LoanFolder

/** A loan's title, number, amount, status and address. */
class LoanDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val renneRo = intent.getParcelableExtra<LoanFolder>(EXTRA_LOAN_FOLDER)
        // Looked up once and reused as the fallback for every field.
        val na = getString(R.string.na_string)
        val lines = listOf(
            getString(R.string.rennero_loan_number, renneRo?.loanNumber ?: na),
            getString(R.string.amount_string, renneRo?.amount ?: na),
            getString(R.string.rennero_status, renneRo?.status ?: na),
            getString(R.string.rennero_address, renneRo?.getPropertyAddress(this) ?: na)
        )
        setPlainContent(renneRo?.title ?: na, lines)
    }

    companion object {
        private const val EXTRA_LOAN_FOLDER = "loan_folder"

        fun start(context: Context, renneRo: LoanFolder?, flag: Boolean) {
            context.startActivity(Intent(context, LoanDetailsActivity::class.java).putExtra(EXTRA_LOAN_FOLDER, renneRo))
        }
    }
}
