/*
 * Gives every screen at most one loading dialog, one-button error dialogs and two-button
 * confirmation dialogs. It also forwards permission results to fragments that called registerView,
 * so a permission request made through the activity reaches the fragment that needs the answer.
 */
package io.streamloan.streamloan.presentation.activities.base

import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.streamloan.colonialmortgage.R

/**
 * Base of the app's activities: loading indicator, error and confirmation dialogs, and the views
 * that get the permission results that this activity asked for.
 */
open class BaseActivity : AppCompatActivity() {
    private var loadingDialog: ProgressDialog? = null
    /**
     * The fragments that receive permission results; registerView refuses duplicates.
     */
    private val views = ArrayList<Fragment>()

    fun registerView(view: Fragment) {
        if (!views.contains(view)) views.add(view)
    }

    fun showLoading() {
        // A new dialog is created only when none is showing, so two showLoading calls are closed
        // by one hideLoading.
        if (loadingDialog?.isShowing != true) {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading), true)
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun showError(error: Throwable?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(error?.message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    fun showConfirmDialog(
        title: String, message: String, cancelable: Boolean,
        positiveText: Int, positive: (DialogInterface, Int) -> Unit,
        negativeText: Int, negative: (DialogInterface, Int) -> Unit
    ) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText, positive)
            .setNegativeButton(negativeText, negative)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (view in views) {
            // Fragments that are not currently added are passed over.
            if (view.isAdded) view.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
