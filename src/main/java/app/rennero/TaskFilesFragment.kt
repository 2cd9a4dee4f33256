/*
 * Shows a RenneRo's milestone tasks for one chosen person, with a spinner to switch between
 * borrowers and partners, and routes taps on rows to the task, template, milestone, smart-form and
 * approval screens. Arguments from newInstance supply the RenneRo and an optional preselected
 * user, and onCreateView picks a default user when none was given. Every onStart rebuilds the list
 * adapter and the spinner before attaching the presenter, which onStop detaches again. Approval
 * toggles either go straight to ApprovalRepository, with the approving flag blocking overlapping
 * requests, or first pass through the approve-file screen, whose result resumes the approval
 * through pendingFile. The parent RenneRoHost is told about loading, the selected user, scrolling,
 * added files and smart forms.
 */
package app.rennero

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TaskFilesBinding
import adapters.BorrowerSpinnerAdapter
import adapters.TaskFilesAdapter
import config.AppMode
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.data.models.FileInfo
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.activities.file.ApproveFileActivity
import io.streamloan.streamloan.presentation.activities.loan_folder.templates.AddTemplateActivity
import io.streamloan.streamloan.presentation.activities.tasks.EditTaskActivity
import io.streamloan.streamloan.presentation.activities.tasks.MilestonesActivity
import io.streamloan.streamloan.presentation.activities.tasks.NewTaskSummaryActivity
import io.streamloan.streamloan.presentation.activities.tasks.NewTaskTypeActivity
import io.streamloan.streamloan.presentation.activities.tasks.TasksAccountsActivity
import io.streamloan.streamloan.presentation.utils.LinearLayoutManagerWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import fragments.BaseFragment
import fragments.RenneRoOverviewFragment as RenneRoHost
import logging.AppLogger as Logs
import models.LoanFolder as RenneRo
import presenters.TaskFilesPresenter
import presenters.TaskFilesPresenterImpl
import presenters.TaskFilesView
import repositories.ApprovalRepository
import repositories.TaskAccountsRepository
import selection.SelectionMode
import prefs.Session
import tasks.FileTask
import tasks.Milestone
import tasks.SmartForm
import tasks.Task
import accounts.User as Person

/**
 * Implements TaskFilesView so the presenter can drive the loading state, error dialogs and links.
 * Most state sits in nullable fields filled by lifecycle callbacks and read with !!, so the
 * methods rely on onCreate, onCreateView and onStart having run first.
 */
class TaskFilesFragment : BaseFragment(), TaskFilesView {

    private var binding: TaskFilesBinding? = null
    private var renneRo: RenneRo? = null
    private var selectedUser: Person? = null
    /**
     * Ids the adapter had selected when the fragment paused; onStart reapplies them after the list
     * is rebuilt, and a spinner change clears them.
     */
    private var pendingSelection: List<String?>? = null
    /**
     * People offered in the spinner, in the order loadBorrowers adds them; spinner positions index
     * straight into this list.
     */
    private var borrowers: ArrayList<Person>? = null

    private var adapter: TaskFilesAdapter? = null

    /**
     * True while an approval request started by a toggle is in flight; further toggles are ignored
     * until success or error clears it.
     */
    private var approving: Boolean = false
    /**
     * Task waiting on the result of the approve-file screen; set before that screen starts and
     * cleared when an approval succeeds.
     */
    private var pendingFile: Task? = null

    private var presenter: TaskFilesPresenter? = null

    /**
     * Reads the RenneRo and the optional user from the arguments and creates the presenter;
     * without arguments, renneRo and the presenter stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            renneRo = bundle.getParcelable(ARG_LOAN_FOLDER)
            selectedUser = bundle.getParcelable(ARG_SELECTED_USER)
            setPresenter(
                TaskFilesPresenterImpl(
                    this,
                    context
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TaskFilesBinding.inflate(LayoutInflater.from(context))
        if (selectedUser == null) {
            // This local shadows the field; the chosen person is copied to the field at the end of
            // the branch.
            var selectedUser = Session.getCurrentUser()
            when (AppMode.getMode()) {
                AppMode.Mode.MODE_BORROWER -> {
                    // Borrowers keep the current user
                }
                // For non-borrower modes, the current user is kept only if they own a visible
                // task; otherwise the first borrower is used, or the owner when there are no
                // borrowers. Example: a lender with no tasks, on a folder with borrowers A and B,
                // starts on A.
                AppMode.Mode.MODE_UNDEFINED,
                AppMode.Mode.MODE_LENDER,
                AppMode.Mode.MODE_REAL_ESTATE_AGENT,
                AppMode.Mode.MODE_THIRD_PARTY_AGENT ->
                    if (!hasTasksFor(selectedUser)) {
                        val borrowers = renneRo!!.borrowers()
                        if (borrowers != null && !borrowers.isEmpty()) {
                            // Get first borrower
                            selectedUser = borrowers[0]
                        } else {
                            // Get the owner
                            selectedUser = renneRo!!.owner()
                        }
                    }
            }
            this.selectedUser = selectedUser
        }
        return binding!!.root
    }

    /**
     * Saves the adapter's selected ids before the adapter is replaced by the next onStart.
     */
    override fun onPause() {
        pendingSelection = adapter!!.selectedIds()
        super.onPause()
    }

    /**
     * Order matters: initViews creates the adapter that setupBorrowerSpinner then uses to restore
     * the selection and that updateSelectedUser writes to.
     */
    override fun onStart() {
        super.onStart()
        initViews()
        setupBorrowerSpinner()
        // Attached on every start, since onStop detaches it.
        presenter!!.attach()
    }

    override fun onStop() {
        super.onStop()
        presenter!!.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the views are not held after they are destroyed.
        binding = null
    }

    /**
     * Forwards the loading state only when the parent is a RenneRoHost; any other parent is
     * ignored. Callers pass true before moving to another screen.
     */
    private fun setParentLoading(loading: Boolean) {
        val parentFragment = parentFragment
        if (parentFragment is RenneRoHost) {
            parentFragment.setLoadingState(loading)
        }
    }

    /**
     * Linear scan by id, which lets loadBorrowers skip a borrower whose id is already listed.
     */
    private fun containsBorrower(id: String?): Boolean {
        for (borrower in borrowers!!) {
            if (borrower.id() == id) {
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds the spinner list: borrowers with the BORROWER role or with visible tasks, without
     * repeating an id, then partners with visible tasks. Example: borrower A with the BORROWER
     * role, borrower C with another role and no tasks, and partner P owning one public task give
     * [A, P].
     */
    private fun loadBorrowers() {
        borrowers = ArrayList()

        for (person in renneRo!!.borrowers()!!) {
            if (!containsBorrower(person.id()) && (person.getRole() == Person.Role.BORROWER || hasTasksFor(
                    person
                ))
            ) {
                borrowers!!.add(person)
            }
        }

        for (partner in renneRo!!.partners()!!) {
            if (hasTasksFor(partner)) {
                borrowers!!.add(partner)
            }
        }
    }

    /**
     * Both add actions tell the host to show loading and pass it the selected user before starting
     * the next screen with the RenneRo.
     */
    private fun onAddNewTaskType() {
        setParentLoading(true)
        notifySelectedUser(selectedUser)
        NewTaskTypeActivity.start(requireContext(), renneRo)
    }

    private fun onAddTemplate() {
        setParentLoading(true)
        notifySelectedUser(selectedUser)
        AddTemplateActivity.start(requireContext(), renneRo)
    }

    /**
     * True when any milestone is not CLOSED; a null milestone list counts as having no open tasks.
     * The result is passed to the adapter in initViews.
     */
    private fun hasOpenTasks(): Boolean {
        if (renneRo!!.milestones() != null) {
            for (milestone in renneRo!!.milestones()!!) {
                if (milestone.status() != Milestone.Status.CLOSED) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Searches every milestone's tasks for one owned by the user's id. Private tasks count only
     * when AppMode.canViewPrivate() allows it, and a user with a null id has no tasks.
     */
    private fun hasTasksFor(user: Person?): Boolean {
        val id = user!!.id()
        if (id != null) {
            for (milestone in renneRo!!.milestones().orEmpty()) {
                for (task in milestone.tasks()!!) {
                    if (id == task.ownerId()) {
                        if (AppMode.canViewPrivate() || !task.isPrivate()) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Passes the selected user to a RenneRoHost parent; any other parent gets nothing.
     */
    private fun notifySelectedUser(selectedUser: Person?) {
        val parentFragment = parentFragment
        if (parentFragment is RenneRoHost) {
            parentFragment.onSelectedUserChanged(selectedUser)
        }
    }

    /**
     * Moves the spinner to the person's index in borrowers and then applies the selection
     * directly. This way the warning and the adapter update even though the spinner listener
     * returns early for the same id.
     */
    private fun selectBorrower(newSelection: Person?) {
        val index = borrowers!!.indexOf(newSelection)
        binding!!.borrowerSpinner.setSelection(index)
        updateSelectedUser(newSelection)
    }

    /**
     * Maps the flag to MANUALLY_APPROVED or UNAPPROVED and sends it with the task's id, folder and
     * required flag. Results are observed on the main thread so the adapter can be updated.
     */
    private fun setFileApproved(file: Task, approved: Boolean) {
        // Set the new approval state
        val state =
            if (approved) Task.ApprovalState.MANUALLY_APPROVED else Task.ApprovalState.UNAPPROVED
        ApprovalRepository.approve(file.id(), file.folderId(), file.isRequired(), state)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updated ->
                onApproveSuccess(updated)
            }, { error ->
                onApproveError(file, approved, error)
            })
    }

    /**
     * Shows the approval state returned by the server for the task and releases the toggle lock.
     */
    private fun onApproveSuccess(file: Task) {
        adapter!!.setApproved(file, file.isApproved())
        approving = false
        this.pendingFile = null
    }

    /**
     * The row was changed before the request was sent, so it is put back to its state before the
     * toggle, and the lock is released.
     */
    private fun onApproveError(file: Task, approved: Boolean, error: Throwable) {
        // Error -> revert UI
        adapter!!.setApproved(file, approved.not())
        Logs.forTag(TAG).error("error " + error.message, error)
        approving = false
    }

    /**
     * The error dialog's only button closes it and backs out of the host activity.
     */
    private fun onDialogCancel(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        requireActivity().onBackPressed()
    }

    /**
     * Stores the user, sets the warning and passes the user to the adapter. The warning shows only
     * when the chosen user has no issue but some other listed person does: chosen A without an
     * issue and B with one shows it, while A with an issue hides it. With an empty list, the
     * visibility is left unchanged.
     */
    private fun updateSelectedUser(user: Person?) {
        selectedUser = user

        if (!hasPendingIssue(user)) {
            for (borrower in borrowers!!) {
                if (borrower != user && hasPendingIssue(borrower)) {
                    binding!!.warningView.visibility = View.VISIBLE
                    break
                } else {
                    binding!!.warningView.visibility = View.GONE
                }
            }
        } else {
            binding!!.warningView.visibility = View.GONE
        }

        adapter!!.setSelectedUser(user)
    }

    private fun setupBorrowerSpinner() {
        loadBorrowers()
        // Builds one (name, hasPendingIssue) pair per listed person, synchronously through
        // blockingGet, so spinner position i matches borrowers[i].
        val items = Flowable.fromIterable(borrowers!!)
            .map { user -> borrowerPair(user) }
            .toList()
            .blockingGet()
        // Create and set adapter
        val adapter = BorrowerSpinnerAdapter(requireContext(), R.layout.spinner_item_single_line, items)
        adapter.setDropDownViewResource(R.layout.spinner_item_single_line)
        binding!!.borrowerSpinner.adapter = adapter
        binding!!.borrowerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Ignores a selection of the user already chosen, which also covers the callback
                // fired by selectBorrower below. A real change invalidates the saved list
                // selection.
                val newSelection = borrowers!![position]
                if (selectedUser != null && selectedUser!!.id() == newSelection.id()) {
                    return
                }
                updateSelectedUser(newSelection)
                // Consume the current pending selection since it's invalid now
                pendingSelection = null
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }

        // Syncs the spinner and the list to the current user, then reapplies the ids saved in
        // onPause.
        selectBorrower(selectedUser)

        if (pendingSelection != null) {
            this.adapter!!.restoreSelection(pendingSelection as List<String>)
        }
    }

    /**
     * Label and issue flag that the spinner adapter shows for each person.
     */
    private fun borrowerPair(user: Person): Pair<String, Boolean> {
        return Pair(user.name, hasPendingIssue(user))
    }

    /**
     * Creates a new adapter in single-selection mode on every call. Lenders on a writable RenneRo
     * get the add-task and add-template actions. The item listener is attached unless the user is
     * a lender on a read-only RenneRo, so other modes get it even on read-only folders.
     */
    private fun initViews() {
        val layoutManager = LinearLayoutManagerWrapper(context)
        binding!!.filesRecycler.layoutManager = layoutManager

        adapter = TaskFilesAdapter()
        adapter!!.setSelectionMode(SelectionMode.Single)

        val readOnly = AppMode.getMode() == AppMode.Mode.MODE_LENDER && renneRo!!.isReadOnly
        if (AppMode.getMode() == AppMode.Mode.MODE_LENDER && !readOnly) {
            adapter!!.setOnAddTaskType(TaskFilesAdapter.OnAddTaskTypeListener { onAddNewTaskType() })
            adapter!!.setOnAddTemplate(TaskFilesAdapter.OnAddTemplateListener { onAddTemplate() })
        }

        // The second argument is whether the RenneRo is writable, regardless of the mode.
        adapter!!.setItems(renneRo!!.milestones(), !renneRo!!.isReadOnly, hasOpenTasks())

        if (!readOnly) {
            adapter!!.setListener(itemListener)
        }

        binding!!.filesRecycler.adapter = adapter
    }

    /**
     * Checks whether any milestone reports an issue for the given user
     * @return true if any milestone has an issue for the user
     */
    fun hasPendingIssue(borrower: Person?): Boolean {
        // A null milestone list gives false; the person is dereferenced with !!, so callers must
        // pass a non-null one.
        if (renneRo!!.milestones() != null) {
            for (milestone in renneRo!!.milestones()!!) {
                if (milestone.statusFor(borrower!!) == Task.FileState.ISSUE) {
                    return true
                }
            }
        }
        return false
    }

    fun setPresenter(presenter: TaskFilesPresenter?) {
        this.presenter = presenter
    }

    /**
     * Presenter callback that maps its loading flag onto the fragment's progress UI.
     */
    override fun setLoading(flag: Boolean) {
        if (flag) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * Not cancelable, so the user has to press OK, which also leaves the screen through
     * onDialogCancel.
     */
    override fun showErrorDialog(message: String?) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.error)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton(
            getString(R.string.ok)
        ) { dialog: DialogInterface, which: Int -> this.onDialogCancel(dialog, which) }
        val dialog = builder.create()
        dialog.show()
    }

    override fun openLink(link: String?) {
        var link = link!!
        if (!link.isEmpty()) {
            if (!link.startsWith("https://") && !link.startsWith("http://")) {
                link = "http://$link"
            }
            var i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // First tries a fixed browser package. If that package is missing, startActivity
            // throws, and the catch offers a chooser over any app that can view the link, or does
            // nothing if none can.
            i.setPackage("com.android.chrome")
            try {
                startActivity(i)
            } catch (ex: ActivityNotFoundException) {
                // Chrome browser presumably not installed so allow user to choose instead
                Log.d("Error", "unable to open chrome")
                i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                if (i.resolveActivity(requireActivity().packageManager) != null) {
                    startActivity(Intent.createChooser(i, "Browse with"))
                }
            }

        }
    }

    /**
     * Two results are handled. An edited task updates its row, or, when there is no task extra,
     * the host is told to reload. A confirmed approve-file screen finishes approving pendingFile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logs.forTag(TAG).debug("onActivityResult" + resultCode)
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_EDIT_TASK -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data!!.hasExtra("EXTRA_TASK")) {
                        // Update the edited task in the list
                        val task = data.getParcelableExtra<Task>("EXTRA_TASK")!!
                        adapter!!.updateTask(task, task.isRequired(), task.status())
                    } else {
                        // This should refresh the page
                        setParentLoading(true)
                    }
                }
            }

            REQUEST_CODE_APPROVE_FILE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (pendingFile != null) {
                        setFileApproved(pendingFile!!, true)
                    }
                }
            }
        }
    }

    /**
     * Receives list events from the adapter; attached only when initViews allows editing.
     */
    private val itemListener = object : TaskFilesAdapter.Listener {
        // Search text goes to the presenter together with the folder id; the presenter reports
        // back through TaskFilesView.
        override fun onQueryChanged(query: String?) {
            val folderId = renneRo!!.getId()
            presenter!!.filter(query, folderId)
        }

        // Rows of type NONE do nothing. Documents open the accounts screen with the tasks from
        // every milestone. Any other row is treated as a SmartForm and opened by the host only
        // when a borrower owns it or a lender may edit it.
        override fun onItemClick(selectedItem: Task?, position: Int) {
            if (selectedItem!!.type() == Task.Type.NONE) {
                return
            }

            setParentLoading(true)
            notifySelectedUser(selectedUser)
            if (selectedItem.type() == Task.Type.DOCUMENT) {
                // Collect the tasks of all milestones
                val tasks = ArrayList<Task>()
                for (milestone in renneRo!!.milestones()!!) {
                    tasks.addAll(milestone.tasks()!!)
                }

                // Document requested -> open TasksAccountsActivity
                TasksAccountsActivity.start(
                    requireContext(), selectedItem, tasks, selectedUser!!.id(),
                    renneRo, false
                )
                Logs.forTag(TAG).debug("onItemClick on Document")
            } else {
                val smartForm = selectedItem as SmartForm
                val isBorrowerAccessingOwnForm =
                    AppMode.getMode() == AppMode.Mode.MODE_BORROWER && smartForm.ownerId() == Session.getCurrentUser()!!
                        .id()
                val isLenderUserEditing =
                    AppMode.getMode() == AppMode.Mode.MODE_LENDER && smartForm.settings()!!.isEditable
                if (isBorrowerAccessingOwnForm || isLenderUserEditing) { // only Smart Forms that the user can edit, can be opened, anything else is disabled.
                    val host = parentFragment
                    if (host is RenneRoHost) {
                        host.openSmartForm(smartForm)
                    }
                    Logs.forTag(TAG)
                        .debug("onItemClick on SmartForm")
                }
            }
        }

        // Turns an adapter position into a pixel offset: the row's top inside the recycler plus
        // the recycler's top. Example: a row top of 120 and a recycler top of 300 scroll the host
        // to 420. Rows that are not laid out are ignored.
        override fun onScrolled(position: Int) {
            if (position < 0) {
                return
            }
            val layoutManager =
                binding!!.filesRecycler.layoutManager as LinearLayoutManager?
            val view = layoutManager!!.findViewByPosition(position) ?: return
            val offset = view.top + binding!!.filesRecycler.top
            val host = parentFragment
            if (host is RenneRoHost) {
                host.scrollTo(offset)
            }
        }

        // Drafts reopen the summary screen with the task's person as the only user; other tasks
        // open the editor for a result under REQUEST_CODE_EDIT_TASK.
        override fun onEditItem(selectedItem: Task?, position: Int) {
            if (selectedItem!!.status() == Task.Status.DRAFT) {
                val users = ArrayList<Person>()
                users.add(selectedItem.person())
                setParentLoading(true)
                NewTaskSummaryActivity.start(
                    requireContext(),
                    renneRo,
                    selectedItem,
                    users,
                    true
                )
            } else {
                EditTaskActivity.start(
                    this@TaskFilesFragment,
                    selectedItem,
                    true,
                    REQUEST_CODE_EDIT_TASK
                )
            }
        }

        // Looks up the index of the milestone with the given id; a null or unknown id passes -1.
        override fun onMilestoneClick(milestoneId: String?) {
            val milestones = renneRo!!.milestones()
            var selection = -1
            if (milestoneId != null) {
                for (i in milestones!!.indices) {
                    if (milestoneId == milestones[i].id()) {
                        selection = i
                        break
                    }
                }
            }

            MilestonesActivity.start(
                requireContext(),
                milestones!!,
                selection
            )
        }

        // Adding files is handled entirely by the host.
        override fun onAddFiles() {
            val parentFragment = parentFragment
            if (parentFragment is RenneRoHost) {
                parentFragment.onFilesAdded()
            }
        }

        // Flips the task's approval. Approving a FileTask that has approvals first asks for
        // confirmation, and "Approve all" then goes through the approve-file screen. Otherwise the
        // row changes at once and the lock is set before the request.
        override fun onApproveToggled(file: Task?, position: Int) {
            if (approving) {
                // Ignore toggles while an approval request is in progress
                return
            }

            val approved = file!!.isApproved().not()

            if (approved) {
                if (hasUnapprovedFiles(file)) {
                    val activity = requireActivity() as BaseActivity
                    activity.showConfirmDialog(
                        getString(R.string.task_has_not_approved_files),
                        getString(R.string.please_take_actions_on_these_files),
                        true,
                        R.string.approve_all,
                        { dialog, which ->
                            onApproveAll(file, dialog, which)
                        },
                        R.string.cancel,
                        { dialog, which ->
                            onCancelClicked(
                                dialog,
                                which
                            )
                        })
                    return
                }
            }
            // Reflect the new state in the UI
            adapter!!.setApproved(file, approved)
            approving = true
            setFileApproved(file, approved)
        }

        // True only for a FileTask whose approvals list has at least one entry; a null list counts
        // as zero.
        private fun hasUnapprovedFiles(task: Task?): Boolean {
            if (task is FileTask) {
                if ((task.approvals()?.count() ?: 0) > 0) {
                    return true
                }
            }
            return false
        }

        private fun onApproveAll(file: Task, dialog: DialogInterface, which: Int) {
            Logs.forTag(TAG).debug("requestFilesAndShowApprove")
            loadAndApproveFiles(file)
        }

        // Fetches the task's accounts, sets each account's file count and tags each file with its
        // account, task and owner, then flattens everything to the files still in INITIAL.
        // Example: accounts with 2 and 0 files, one of them INITIAL, give a one-file list.
        // pendingFile is set so the screen's result can approve the task.
        private fun loadAndApproveFiles(task: Task) {
            showProgress()
            val subscription = TaskAccountsRepository.accountsFor(task.folderId())
                .map { accounts ->
                    accounts.forEach { account ->
                        account.setFileCount(if (account.files() != null) account.files()!!.size else 0)

                        account.files()?.forEach { file ->
                            file.setAccountId(account.id())
                            file.setTask(task)
                            file.setOwner(renneRo!!.ownerFor(task))
                        }

                        Logs.forTag(TAG)
                            .debug(String.format("Task account name: %s id: %s", account.name(), account.id()))
                    }

                    accounts
                }
                .flatMap { accounts -> Flowable.fromIterable(accounts) }
                .flatMap { account -> Flowable.fromIterable(account.files()) }
                .filter { file -> file.status() == FileInfo.Status.INITIAL }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ files ->
                    hideProgress()
                    // Show approve screen to user
                    pendingFile = task
                    val intent = buildApproveIntent(context, files, renneRo!!.getId(), renneRo!!.owner()!!.id())
                    Logs.forTag(TAG).debug("Start Approve file activity")
                    startActivityForResult(intent, REQUEST_CODE_APPROVE_FILE)
                }, { error ->
                    hideProgress()
                    Logs.forTag(TAG).error("error approving file" + error.message, error)
                })
            disposables!!.add(subscription)
        }

        private fun onCancelClicked(dialog: DialogInterface, which: Int) {}

        // Packs the files as an ArrayList extra, along with the folder and owner ids, for
        // ApproveFileActivity; files must be non-null.
        fun buildApproveIntent(context: Context?, files: List<FileInfo?>?, renneRoId: String?, ownerId: String?): Intent {
            val i = Intent(context, ApproveFileActivity::class.java)
            i.putExtra("EXTRA_FILES", ArrayList(files!!))
            i.putExtra("EXTRA_LOAN_FOLDER_ID", renneRoId)
            i.putExtra("EXTRA_OWNER_ID", ownerId)
            i.putExtra("EXTRA_MODE", 1)
            return i
        }
    }

    companion object {

        private val TAG = TaskFilesFragment::class.java.simpleName

        private const val ARG_LOAN_FOLDER = "loan_folder"
        private const val ARG_SELECTED_USER = "selected_user"

        /**
         * Request codes that tell apart the two results handled in onActivityResult.
         */
        private const val REQUEST_CODE_APPROVE_FILE = 2029
        private const val REQUEST_CODE_EDIT_TASK = 2042

        /**
         * Stores both values as parcelables in the arguments that onCreate reads; a null user
         * makes onCreateView choose one.
         */
        fun newInstance(folder: RenneRo?, selectedUser: Person?): TaskFilesFragment {
            val args = Bundle()
            args.putParcelable(ARG_LOAN_FOLDER, folder)
            args.putParcelable(ARG_SELECTED_USER, selectedUser)

            val fragment = TaskFilesFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
