/*
 * Shows one loan folder, passed in through the fragment arguments, and acts as the view half of a
 * view/presenter pair. onCreateView reads the parcelable under "loan_folder", inflates the binding
 * and builds a RenneRoPresenterImpl unless a presenter was already set; onViewCreated then wires
 * the click listeners. Lifecycle callbacks, activity results, permission grants, picked images and
 * clicks are forwarded to the presenter, which calls back into the show/set methods to fill or
 * toggle views. Presenter state is saved and restored under "EXTRA_PRESENTER_STATE", and some
 * actions notify a parent container fragment when one exists.
 */
package app.rennero

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import be.PermissionUtils
import be.PhoneUtils

import accounts.User as Contact

import com.bumptech.glide.Glide

import ec.ServerConfig

import app.binding.FragmentRenneRoBinding

import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.MainActivity
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.activities.chat.ChatActivity
import io.streamloan.streamloan.presentation.activities.contacts.ContactDetailsActivity
import io.streamloan.streamloan.presentation.activities.loan_folder.LoanDetailsActivity

import pb.ImagePicker

import fragments.BaseFragment
import fragments.RenneRoOverviewFragment as RenneRoContainerFragment
import logging.AppLogger as Logger

import tb.Chat
import models.LoanFolder as RenneRo

class RenneRoFragment : BaseFragment(), RenneRoView, View.OnClickListener {
    /**
     * Assigned in onCreateView; every other use dereferences it with !!, so any view call made
     * before that throws.
     */
    private var binding: FragmentRenneRoBinding? = null
    /**
     * Either injected through setPresenter before the view is created or built in onCreateView;
     * most callers assert it with !!, while onActivityResult, onRequestPermissionsResult and
     * onSaveInstanceState tolerate null.
     */
    private var presenter: RenneRoPresenter? = null

    override fun setLoading(loading: Boolean) {
        if (loading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * A null renneRo sets all three texts to null, because each safe call yields null.
     */
    override fun showLoanSummary(renneRo: RenneRo?) {
        binding!!.apply {
            titleText.text = renneRo?.title
            subtitleText.text = renneRo?.description
            dateText.text = renneRo?.guidelines
        }
    }

    override fun showRenneRoDetails(renneRo: RenneRo?) {
        // Throws unless renneRo is non-null and has at least one borrower. Once this passes,
        // renneRo is smart-cast to non-null, so the lines below skip the safe calls.
        binding!!.borrowerName.text = renneRo?.borrowers()!![0].name
        renneRo.mortgageAdviser?.let { binding!!.adviserName.text = it.name }
        renneRo.borrower?.let {
            binding!!.propertyAddress.text = it.name ?: getString(R.string.na_string)
        }
        // amount_string is a format pattern filled with renneRo.amount using the default locale.
        binding!!.amountText.text = String.format(
            getString(R.string.amount_string),
            renneRo.amount
        )
        renneRo.loanOfficer?.let {
            binding!!.loanOfficerName.text = it.name
        }
    }

    /**
     * Phone and email are written only when a borrower exists; status is always written, so a null
     * renneRo sets it to null, while the description keeps its previous text when note is null.
     */
    override fun showBorrowerInfo(renneRo: RenneRo?) {
        val borrowerInfo = renneRo?.borrower
        borrowerInfo?.let {
            binding!!.phoneText.text = PhoneUtils.formatPhone(it.phone)
            binding!!.emailText.text = it.email ?: ""
        }
        binding!!.statusText.text = renneRo?.status
        renneRo?.note?.let { binding!!.descriptionText.text = it }
    }

    /**
     * The avatar is treated as a path relative to the server base URL and appended to it.
     */
    override fun loadContactImage(avatar: String?) {
        Glide.with(binding!!.profileImage.context)
            .load(ServerConfig.getBaseUrl() + avatar)
            .into(binding!!.profileImage)
    }

    override fun showLoading() {
        showProgress()
    }

    /**
     * This and the other lifecycle callbacks run super first, then forward to the presenter, which
     * must exist by then.
     */
    override fun onResume() {
        super.onResume()
        presenter!!.onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter!!.onStop()
    }

    /**
     * visible=true shows only the content; false hides the content and shows both the progress and
     * error views.
     */
    override fun setContentVisible(visible: Boolean) {
        binding!!.apply {
            contentContainer.visibility = if (visible) View.VISIBLE else View.GONE
            progressView.visibility = if (visible) View.GONE else View.VISIBLE
            errorView.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

    override fun setAvatarResource(dummyRes: Int) {
        binding!!.profileImage.setImageResource(dummyRes)
    }

    /**
     * Uses a safe call, so a result arriving before a presenter exists is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun setSectionVisible(visible: Boolean) {
        binding!!.borrowerLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Skips loading while the fragment isn't attached, because Glide.with(this) needs an attached
     * fragment.
     */
    override fun loadProfileImage(imageUrl: String?) {
        if (isAdded) {
            Glide.with(this)
                .load(imageUrl)
                .into(binding!!.profileImage)
        }
    }

    override fun showUnreadCount(count: Int) {
        binding!!.unreadCount.text = String.format(getString(R.string.unread_messages), count)
    }

    /**
     * Throws when the fragment is detached, since context is then null.
     */
    override val ctx: Context
        get() = context!!

    /**
     * Disabling also removes the button from layout (GONE), so it is never shown in a disabled
     * state.
     */
    override fun setSaveEnabled(enabled: Boolean) {
        binding!!.apply {
            saveButton.isEnabled = enabled
            saveButton.visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding!!.progressView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openContactDetails(contact: Contact?) {
        ContactDetailsActivity.start(context!!, contact)
    }

    override fun showActivityError(error: Throwable?) {
        if (getBaseActivity() != null) {
            getBaseActivity()!!.showError(error)
        }
    }

    /**
     * The dialog lists three localized strings; the click handler maps the chosen index back to an
     * action by comparing its text.
     */
    override fun showPhotoDialog() {
        val options = arrayOf<CharSequence>(
            resources.getString(R.string.item_take_photo),
            resources.getString(R.string.item_choose_from_gallery),
            resources.getString(R.string.item_cancel)
        )
        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.add_photo))
        builder.setItems(options) { dialog: DialogInterface, item: Int ->
            handleImageOption(
                options,
                dialog,
                item
            )
        }
        builder.show()
    }

    /**
     * Progress is hidden before the result goes on; a null result passes a null image to the
     * presenter.
     */
    override fun onImageSelected(result: ImagePicker.Result?) {
        hideProgress()
        presenter!!.onImageSelected(result?.image)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked; a denial or an empty array, as sent when the
        // request is cancelled, is ignored, so the presenter only hears of grants.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter?.onPermissionResult(requestCode)
        }
    }

    override fun hasStorageAccess(): Boolean {
        return PermissionUtils.hasStoragePermission(context!!)
    }

    /**
     * Presenter state goes into the bundle before super runs; the same key is read back in
     * onCreateView and onViewStateRestored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (presenter != null) {
            outState.putBundle("EXTRA_PRESENTER_STATE", presenter!!.getState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every listener is this fragment; onClick dispatches by view id.
        binding!!.primaryButton.setOnClickListener(this)
        binding!!.deleteLayout.setOnClickListener(this)
        binding!!.editLoanLayout.setOnClickListener(this)
        binding!!.actionButton.setOnClickListener(this)
        binding!!.chatLayout.setOnClickListener(this)
        binding!!.saveButton.setOnClickListener(this)
        binding!!.borrowerLayout.setOnClickListener(this)
        binding!!.editPhotoTextView.setOnClickListener(this)
        binding!!.mortgageAdviserLayout.setOnClickListener(this)
        binding!!.tutorialLayout.setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments must come from newInstance; missing arguments or a missing folder fail fast.
        if (arguments == null) {
            throw IllegalArgumentException("The arguments of the fragment must not be null")
        }
        val renneRo = arguments!!.getParcelable<RenneRo>("loan_folder")
            ?: throw IllegalArgumentException("The RenneRo argument of the fragment is null")
        binding = FragmentRenneRoBinding.inflate(LayoutInflater.from(context))
        // A presenter set before this point, for example via setPresenter, is kept and only has
        // its saved state restored; otherwise a new one is built around the argument folder.
        if (presenter == null) {
            setPresenter(RenneRoPresenterImpl(this, renneRo))
        } else {
            savedInstanceState?.let { presenter!!.restoreState(it.getBundle("EXTRA_PRESENTER_STATE")) }
        }
        // Throws if the host activity is null, and the cast fails if it is not a BaseActivity.
        getBaseActivity()!!.registerView(this)
        return binding!!.root
    }

    fun setPresenter(presenter: RenneRoPresenter?) {
        this.presenter = presenter
    }

    override fun onClick(view: View) {
        // Each branch calls a private handler below that only forwards to the presenter.
        when (view.id) {
            R.id.borrowerLayout -> onBorrowerClicked()
            R.id.chatLayout -> onChatClicked()
            R.id.deleteLayout -> onDeleteClicked()
            R.id.editLoanLayout -> onEditLoanClicked()
            R.id.editPhotoTextView -> onEditPhotoClicked()
            R.id.mortgageAdviserLayout -> onMortgageAdviserClicked()
            R.id.tutorialLayout -> onTutorialClicked()
        }
    }

    private fun onChatClicked() {
        presenter!!.onChatClicked()
    }

    private fun onBorrowerClicked() {
        presenter!!.onBorrowerClicked()
    }

    private fun onMortgageAdviserClicked() {
        presenter!!.onMortgageAdviserClicked()
    }

    private fun onEditPhotoClicked() {
        presenter!!.onEditPhotoClicked()
    }

    private fun onTutorialClicked() {
        presenter!!.onTutorialClicked()
    }

    private fun onEditLoanClicked() {
        presenter!!.onEditLoanClicked()
    }

    private fun onDeleteClicked() {
        presenter!!.onDeleteClicked()
    }

    override fun hasCameraAccess(): Boolean {
        return PermissionUtils.hasCameraPermission(context!!)
    }

    /**
     * A disabled button is dimmed to half opacity, and enabling restores full opacity; the two
     * methods below follow the same pattern.
     */
    override fun setPrimaryButtonEnabled(enabled: Boolean) {
        binding!!.primaryButton.isEnabled = enabled
        binding!!.primaryButton.alpha = if (enabled) 1.0f else 0.5f
    }

    override fun setSecondaryButtonEnabled(enabled: Boolean) {
        binding!!.actionButton.isEnabled = enabled
        binding!!.actionButton.alpha = if (enabled) 1.0f else 0.5f
    }

    override fun setChatEnabled(enabled: Boolean) {
        binding!!.chatLayout.isEnabled = enabled
        binding!!.chatLayout.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * This is a no-op unless the parent is a RenneRoContainerFragment.
     */
    override fun notifyParentLoanUpdated(renneRo: RenneRo?) {
        (parentFragment as? RenneRoContainerFragment)?.onLoanUpdated(renneRo)
    }

    /**
     * Like notifyParentLoanUpdated, this does nothing unless the parent is a
     * RenneRoContainerFragment.
     */
    private fun notifyParentProgress(progress: Boolean) {
        (parentFragment as? RenneRoContainerFragment)?.setLoadingState(progress)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle means a fresh start, so nothing is restored.
        if (savedInstanceState != null) {
            presenter!!.restoreState(savedInstanceState.getBundle("EXTRA_PRESENTER_STATE"))
        }
    }

    override fun openLoanDetailsScreen(renneRo: RenneRo?) {
        // The parent container is switched to loading before the details activity starts; the
        // third argument is passed as true.
        notifyParentProgress(true)
        LoanDetailsActivity.start(context!!, renneRo, true)
    }

    override fun openMainScreen() {
        MainActivity.start(context!!)
    }

    /**
     * Throws if the host activity is null or not a MainActivity.
     */
    override fun showLoanInActivity(renneRo: RenneRo?) {
        (activity as MainActivity?)!!.showRenneRo(renneRo)
    }

    override fun openChatScreen(chat: Chat?) {
        // Both the activity and the chat must be non-null or this throws.
        ChatActivity.start(activity!!, chat!!, true)
    }

    override fun onImageUriPicked(uri: Uri?) {
        hideProgress()
        presenter!!.onImageUriPicked(uri)
    }

    /**
     * The error is only logged under TAG and progress hidden; nothing is shown to the user.
     */
    override fun showImageSelectorError(error: Throwable?) {
        Logger.forTag(TAG).error("showImageSelector", error)
        hideProgress()
    }

    private fun handleImageOption(options: Array<CharSequence>, dialog: DialogInterface, item: Int) {
        // Matching is by text rather than index, so an item matching none of the three strings
        // does nothing; both the photo and gallery actions pass false to the presenter.
        if (options[item] == resources.getString(R.string.item_take_photo)) {
            presenter!!.takePhoto(false)
        } else if (options[item] == resources.getString(R.string.item_choose_from_gallery)) {
            presenter!!.chooseFromGallery(false)
        } else if (options[item] == resources.getString(R.string.item_cancel)) {
            dialog.dismiss()
        }
    }

    private fun getBaseActivity(): BaseActivity? {
        // The cast throws if the host activity is something other than a BaseActivity, and yields
        // null when detached.
        return activity as BaseActivity?
    }

    companion object {
        private val TAG = RenneRoFragment::class.java.simpleName

        /**
         * The folder is stored under "loan_folder"; passing null makes onCreateView throw later.
         */
        @JvmStatic
        fun newInstance(renneRo: RenneRo?): RenneRoFragment {
            return RenneRoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("loan_folder", renneRo)
                }
            }
        }
    }
}
