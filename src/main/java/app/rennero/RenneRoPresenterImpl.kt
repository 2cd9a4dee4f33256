/*
 * Drives one loan folder screen through RenneRoView. It keeps the folder, its chat and any newly
 * picked photo, and redraws everything through show. The start of each screen shows what is held,
 * and each resume reloads the folder and chat in the background, then redraws and tells the
 * parent. Subscriptions live from resume or a delete until onStop clears them. The photo flow asks
 * for permission once, retries through onPermissionResult, and receives the picker's result
 * through the view as ImagePicker.Callback.
 */
package app.rennero

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import chat.ChatRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.streamloan.colonialmortgage.R
import models.LoanFolder
import pb.ImagePicker
import repository.LoanRepository
import tb.Chat
import java.io.File

class RenneRoPresenterImpl(private val view: RenneRoView, private var renneRo: LoanFolder) : RenneRoPresenter {
    /**
     * Taken from ChatRepository's cached list when the presenter is built, so it is null until
     * chats have been loaded. Each reload replaces it with the chat the repository returns.
     */
    private var chat: Chat? = ChatRepository.findChatForRenneRo(renneRo.id)
    /**
     * Cleared in onStop, so a reload or delete still running when the screen stops never reaches
     * the view. clear leaves the container usable for the next onResume.
     */
    private val disposables = CompositeDisposable()

    /** The photo taken or picked here; shown in place of the folder's avatar while it is set. */
    private var pickedImage: String? = null

    /** The view is the fragment: pickers start from it so that their results come back to it. */
    private val fragment: Fragment
        get() = view as Fragment

    override fun onStart() {
        // Shows the folder the presenter already holds right away, before onResume's reload
        // replaces it.
        show()
    }

    /**
     * Runs on every resume. The pair carries the fresh folder first and its chat second. The
     * parent is notified after the redraw so that it holds the same folder.
     */
    override fun onResume() {
        disposables.add(
            LoanRepository.getRenneRo(renneRo.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    renneRo = pair.first
                    chat = pair.second
                    show()
                    view.notifyParentLoanUpdated(renneRo)
                }, { error -> view.showActivityError(error) })
        )
    }

    override fun onStop() {
        disposables.clear()
    }

    private fun show() {
        view.showLoanSummary(renneRo)
        val hasBorrower = renneRo.borrower != null
        view.setSectionVisible(hasBorrower)
        if (hasBorrower) view.showRenneRoDetails(renneRo)
        view.showBorrowerInfo(renneRo)
        val avatar = renneRo.avatar
        // Display order is the picked photo, then the folder's avatar, then the placeholder
        // drawable. A picked photo therefore hides a newer server avatar until it is cleared.
        if (pickedImage != null) view.loadProfileImage(pickedImage)
        else if (avatar != null) view.loadContactImage(avatar) else view.setAvatarResource(R.drawable.avatar_placeholder)
        // With no chat the badge shows 0 and chat is disabled, which matches onChatClicked doing
        // nothing in that case.
        view.showUnreadCount(chat?.unreadCount ?: 0)
        view.setChatEnabled(chat != null)
        // A read-only folder disables both buttons. onEditLoanClicked and onDeleteClicked repeat
        // the same check.
        view.setPrimaryButtonEnabled(!renneRo.isReadOnly)
        view.setSecondaryButtonEnabled(!renneRo.isReadOnly)
    }

    /**
     * Saves the folder as a Parcelable and the photo path, which may be null, for restoreState to
     * read back after the screen is recreated.
     */
    override fun getState(): Bundle? = Bundle().apply {
        putParcelable(KEY_LOAN_FOLDER, renneRo)
        putString(KEY_PICKED_IMAGE, pickedImage)
    }

    override fun restoreState(state: Bundle?) {
        // Missing keys or a null bundle leave the current values in place. A saved null photo path
        // also leaves pickedImage as it was.
        state?.getParcelable<LoanFolder>(KEY_LOAN_FOLDER)?.let { renneRo = it }
        state?.getString(KEY_PICKED_IMAGE)?.let { pickedImage = it }
    }

    override fun onChatClicked() {
        chat?.let { view.openChatScreen(it) }
    }

    override fun onBorrowerClicked() {
        renneRo.borrower?.let { view.openContactDetails(it) }
    }

    override fun onMortgageAdviserClicked() {
        renneRo.mortgageAdviser?.let { view.openContactDetails(it) }
    }

    override fun onEditLoanClicked() {
        if (!renneRo.isReadOnly) view.openLoanDetailsScreen(renneRo)
    }

    override fun onDeleteClicked() {
        if (renneRo.isReadOnly) return
        // Loading is switched off on both the success path and the error path, so the indicator
        // never stays on.
        view.setLoading(true)
        disposables.add(
            LoanRepository.deleteRenneRo(renneRo.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ deleted ->
                    view.setLoading(false)
                    // A false result from the repository is not an exception, so it is wrapped in
                    // one to reach showActivityError alongside real failures.
                    if (deleted) {
                        view.openMainScreen()
                    } else {
                        view.showActivityError(IllegalStateException(view.ctx.getString(R.string.rennero_not_deleted)))
                    }
                }, { error ->
                    view.setLoading(false)
                    view.showActivityError(error)
                })
        )
    }

    override fun onTutorialClicked() {
        AlertDialog.Builder(view.ctx)
            .setTitle(R.string.rennero_tutorial_title)
            .setMessage(R.string.rennero_tutorial_text)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun onEditPhotoClicked() {
        view.showPhotoDialog()
    }

    /**
     * For example, calling takePhoto(false) without camera access requests permission with 3201.
     * onPermissionResult(3201) then calls takePhoto(true), which opens the camera if access was
     * granted and otherwise does nothing, so a denial never asks again.
     */
    override fun takePhoto(permissionAsked: Boolean) {
        if (view.hasCameraAccess()) {
            ImagePicker.takePhoto(fragment)
        } else if (!permissionAsked) {
            requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION)
        }
    }

    override fun chooseFromGallery(permissionAsked: Boolean) {
        if (view.hasStorageAccess()) {
            ImagePicker.chooseFromGallery(fragment)
        } else if (!permissionAsked) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_STORAGE_PERMISSION)
        }
    }

    private fun requestPermission(permission: String, requestCode: Int) {
        // The request goes through the hosting activity. The code passed here is what
        // onPermissionResult must receive back to know which action to retry.
        ActivityCompat.requestPermissions(fragment.requireActivity(), arrayOf(permission), requestCode)
    }

    override fun onPermissionResult(requestCode: Int) {
        // Any other request code is ignored.
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> takePhoto(true)
            REQUEST_STORAGE_PERMISSION -> chooseFromGallery(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view is passed as the ImagePicker.Callback that receives the picked image.
        ImagePicker.handleResult(view.ctx, requestCode, resultCode, data, view)
    }

    override fun onImageUriPicked(uri: Uri?) {
        // A null result clears pickedImage, and the next show falls back to the avatar or the
        // placeholder.
        pickedImage = uri?.toString()
        view.loadProfileImage(pickedImage)
    }

    override fun onImageSelected(image: File?) {
        pickedImage = image?.path
        view.loadProfileImage(pickedImage)
    }

    companion object {
        private const val KEY_LOAN_FOLDER = "loan_folder"
        private const val KEY_PICKED_IMAGE = "picked_image"
        /**
         * The two codes differ so that onPermissionResult can tell a camera retry from a gallery
         * retry.
         */
        private const val REQUEST_CAMERA_PERMISSION = 3201
        private const val REQUEST_STORAGE_PERMISSION = 3202
    }
}
