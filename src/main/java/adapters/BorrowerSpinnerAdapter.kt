/*
 * Shows each (name, flag) pair as one line of text in a spinner, both in the closed field and in
 * the drop-down list, by passing every view the base ArrayAdapter returns through label.
 */
package adapters

import android.content.Context
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.streamloan.colonialmortgage.R

/** A person's name, marked when one of their tasks has an issue (second is true). */
class BorrowerSpinnerAdapter(context: Context, resource: Int, items: List<Pair<String, Boolean>>) :
    ArrayAdapter<Pair<String, Boolean>>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View {
        // The base adapter has already filled the TextView from the pair's toString; label
        // replaces that text, which requires the layout resource to produce a TextView.
        val item = getItem(position)!!
        (view as TextView).text =
            if (item.second) context.getString(R.string.borrower_with_issue, item.first) else item.first
        return view
    }
}
