/*
 * Fills the loan details layout from a LoanFolder passed in the fragment arguments. newInstance
 * stores the folder, which may be null. onCreateView reads it back and writes each known field,
 * using N/A wherever the folder or the value is missing.
 */
package loans

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.RenneRoTaskInfoBinding
import io.streamloan.colonialmortgage.R
import models.LoanFolder
import java.text.NumberFormat
import java.util.Locale

/** The loan's details; the fields the folder does not carry show N/A. */
class LoanFolderDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val renneRo = arguments?.getParcelable<LoanFolder>(ARG_LOAN_FOLDER)
        val binding = RenneRoTaskInfoBinding.inflate(inflater, container, false)
        val na = getString(R.string.na_string)
        // US dollar format: an amount of 250000.0 shows as "$250,000.00".
        val money = NumberFormat.getCurrencyInstance(Locale.US)

        binding.apply {
            loanTitle.text = renneRo?.getTitle() ?: na
            losId.text = renneRo?.getLoanNumber() ?: na
            // amount is a primitive double, so a folder without it still shows $0.00; only a null
            // folder gives N/A.
            loanAmount.text = renneRo?.let { money.format(it.getAmount()) } ?: na
            loanProperty.text = renneRo?.getPropertyAddress(requireContext()) ?: na
            loanStatus.text = renneRo?.getStatus() ?: na
            // price is nullable, so it is the only value that falls back to N/A on its own.
            loanSalePrice.text = renneRo?.getPrice()?.let { money.format(it) } ?: na
            for (field in listOf(loanFile, loanType, loanPurpose, loanProduct, loanDownpayment,
                    loanInterest, loanMonthly, loanQualify, closingDate)) {
                field.text = na
            }
        }
        return binding.root
    }

    companion object {
        private const val ARG_LOAN_FOLDER = "loan_folder"

        fun newInstance(renneRo: LoanFolder?): Fragment = LoanFolderDetailsFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_LOAN_FOLDER, renneRo) }
        }
    }
}
