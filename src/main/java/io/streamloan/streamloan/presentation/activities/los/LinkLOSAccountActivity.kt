/*
 * Shows a plain screen titled with the link-account string and one line holding the LOS system's
 * name. start puts only the name into the intent, so a null system or a system without a name
 * reaches onCreate as a missing extra and shows the N/A string.
 */
package io.streamloan.streamloan.presentation.activities.los

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import models.LosSystem

/** The LOS system whose account is to be linked. */
class LinkLOSAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra(EXTRA_SYSTEM_NAME) ?: getString(R.string.na_string)
        setPlainContent(getString(R.string.link_los_account), listOf(name))
    }

    companion object {
        private const val EXTRA_SYSTEM_NAME = "system_name"

        fun start(context: Context, system: LosSystem?) {
            context.startActivity(Intent(context, LinkLOSAccountActivity::class.java).putExtra(EXTRA_SYSTEM_NAME, system?.getName()))
        }
    }
}
