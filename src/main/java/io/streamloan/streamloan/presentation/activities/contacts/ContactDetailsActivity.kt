package io.streamloan.streamloan.presentation.activities.contacts

import accounts.User
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import be.PhoneUtils
import io.streamloan.streamloan.presentation.activities.base.BaseActivity

/** A person's name, email and phone. */
class ContactDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contact = intent.getParcelableExtra<User>(EXTRA_CONTACT)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@ContactDetailsActivity).apply { text = contact?.getName(); textSize = 20f })
            addView(TextView(this@ContactDetailsActivity).apply { text = contact?.getEmail() })
            addView(TextView(this@ContactDetailsActivity).apply { text = PhoneUtils.formatPhone(contact?.getPhone()) })
        }
        setContentView(ScrollView(this).apply { addView(content) })
    }

    companion object {
        private const val EXTRA_CONTACT = "contact"

        fun start(context: Context, contact: User?) {
            context.startActivity(Intent(context, ContactDetailsActivity::class.java).putExtra(EXTRA_CONTACT, contact))
        }
    }
}
