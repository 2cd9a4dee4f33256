/*
 * Fetches the LOS systems from LoanRepository on an IO thread and, back on the main thread, adds
 * one row per system to the layout from setPlainContent, showing the system's name and connection
 * state. A failed fetch shows the error dialog and leaves only the title.
 */
package io.streamloan.streamloan.presentation.activities.los

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import los.LosAccountsMode
import models.LosSystem
import repository.LoanRepository

/** The LOS systems and the state of their connection. */
class LOSAccountsActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = setPlainContent(getString(R.string.los_systems), emptyList())

        disposables.add(
            LoanRepository.getLosSystems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showSystems(it) }, { showError(it) })
        )
    }

    private fun showSystems(systems: List<LosSystem>) {
        // Converts 12 dp of padding above and below each row to pixels, which is 24 at density
        // 2.0.
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (system in systems) {
            // If getConnection() returns null, or the connection has no state, the row shows
            // na_string in place of the state.
            val state = system.getConnection()?.getState()?.name ?: getString(R.string.na_string)
            list.addView(TextView(this).apply {
                text = getString(R.string.name_with_state, system.getName(), state)
                setPadding(0, padding, 0, padding)
            })
        }
    }

    override fun onDestroy() {
        // Disposing here keeps a late fetch from adding rows to a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, mode: LosAccountsMode) {
            context.startActivity(Intent(context, LOSAccountsActivity::class.java))
        }
    }
}
