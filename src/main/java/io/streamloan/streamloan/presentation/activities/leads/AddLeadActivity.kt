/*
 * Builds four text fields and a Save button in code, then sends the typed values to
 * LoanRepository.createLead when Save is tapped. The request runs on an IO thread and reports back
 * on the main thread. On success it marks loan folders for refresh through LoanFolderSync, sets
 * RESULT_OK and closes. On failure it shows the error dialog and keeps the form filled in for
 * another try. The subscription is held so onDestroy can dispose it.
 */
package io.streamloan.streamloan.presentation.activities.leads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import common.LoanFolderSync
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import repository.LoanRepository

/** Creates a lead (a new loan folder) from a borrower's name, email and phone. */
class AddLeadActivity : BaseActivity() {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first and last name fields share this type, so the keyboard treats both as person
        // names.
        val name = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        val firstName = field(R.string.lead_first_name, name)
        val lastName = field(R.string.lead_last_name, name)
        val email = field(R.string.lead_email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val phone = field(R.string.lead_phone, InputType.TYPE_CLASS_PHONE)
        val save = Button(this).apply {
            setText(R.string.lead_save)
            setOnClickListener {
                // The values are read when Save is tapped, so every edit up to then is sent, and
                // empty fields go as empty strings.
                save(firstName.text.toString(), lastName.text.toString(), email.text.toString(), phone.text.toString())
            }
        }
        setPlainContent(getString(R.string.lead_title), emptyList(), firstName, lastName, email, phone, save)
    }

    private fun field(hint: Int, type: Int) = EditText(this).apply {
        setHint(hint)
        inputType = type
    }

    private fun save(firstName: String, lastName: String, email: String, phone: String) {
        disposables.add(
            LoanRepository.createLead(firstName, lastName, email, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Set before finish, so the flag is already raised when the screen beneath
                        // resumes.
                        LoanFolderSync.setRefreshRequired(true)
                        setResult(RESULT_OK)
                        finish()
                    },
                    { showError(it) }
                )
        )
    }

    override fun onDestroy() {
        // Disposing here keeps a late response from finishing the activity or showing dialogs
        // after it is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddLeadActivity::class.java))
        }
    }
}
