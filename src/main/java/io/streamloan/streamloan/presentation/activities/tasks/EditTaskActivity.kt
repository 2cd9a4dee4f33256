/*
 * Lets the user change a task's Required flag and hands the edited task back to the fragment that
 * started it. start sends the task in an intent for a result. onCreate builds the plain screen
 * with the name, the status line, a checkbox preset from the task and a Save button. Save rebuilds
 * the task and finishes with RESULT_OK.
 */
package io.streamloan.streamloan.presentation.activities.tasks

import adapters.TaskFilesAdapter
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import models.JsonParcelable
import tasks.Task

/** The task with its "Required" flag; Save returns the edited task under EXTRA_TASK. */
class EditTaskActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val task = intent.getParcelableExtra<Task>(EXTRA_TASK)!!
        val required = CheckBox(this).apply {
            setText(R.string.task_required_label)
            isChecked = task.isRequired()
        }
        val save = Button(this).apply {
            setText(R.string.task_save)
            setOnClickListener { save(task, required.isChecked) }
        }
        setPlainContent(task.name(), listOf(TaskFilesAdapter.statusText(this, task)), required, save)
    }

    private fun save(task: Task, required: Boolean) {
        // The flag is changed on the task's JSON, and reading it back through GSON rebuilds the
        // subclass named by "type", so a DOCUMENT task comes back as a FileTask.
        val json = JsonParcelable.GSON.toJsonTree(task).asJsonObject
        json.addProperty("required", required)
        val edited = JsonParcelable.GSON.fromJson(json, Task::class.java)
        setResult(RESULT_OK, Intent().putExtra(EXTRA_TASK, edited))
        finish()
    }

    companion object {
        private const val EXTRA_TASK = "EXTRA_TASK"

        fun start(fragment: Fragment, task: Task, flag: Boolean, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), EditTaskActivity::class.java).putExtra(EXTRA_TASK, task)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
