/*
 * Lists the lender positions of the session's user as tappable rows and writes the chosen
 * position's id, code and alias into Session before closing. Positions come from the current user
 * when it is a LenderUser with a non-empty list, and are otherwise fetched from LoanRepository off
 * the main thread. Rows are added to the layout returned by setPlainContent.
 */
package io.streamloan.streamloan.presentation.activities.lender_positions

import accounts.LenderPosition
import accounts.LenderUser
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import prefs.Session
import repository.LoanRepository

/** The signed-in lender's positions; picking one makes it the session's lender. */
class LenderPositionsActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = setPlainContent(getString(R.string.choose_lender), emptyList())

        // Null when there is no user or the user is not a LenderUser; the repository is then asked
        // instead.
        val cached = (Session.getCurrentUser() as? LenderUser)?.getLenderPositions()
        // An empty cached list also falls back to the repository, so a LenderUser with no
        // positions still causes a fetch.
        val positions = if (!cached.isNullOrEmpty()) Flowable.just(cached) else LoanRepository.getLenderPositions()
        disposables.add(
            positions
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showPositions(it) }, { showError(it) })
        )
    }

    private fun showPositions(positions: List<LenderPosition>) {
        // Converts 12 dp of padding above and below each row to pixels, which is 36 at density
        // 3.0.
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (position in positions) {
            list.addView(TextView(this).apply {
                text = getString(R.string.lender_position_label, position.getLenderAlias(), position.getLenderCode())
                setPadding(0, padding, 0, padding)
                setOnClickListener {
                    // All three values come from the tapped position, then the screen closes
                    // without setting a result.
                    Session.setLenderId(position.getLenderId())
                    Session.setLenderCode(position.getLenderCode())
                    Session.setLenderAlias(position.getLenderAlias())
                    finish()
                }
            })
        }
    }

    override fun onDestroy() {
        // Disposing here keeps a late fetch from adding rows to a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LenderPositionsActivity::class.java))
        }
    }
}
