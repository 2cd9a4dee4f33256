/*
 * Shows the contact passed by start as a title and two lines, the email and the phone number as
 * formatted by PhoneUtils.
 */
package io.streamloan.streamloan.presentation.activities.contacts

import accounts.User
import android.content.Context
import android.content.Intent
import android.os.Bundle
import be.PhoneUtils
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent

/** A person's name, email and phone. */
class ContactDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The contact may be null, since start accepts null; each field is then read as null
        // instead of failing here.
        val contact = intent.getParcelableExtra<User>(EXTRA_CONTACT)
        setPlainContent(contact?.getName(), listOf(contact?.getEmail(), PhoneUtils.formatPhone(contact?.getPhone())))
    }

    companion object {
        private const val EXTRA_CONTACT = "contact"

        fun start(context: Context, contact: User?) {
            context.startActivity(Intent(context, ContactDetailsActivity::class.java).putExtra(EXTRA_CONTACT, contact))
        }
    }
}
