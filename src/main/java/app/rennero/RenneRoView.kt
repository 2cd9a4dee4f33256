/*
 * Screen operations that RenneRoPresenterImpl calls on its view. Because the interface extends
 * ImagePicker.Callback, the same object receives picked images. ctx gives the presenter a Context
 * for dialogs and strings, and the presenter casts the implementation to a Fragment so pickers can
 * start from it.
 */
package app.rennero

import android.content.Context
import accounts.User
import models.LoanFolder
import pb.ImagePicker
import tb.Chat

interface RenneRoView : ImagePicker.Callback {
    val ctx: Context
    fun setLoading(loading: Boolean)
    fun showLoanSummary(renneRo: LoanFolder?)
    fun showRenneRoDetails(renneRo: LoanFolder?)
    fun showBorrowerInfo(renneRo: LoanFolder?)
    fun loadContactImage(avatar: String?)
    fun showLoading()
    fun setContentVisible(visible: Boolean)
    /**
     * Takes a drawable resource ID; the presenter passes the avatar placeholder when there is
     * neither a picked photo nor an avatar.
     */
    fun setAvatarResource(dummyRes: Int)
    fun setSectionVisible(visible: Boolean)
    fun loadProfileImage(imageUrl: String?)
    fun showUnreadCount(count: Int)
    fun setSaveEnabled(enabled: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun openContactDetails(contact: User?)
    fun showActivityError(error: Throwable?)
    fun showPhotoDialog()
    fun hasStorageAccess(): Boolean
    fun hasCameraAccess(): Boolean
    fun setPrimaryButtonEnabled(enabled: Boolean)
    fun setSecondaryButtonEnabled(enabled: Boolean)
    fun setChatEnabled(enabled: Boolean)
    /**
     * Called after every successful reload with the fresh folder.
     */
    fun notifyParentLoanUpdated(renneRo: LoanFolder?)
    fun openLoanDetailsScreen(renneRo: LoanFolder?)
    fun openMainScreen()
    fun showLoanInActivity(renneRo: LoanFolder?)
    /**
     * Only called when a chat exists.
     */
    fun openChatScreen(chat: Chat?)
}
