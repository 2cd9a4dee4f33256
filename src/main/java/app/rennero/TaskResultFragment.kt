/*
 * Dialog that reports a confirm or cancel choice for a task back to its target fragment. onCreate
 * unpacks the four arguments written by newInstance; onCreateView inflates a binding and stores it
 * in the shared InstanceHolder instead of a field, and onStart reads it back to attach the button
 * listeners. Either button adds the task as the "task" extra on the host activity's intent, passes
 * that intent to targetFragment.onActivityResult with RESULT_OK or RESULT_CANCELED, then
 * dismisses.
 */
package app.rennero

import tasks.Task

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import app.binding.SharedBinding as FragmentTaskResultBinding
import app.rennero.InstanceHolder as TaskResultFragmentHolder

import models.LoanFolder as RenneRo

class TaskResultFragment : DialogFragment() {

    private var firstArg: String? = null
    private var secondArg: String? = null
    private var renneRo: RenneRo? = null
    private var task: Task? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, all four fields stay null.
        arguments?.let {
            firstArg = it.getString("param1")
            secondArg = it.getString("param2")
            renneRo = it.getParcelable("param3")
            task = it.getParcelable("param4")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding lives in the holder rather than on this fragment, so a later setInstance
        // call replaces what onStart reads.
        TaskResultFragmentHolder.setInstance(FragmentTaskResultBinding.inflate(LayoutInflater.from(context)))
        return TaskResultFragmentHolder.getInstance()!!.root
    }

    override fun onStart() {
        super.onStart()
        val binding = TaskResultFragmentHolder.getInstance()!!
        // Both buttons are nullable on the binding and are asserted here.
        binding.confirmButton!!.setOnClickListener { onConfirmClicked(it) }
        binding.cancelButton!!.setOnClickListener { onCancelClicked(it) }
    }

    private fun onConfirmClicked(view: View) {
        // The extra is put on the activity's own intent, so it stays there after the dialog
        // closes; without a target fragment nothing is delivered but the dialog still dismisses.
        val intent = activity?.intent
        intent?.putExtra("task", task)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        val intent = activity?.intent
        intent?.putExtra("task", task)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, intent)
        dismiss()
    }

    companion object {
        private val TAG = TaskResultFragment::class.java.simpleName

        /**
         * The keys "param1" to "param4" must match those read in onCreate.
         */
        fun newInstance(
            param1: String,
            param2: String,
            param3: RenneRo,
            param4: Task
        ): TaskResultFragment {
            return TaskResultFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                    putParcelable("param3", param3)
                    putParcelable("param4", param4)
                }
            }
        }
    }
}
