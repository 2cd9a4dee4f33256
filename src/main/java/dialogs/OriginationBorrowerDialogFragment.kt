/*
 * Shows one loan folder's borrower name and a list of its milestones, each formatted with its
 * status. The folder comes from arguments that newInstance writes, and the close button only
 * dismisses. A simple private adapter builds each row as a padded TextView in code.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.OriginationBorrowerDialogBinding
import io.streamloan.colonialmortgage.R
import models.LoanFolder
import tasks.Milestone

/** The folder's borrower and its milestones with their status. */
class OriginationBorrowerDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The folder may be absent: the name then falls back to na_string and the milestone list
        // is empty.
        val renneRo = arguments?.getParcelable<LoanFolder>(ARG_LOAN_FOLDER)
        // Passing false leaves attachment to the dialog; the container only supplies layout
        // params.
        val binding = OriginationBorrowerDialogBinding.inflate(inflater, container, false)

        binding.borrowerNameText.text = renneRo?.getBorrower()?.getName() ?: getString(R.string.na_string)
        binding.processRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.processRecycler.adapter = ProcessAdapter(renneRo?.milestones().orEmpty())
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    private class ProcessAdapter(private val milestones: List<Milestone>) : RecyclerView.Adapter<ProcessAdapter.Holder>() {

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            /**
             * 16dp converted to pixels; at density 2.0 this gives 32px on the sides and 16px above
             * and below.
             */
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            return Holder(TextView(parent.context).apply { setPadding(padding, padding / 2, padding, padding / 2) })
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val milestone = milestones[position]
            // name_with_state receives the milestone's name and then its status as format
            // arguments.
            holder.text.text = holder.text.context.getString(R.string.name_with_state, milestone.name(), milestone.status())
        }

        override fun getItemCount() = milestones.size
    }

    companion object {
        private const val ARG_LOAN_FOLDER = "loan_folder"

        fun newInstance(renneRo: LoanFolder?) = OriginationBorrowerDialogFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_LOAN_FOLDER, renneRo) }
        }
    }
}
