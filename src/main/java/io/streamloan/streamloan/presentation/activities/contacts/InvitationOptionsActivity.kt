/*
 * Shows an invited user's name, email and whether the invitation went out, then returns the user's
 * choice to the launching fragment as a result code. The fragment launches it through
 * startForResult and checks for RESULT_OK or RESULT_OPEN_LOAN_FOLDER in its activity result for
 * the request code it passed. Leaving with Back gives RESULT_CANCELED.
 */
package io.streamloan.streamloan.presentation.activities.contacts

import accounts.User
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import invitations.InvitationMode
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent

/** An invited borrower: remind them (RESULT_OK) or open their loan folder (result 2). */
class InvitationOptionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user extra is required; startForResult always supplies it.
        val user = intent.getParcelableExtra<User>(EXTRA_USER)!!
        // A missing flag reads as false, which shows the not-sent text.
        val invited = intent.getBooleanExtra(EXTRA_INVITED, false)
        val remind = Button(this).apply {
            setText(R.string.send_reminder)
            setOnClickListener { finishWith(Activity.RESULT_OK) }
        }
        val openFolder = Button(this).apply {
            setText(R.string.open_loan_folder)
            setOnClickListener { finishWith(RESULT_OPEN_LOAN_FOLDER) }
        }
        val lines = listOf(user.getEmail(), getString(if (invited) R.string.invitation_sent else R.string.invitation_not_sent))
        setPlainContent(user.getName(), lines, remind, openFolder)
    }

    private fun finishWith(resultCode: Int) {
        // The code must be set before finish so the caller receives it.
        setResult(resultCode)
        finish()
    }

    companion object {
        private const val EXTRA_USER = "user"
        private const val EXTRA_INVITED = "invited"
        /**
         * 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell all three
         * outcomes apart.
         */
        const val RESULT_OPEN_LOAN_FOLDER = 2

        fun startForResult(
            fragment: Fragment, user: User, mode: InvitationMode, b1: Boolean, b2: Boolean, b3: Boolean,
            invited: Boolean, requestCode: Int
        ) {
            val intent = Intent(fragment.requireContext(), InvitationOptionsActivity::class.java)
                .putExtra(EXTRA_USER, user)
                .putExtra(EXTRA_INVITED, invited)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
