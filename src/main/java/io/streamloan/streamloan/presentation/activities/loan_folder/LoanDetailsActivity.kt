package io.streamloan.streamloan.presentation.activities.loan_folder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import models.LoanFolder

/** A loan's title, number, amount, status and address. */
class LoanDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val renneRo = intent.getParcelableExtra<LoanFolder>(EXTRA_LOAN_FOLDER)
        val na = getString(R.string.na_string)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@LoanDetailsActivity).apply { text = renneRo?.title ?: na; textSize = 20f })
            addView(TextView(this@LoanDetailsActivity).apply {
                text = getString(R.string.rennero_loan_number, renneRo?.loanNumber ?: na)
            })
            addView(TextView(this@LoanDetailsActivity).apply {
                text = getString(R.string.amount_string, renneRo?.amount ?: na)
            })
            addView(TextView(this@LoanDetailsActivity).apply {
                text = getString(R.string.rennero_status, renneRo?.status ?: na)
            })
            addView(TextView(this@LoanDetailsActivity).apply {
                text = getString(R.string.rennero_address, renneRo?.getPropertyAddress(this@LoanDetailsActivity) ?: na)
            })
        }
        setContentView(ScrollView(this).apply { addView(content) })
    }

    companion object {
        private const val EXTRA_LOAN_FOLDER = "loan_folder"

        fun start(context: Context, renneRo: LoanFolder?, flag: Boolean) {
            context.startActivity(Intent(context, LoanDetailsActivity::class.java).putExtra(EXTRA_LOAN_FOLDER, renneRo))
        }
    }
}
