/*
 * The fragment builds both children once and then serves as their coordinator: they call
 * onLoanUpdated, onSelectedUserChanged, setLoadingState, openSmartForm, scrollTo and onFilesAdded.
 * A reload fetches the folder and replaces only the task files child. The reload happens either at
 * once after files are added, or at the next resume after setLoadingState(true), which is also set
 * when an edited form returns OK. selectedUser is carried into each new task files child.
 */
package fragments

import accounts.User
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.rennero.RenneRoFragment
import app.rennero.TaskFilesFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.activities.tasks.EditTaskActivity
import models.LoanFolder
import repository.LoanRepository
import tasks.SmartForm

/**
 * The loan folder's screen: RenneRoFragment above TaskFilesFragment in one scroll view. Both report
 * here; after a child starts a change elsewhere, the folder is reloaded when this screen resumes.
 */
class RenneRoOverviewFragment : BaseFragment() {
    /**
     * Starts from the arguments, then is replaced by onLoanUpdated and by each reload.
     */
    private var renneRo: LoanFolder? = null
    /**
     * Null at first; each rebuilt task files child receives the current choice.
     */
    private var selectedUser: User? = null
    /**
     * Set only through setLoadingState.
     */
    private var reloadOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        renneRo = arguments?.getParcelable(ARG_LOAN_FOLDER)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_renne_ro_overview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores both children itself, and adding
        // them again would duplicate them.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.renneRoContainer, RenneRoFragment.newInstance(renneRo))
                .add(R.id.taskFilesContainer, TaskFilesFragment.newInstance(renneRo, selectedUser))
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // Reset before reloading, so each trigger causes exactly one reload.
            reloadOnResume = false
            reload()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The form result arrives before onResume, so setLoadingState(true) here shows progress
        // and makes the coming resume reload.
        if (requestCode == REQUEST_CODE_EDIT_FORM && resultCode == Activity.RESULT_OK) {
            setLoadingState(true)
        }
    }

    fun onLoanUpdated(renneRo: LoanFolder?) {
        // A null folder leaves the current one in place.
        if (renneRo != null) this.renneRo = renneRo
    }

    fun setLoadingState(loading: Boolean) {
        // Passing false also cancels a reload that was waiting for onResume.
        reloadOnResume = loading
        if (loading) showProgress() else hideProgress()
    }

    fun onSelectedUserChanged(user: User?) {
        selectedUser = user
    }

    fun openSmartForm(form: SmartForm) {
        // The result returns to this fragment's onActivityResult with REQUEST_CODE_EDIT_FORM.
        EditTaskActivity.start(this, form, true, REQUEST_CODE_EDIT_FORM)
    }

    fun scrollTo(offset: Int) {
        // Does nothing before the view exists or after it is gone.
        val view = view ?: return
        val taskFiles = view.findViewById<View>(R.id.taskFilesContainer)
        // The target is measured from the task files container's top. For example, with top at 600
        // and offset 40, the view scrolls to y = 640.
        view.findViewById<ScrollView>(R.id.overviewScroll).smoothScrollTo(0, taskFiles.top + offset)
    }

    fun onFilesAdded() {
        // Unlike setLoadingState, this reloads at once rather than waiting for a resume.
        showProgress()
        reload()
    }

    /** Loads the folder again and shows its task files afresh. */
    private fun reload() {
        disposables.add(
            LoanRepository.getRenneRo(renneRo!!.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    renneRo = pair.first
                    // Only the task files child is rebuilt, with the fresh folder and
                    // selectedUser. commitAllowingStateLoss lets the swap go through even if the
                    // result arrives after the state has been saved.
                    childFragmentManager.beginTransaction()
                        .replace(R.id.taskFilesContainer, TaskFilesFragment.newInstance(renneRo, selectedUser))
                        .commitAllowingStateLoss()
                    hideProgress()
                }, { error ->
                    hideProgress()
                    (activity as? BaseActivity)?.showError(error)
                })
        )
    }

    companion object {
        private const val ARG_LOAN_FOLDER = "loan_folder"
        /**
         * Matched in onActivityResult against the request started by openSmartForm.
         */
        private const val REQUEST_CODE_EDIT_FORM = 2044

        @JvmStatic
        fun newInstance(renneRo: LoanFolder?): RenneRoOverviewFragment =
            RenneRoOverviewFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_LOAN_FOLDER, renneRo) }
            }
    }
}
