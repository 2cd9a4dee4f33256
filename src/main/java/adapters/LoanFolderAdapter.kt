/*
 * Lists loan folders in a RecyclerView and forwards taps on a row or its buttons to a Listener.
 * setItems replaces the backing list with the ordered list RenneRoListBuilder builds for the
 * chosen SortType and stores that sort. onBindViewHolder reads the stored sort to pick the
 * secondary line: price for BY_PRICE, last-activity date otherwise. Click handlers are attached
 * once per holder and fetch the folder by the holder's position at tap time.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accounts.User
import app.rennero.RenneRoListBuilder
import io.streamloan.colonialmortgage.R
import models.LoanFolder
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date

class LoanFolderAdapter(private val listener: Listener) : RecyclerView.Adapter<LoanFolderAdapter.ViewHolder>() {

    /**
     * Each order carries a fixed int, 0 to 3, in declaration order.
     */
    enum class SortType(val value: Int) {
        BY_LAST_ACTIVITY(0), BY_FIRST_NAME(1), BY_LAST_NAME(2), BY_PRICE(3)
    }

    /**
     * Every callback except onChatClicked receives the tapped folder; the adapter always passes a
     * non-null one, although the parameters allow null.
     */
    interface Listener {
        fun onRenneRoClicked(renneRo: LoanFolder?, position: Int)
        fun onStatusClicked(renneRo: LoanFolder?, position: Int)
        fun onChatClicked(position: Int)
        fun onBorrowersClicked(borrowers: List<User>?, renneRo: LoanFolder?, position: Int)
        fun onBorrowerClicked(renneRo: LoanFolder?, position: Int)
        fun onOriginationClicked(renneRo: LoanFolder?)
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val borrowerName: TextView = view.findViewById(R.id.borrowerNameTextView)
        val archived: View = view.findViewById(R.id.archivedTextView)
        val unreadCount: TextView = view.findViewById(R.id.unreadCountTextView)
        val loanNumber: TextView = view.findViewById(R.id.loanNumberTextView)
        val status: TextView = view.findViewById(R.id.statusTextView)
        val secondary: TextView = view.findViewById(R.id.secondaryTextView)
        val chatButton: View = view.findViewById(R.id.chatButton)
        val borrowersButton: View = view.findViewById(R.id.borrowersButton)
        val originationButton: View = view.findViewById(R.id.originationButton)
    }

    private val items = ArrayList<LoanFolder>()
    private var sort = SortType.BY_LAST_ACTIVITY

    /**
     * Returns the backing list itself, not a copy, so edits made through it reach the screen only
     * after a notify call.
     */
    fun getItems(): MutableList<LoanFolder> = items

    /** Shows the rows in the given sort order. */
    fun setItems(items: List<LoanFolder>?, sort: SortType) {
        this.items.clear()
        // A null list leaves the adapter empty, yet the sort is still stored for the secondary
        // line.
        if (items != null) this.items.addAll(RenneRoListBuilder().withLoanFolders(items).withSortOrder(sort).buildList())
        this.sort = sort
        // Full refresh, because both the rows and every row's secondary text can change.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loan_folder, parent, false))
        // Listeners are attached here, not in onBindViewHolder; onClick resolves the folder at tap
        // time, so a reused holder acts on the row it currently shows.
        holder.itemView.setOnClickListener { onClick(holder) { f, p -> listener.onRenneRoClicked(f, p) } }
        holder.borrowerName.setOnClickListener { onClick(holder) { f, p -> listener.onBorrowerClicked(f, p) } }
        holder.status.setOnClickListener { onClick(holder) { f, p -> listener.onStatusClicked(f, p) } }
        holder.chatButton.setOnClickListener { onClick(holder) { _, p -> listener.onChatClicked(p) } }
        holder.borrowersButton.setOnClickListener { onClick(holder) { f, p -> listener.onBorrowersClicked(f.borrowers(), f, p) } }
        holder.originationButton.setOnClickListener { onClick(holder) { f, _ -> listener.onOriginationClicked(f) } }
        return holder
    }

    private fun onClick(holder: ViewHolder, action: (LoanFolder, Int) -> Unit) {
        // Taps arriving while the holder has no adapter position, such as during removal, are
        // ignored.
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) action(items[position], position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val folder = items[position]
        val context = holder.itemView.context
        val na = context.getString(R.string.na_string)

        holder.borrowerName.text = folder.getDisplayName(context)
        holder.loanNumber.text = context.getString(R.string.home_loan_number, folder.getLoanNumber() ?: na)
        holder.status.text = folder.getStatus() ?: na
        holder.archived.visibility = if (folder.isArchived()) View.VISIBLE else View.GONE
        // Archived rows are dimmed to 60 percent opacity; both label and alpha are reset for other
        // rows because holders are reused.
        holder.itemView.alpha = if (folder.isArchived()) 0.6f else 1f

        val unread = folder.getUnreadCount()
        holder.unreadCount.visibility = if (unread > 0) View.VISIBLE else View.GONE
        // The badge is hidden at zero or below and shows the plain number otherwise.
        holder.unreadCount.text = unread.toString()

        holder.secondary.text = if (sort == SortType.BY_PRICE) {
            val price = folder.getPrice()
            // Formatted as currency in the default locale; a missing price shows the na string.
            context.getString(R.string.home_price, if (price != null) NumberFormat.getCurrencyInstance().format(price) else na)
        } else {
            // Date treats getLastActivity as epoch milliseconds, shown as a medium-length date in
            // the default locale.
            context.getString(R.string.home_last_activity, DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(folder.getLastActivity())))
        }
    }
}
