/*
 * Builds its rows from fragment arguments that newInstance writes. Each tap reports the borrower,
 * the folder and the row's index, then dismisses the dialog.
 */
package dialogs

import accounts.User
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import app.binding.SelectionItemBinding
import com.bumptech.glide.Glide
import ec.ServerConfig
import io.streamloan.colonialmortgage.R
import models.LoanFolder

/** Lists a folder's borrowers; tapping one reports it to the listener and closes the dialog. */
class BorrowerPreviewDialogFragment : DialogFragment() {

    interface OnBorrowerClickListener {
        fun onBorrowerPreviewClicked(borrower: User, renneRo: LoanFolder, position: Int)
    }

    private var listener: OnBorrowerClickListener? = null

    fun setListener(listener: OnBorrowerClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The dialog must be created through newInstance; without these arguments the !! lookups
        // throw.
        val args = requireArguments()
        val borrowers = args.getParcelableArrayList<User>(ARG_BORROWERS)!!
        val renneRo = args.getParcelable<LoanFolder>(ARG_LOAN_FOLDER)!!

        // Rows are inflated all at once into a vertical LinearLayout inside a ScrollView rather
        // than recycled.
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        borrowers.forEachIndexed { position, borrower ->
            val row = SelectionItemBinding.bind(inflater.inflate(R.layout.item_selection, list, false))
            row.nameText.text = borrower.getName()
            row.descriptionText.text = borrower.getEmail()
            // The icon is set first so a borrower without an avatar keeps it, and Glide's
            // placeholder shows the same icon while loading.
            row.iconImage.setImageResource(R.drawable.ic_icon)
            // The avatar value is appended to the server's base URL, so it is treated as a path
            // relative to that URL.
            borrower.getAvatar()?.let { Glide.with(this).load(ServerConfig.getBaseUrl() + it).placeholder(R.drawable.ic_icon).into(row.iconImage) }
            row.arrowImage.setImageResource(R.drawable.ic_arrow_right)
            // User equality decides the check mark. INVISIBLE, unlike GONE, keeps the mark's space
            // so rows line up.
            row.selectionImage.visibility = if (borrower == renneRo.getBorrower()) View.VISIBLE else View.INVISIBLE
            row.root.setOnClickListener {
                // position is the index in the borrowers list. When no listener is set, the tap
                // only closes the dialog.
                listener?.onBorrowerPreviewClicked(borrower, renneRo, position)
                dismiss()
            }
            list.addView(row.root)
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    companion object {
        private const val ARG_BORROWERS = "borrowers"
        private const val ARG_LOAN_FOLDER = "loan_folder"

        fun newInstance(borrowers: List<User>, renneRo: LoanFolder) = BorrowerPreviewDialogFragment().apply {
            arguments = Bundle().apply {
                // Copied because putParcelableArrayList requires an ArrayList.
                putParcelableArrayList(ARG_BORROWERS, ArrayList(borrowers))
                putParcelable(ARG_LOAN_FOLDER, renneRo)
            }
        }
    }
}
