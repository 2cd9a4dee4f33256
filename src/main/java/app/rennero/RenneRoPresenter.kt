/*
 * Sets out what a loan folder screen's presenter handles: lifecycle hooks, saving and restoring
 * state through a Bundle, click handlers and a photo flow. In that flow, takePhoto and
 * chooseFromGallery take whether permission was already asked, and the chosen image arrives as a
 * Uri or a File.
 */
package app.rennero

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

interface RenneRoPresenter {
    fun onStart()
    fun onResume()
    fun onStop()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onPermissionResult(requestCode: Int)
    fun getState(): Bundle?
    fun restoreState(state: Bundle?)
    fun onChatClicked()
    fun onBorrowerClicked()
    fun onMortgageAdviserClicked()
    fun onEditPhotoClicked()
    fun onTutorialClicked()
    fun onEditLoanClicked()
    fun onDeleteClicked()
    fun takePhoto(permissionAsked: Boolean)
    fun chooseFromGallery(permissionAsked: Boolean)
    fun onImageUriPicked(uri: Uri?)
    fun onImageSelected(image: File?)
}
