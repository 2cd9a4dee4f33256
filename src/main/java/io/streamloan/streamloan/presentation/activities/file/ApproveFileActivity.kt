/*
 * Lists the names of the FileInfo objects passed in the EXTRA_FILES extra and offers one button
 * that reports approval of all of them through RESULT_OK. The approval itself is not carried out
 * here; this screen only sets the result and closes.
 */
package io.streamloan.streamloan.presentation.activities.file

import android.os.Bundle
import android.widget.Button
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.data.models.FileInfo
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent

/** The files of a task that still wait for approval; "Approve all" returns RESULT_OK. */
class ApproveFileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val files = intent.getSerializableExtra(EXTRA_FILES) as ArrayList<FileInfo?>? ?: ArrayList()
        val approveAll = Button(this).apply {
            setText(R.string.approve_all)
            setOnClickListener {
                setResult(RESULT_OK)
                finish()
            }
        }
        setPlainContent(getString(R.string.approve_files_title), files.map { it?.name() }, approveAll)
    }

    companion object {
        private const val EXTRA_FILES = "EXTRA_FILES"
    }
}
