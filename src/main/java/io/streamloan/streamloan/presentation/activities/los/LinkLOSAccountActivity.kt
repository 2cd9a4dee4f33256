package io.streamloan.streamloan.presentation.activities.los

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import models.LosSystem

/** The LOS system whose account is to be linked. */
class LinkLOSAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@LinkLOSAccountActivity).apply { setText(R.string.link_los_account); textSize = 20f })
            addView(TextView(this@LinkLOSAccountActivity).apply {
                text = intent.getStringExtra(EXTRA_SYSTEM_NAME) ?: getString(R.string.na_string)
            })
        }
        setContentView(ScrollView(this).apply { addView(content) })
    }

    companion object {
        private const val EXTRA_SYSTEM_NAME = "system_name"

        fun start(context: Context, system: LosSystem?) {
            context.startActivity(Intent(context, LinkLOSAccountActivity::class.java).putExtra(EXTRA_SYSTEM_NAME, system?.getName()))
        }
    }
}
