/*
 * Flattens milestones and their tasks into a list of Row entries for a RecyclerView, with Row.type
 * doubling as the view type. Every setter that changes what is shown calls refresh, which rebuilds
 * the rows through buildRows and rebinds everything, while shows filters tasks by owner, privacy
 * and search text. Typing in the search row goes through onQuery, which swaps every row after the
 * first. Tapping a task records its id as the single selection and forwards the tap to the
 * Listener, and the approve box always ends up showing the task's own approved flag.
 */
package adapters

import accounts.User
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import config.AppMode
import io.streamloan.colonialmortgage.R
import selection.SelectionMode
import tasks.Milestone
import tasks.Task

/**
 * A search row (when a listener is set), each milestone followed by the tasks of the selected user
 * that match the search, then the add-files, add-task-type and add-template rows.
 */
class TaskFilesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Its presence also decides whether the search and add-files rows exist and whether task rows
     * can be approved or edited.
     */
    interface Listener {
        fun onQueryChanged(query: String?)
        fun onItemClick(selectedItem: Task?, position: Int)
        fun onScrolled(position: Int)
        fun onEditItem(selectedItem: Task?, position: Int)
        fun onMilestoneClick(milestoneId: String?)
        fun onAddFiles()
        fun onApproveToggled(file: Task?, position: Int)
    }

    /**
     * Setting one of these adds its own row after all milestones, add-task-type before
     * add-template.
     */
    fun interface OnAddTaskTypeListener {
        fun onAddTaskType()
    }

    fun interface OnAddTemplateListener {
        fun onAddTemplate()
    }

    /**
     * type is one of the TYPE constants; milestone is set for milestone and task rows, task only
     * for task rows.
     */
    private class Row(val type: Int, val milestone: Milestone? = null, val task: Task? = null)

    private class TaskHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.taskNameText)
        val status: TextView = view.findViewById(R.id.taskStatusText)
        val approve: CheckBox = view.findViewById(R.id.taskApproveCheck)
        val edit: View = view.findViewById(R.id.taskEditButton)
    }

    /**
     * Serves milestone rows and the three add rows; the inflated root must be a TextView.
     */
    private class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var milestones: List<Milestone> = emptyList()
    private var editable = false
    /**
     * Allows the add-files row, and only when a listener is also set.
     */
    private var hasOpenTasks = false
    private var selectedUser: User? = null
    /**
     * Current search text, matched case-insensitively against task names.
     */
    private var query = ""
    private var selectionMode: SelectionMode? = null
    /**
     * Ids of highlighted task rows; select keeps at most one, while restoreSelection may load
     * several.
     */
    private val selected = ArrayList<String?>()
    private var listener: Listener? = null
    private var onAddTaskType: OnAddTaskTypeListener? = null
    private var onAddTemplate: OnAddTemplateListener? = null
    /**
     * Built from the fields above by buildRows; positions in RecyclerView callbacks index into
     * this list.
     */
    private var rows: List<Row> = emptyList()

    /**
     * Returns a fresh copy, so callers cannot change the selection through it.
     */
    fun selectedIds(): List<String?>? = ArrayList(selected)

    /**
     * Rows are not rebuilt; every row is rebound so the highlight follows the restored ids.
     */
    fun restoreSelection(ids: List<String>) {
        selected.clear()
        selected.addAll(ids)
        notifyDataSetChanged()
    }

    /**
     * Nothing is rebound here; until a mode is set, select ignores taps and clicks never highlight
     * a row.
     */
    fun setSelectionMode(mode: SelectionMode) {
        selectionMode = mode
    }

    /**
     * A null user shows tasks of every owner; otherwise only tasks whose ownerId equals the user's
     * id.
     */
    fun setSelectedUser(user: User?) {
        selectedUser = user
        refresh()
    }

    fun setItems(milestones: List<Milestone>?, editable: Boolean, hasOpenTasks: Boolean) {
        // A null list shows no milestones or tasks.
        this.milestones = milestones ?: emptyList()
        this.editable = editable
        this.hasOpenTasks = hasOpenTasks
        refresh()
    }

    fun setListener(l: Listener) {
        // Rows are rebuilt because the listener decides whether the search and add-files rows
        // exist.
        listener = l
        refresh()
    }

    fun setOnAddTaskType(l: OnAddTaskTypeListener) {
        onAddTaskType = l
        refresh()
    }

    fun setOnAddTemplate(l: OnAddTemplateListener) {
        onAddTemplate = l
        refresh()
    }

    fun setApproved(task: Task, approved: Boolean) {
        // Changes the task held in milestones, found by id whether or not it passes the filter;
        // with no match, only the notify below runs.
        findTask(task.id())?.setApproved(approved)
        // Rebinds only that task's row; a task hidden by the filter has no row, so nothing is
        // notified.
        notifyTaskChanged(task.id())
    }

    /** The edited task takes the place of the one with its id. */
    fun updateTask(task: Task, required: Boolean, status: Task.Status) {
        // Every milestone is scanned, so a task listed in several milestones is replaced in each;
        // milestones with a null task list are skipped.
        for (milestone in milestones) {
            val tasks = milestone.tasks() ?: continue
            val index = tasks.indexOfFirst { it.id() == task.id() }
            if (index >= 0) tasks[index] = task
        }
        // Rows are rebuilt so task rows hold the new object, but only the task's own row is
        // rebound.
        rows = buildRows()
        notifyTaskChanged(task.id())
    }

    /**
     * First task with that id across milestones in order, regardless of the filter.
     */
    private fun findTask(id: String?): Task? =
        milestones.flatMap { it.tasks() ?: emptyList() }.firstOrNull { it.id() == id }

    private fun notifyTaskChanged(id: String?) {
        // Only task rows are searched; the first row with the id is rebound, and none when the id
        // is not shown.
        val index = rows.indexOfFirst { it.task?.id() == id }
        if (index >= 0) notifyItemChanged(index)
    }

    private fun refresh() {
        rows = buildRows()
        notifyDataSetChanged()
    }

    private fun buildRows(): List<Row> {
        val rows = ArrayList<Row>()
        // Example: with a listener, two milestones with three and one matching tasks, open tasks
        // and no add listeners, the rows are search, milestone, three tasks, milestone, task,
        // add-files: eight in all.
        if (listener != null) rows.add(Row(TYPE_SEARCH))
        for (milestone in milestones) {
            rows.add(Row(TYPE_MILESTONE, milestone))
            milestone.tasks()?.filter { shows(it) }?.forEach { rows.add(Row(TYPE_TASK, milestone, it)) }
        }
        if (listener != null && hasOpenTasks) rows.add(Row(TYPE_ADD_FILES))
        if (onAddTaskType != null) rows.add(Row(TYPE_ADD_TASK_TYPE))
        if (onAddTemplate != null) rows.add(Row(TYPE_ADD_TEMPLATE))
        return rows
    }

    /**
     * All three must hold: owned by the selected user or no user selected, not private unless
     * AppMode.canViewPrivate allows it, and a name containing the query ignoring case.
     */
    private fun shows(task: Task): Boolean =
        (selectedUser == null || selectedUser!!.id() == task.ownerId()) &&
            (AppMode.canViewPrivate() || !task.isPrivate()) &&
            (task.name() ?: "").contains(query, ignoreCase = true)

    /** Every row but the search row is replaced, so the search field keeps its focus. */
    private fun onQuery(text: String) {
        // Binding writes query back into the search field, which fires afterTextChanged again;
        // this check stops that from rebuilding the rows once more.
        if (text == query) return
        query = text
        val oldCount = rows.size
        rows = buildRows()
        // Position 0 is the search row, since onQuery is reached only from it and it exists only
        // with a listener. Example: going from 8 rows to 5 removes 7 at position 1 and inserts 4
        // there.
        notifyItemRangeRemoved(1, oldCount - 1)
        notifyItemRangeInserted(1, rows.size - 1)
        // The listener hears the new text after the rows already reflect it.
        listener?.onQueryChanged(text)
    }

    private fun select(position: Int) {
        if (selectionMode == null) return
        // Called only from task rows, so task is set.
        val id = rows[position].task!!.id()
        // The old ids are copied first so their rows can be rebound to drop the highlight once the
        // list is replaced.
        val old = selected.toList()
        selected.clear()
        selected.add(id)
        for (oldId in old) notifyTaskChanged(oldId)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TASK -> createTaskHolder(inflater.inflate(R.layout.item_task_file, parent, false))
            TYPE_SEARCH -> {
                // The search layout's root must be an EditText; the watcher is added once per
                // holder, so a reused search view keeps a single watcher.
                val search = inflater.inflate(R.layout.item_task_files_search, parent, false) as EditText
                search.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) = onQuery(s?.toString() ?: "")
                })
                // A plain holder; onBindViewHolder reaches it through the branch after TaskHolder
                // and TextHolder.
                object : RecyclerView.ViewHolder(search) {}
            }
            else -> {
                val holder = TextHolder(inflater.inflate(R.layout.item_task_files_text, parent, false) as TextView)
                holder.itemView.setOnClickListener {
                    val position = holder.bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    // viewType is the one this holder was created for, and a holder only ever
                    // binds rows of that type, so rows[position] matches it.
                    when (viewType) {
                        TYPE_MILESTONE -> listener?.onMilestoneClick(rows[position].milestone!!.id())
                        TYPE_ADD_FILES -> listener?.onAddFiles()
                        TYPE_ADD_TASK_TYPE -> onAddTaskType?.onAddTaskType()
                        TYPE_ADD_TEMPLATE -> onAddTemplate?.onAddTemplate()
                    }
                }
                holder
            }
        }
    }

    private fun createTaskHolder(view: View): TaskHolder {
        val holder = TaskHolder(view)
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val task = rows[position].task
            // The task is read before select rebinds rows; the listener hears onScrolled, then the
            // selection changes, then onItemClick.
            listener?.onScrolled(position)
            select(position)
            listener?.onItemClick(task, position)
        }
        holder.approve.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val task = rows[position].task!!
            listener?.onApproveToggled(task, position)
            // The checkbox flips itself when tapped; resetting it from the task shows the model's
            // flag, which changes only if the listener updated the task, for example through
            // setApproved.
            holder.approve.isChecked = task.isApproved()
        }
        holder.edit.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener?.onEditItem(rows[position].task, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val context = holder.itemView.context
        // Search holders reach the last branch, which writes query into the field only when it
        // differs, so the cursor is not reset and onQuery is not fired again.
        when (holder) {
            is TaskHolder -> {
                val task = row.task!!
                holder.name.text = task.name()
                holder.status.text = statusText(context, task)
                holder.approve.isChecked = task.isApproved()
                // Without a listener the approve box is disabled and the edit button hidden, even
                // when editable is set.
                holder.approve.isEnabled = listener != null
                holder.edit.visibility = if (editable && listener != null) View.VISIBLE else View.GONE
                // The transparent case clears a highlight that a reused holder may still carry.
                holder.itemView.setBackgroundColor(
                    if (selected.contains(task.id())) ContextCompat.getColor(context, R.color.task_files_selected)
                    else Color.TRANSPARENT
                )
            }
            is TextHolder -> holder.text.text = when (row.type) {
                TYPE_MILESTONE -> milestoneText(context, row.milestone!!)
                TYPE_ADD_FILES -> context.getString(R.string.task_files_add_files)
                TYPE_ADD_TASK_TYPE -> context.getString(R.string.task_files_add_task_type)
                else -> context.getString(R.string.task_files_add_template)
            }
            else -> (holder.itemView as EditText).let { if (it.text.toString() != query) it.setText(query) }
        }
    }

    companion object {
        /**
         * These values are what getItemViewType returns and what onCreateViewHolder switches on.
         */
        private const val TYPE_SEARCH = 0
        private const val TYPE_MILESTONE = 1
        private const val TYPE_TASK = 2
        private const val TYPE_ADD_FILES = 3
        private const val TYPE_ADD_TASK_TYPE = 4
        private const val TYPE_ADD_TEMPLATE = 5

        internal fun statusText(context: android.content.Context, task: Task): String {
            // DRAFT and DONE get their own labels; every other status reads as open.
            val status = context.getString(
                when (task.status()) {
                    Task.Status.DRAFT -> R.string.task_status_draft
                    Task.Status.DONE -> R.string.task_status_done
                    else -> R.string.task_status_open
                }
            )
            // A required task wraps the status text in the task_required string.
            return if (task.isRequired()) context.getString(R.string.task_required, status) else status
        }

        /**
         * A CLOSED milestone reads as closed and any other status as open, formatted with the
         * milestone name into milestone_row.
         */
        internal fun milestoneText(context: android.content.Context, milestone: Milestone): String =
            context.getString(
                R.string.milestone_row, milestone.name(),
                context.getString(if (milestone.status() == Milestone.Status.CLOSED) R.string.milestone_closed else R.string.milestone_open)
            )
    }
}
