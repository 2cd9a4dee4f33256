/*
 * The fragment forwards its onActivityResult arguments to handleResult. handleResult tells camera
 * and gallery answers apart by request code and makes at most one Callback call per answer. A
 * cancelled answer or another request code makes none.
 */
package pb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Starts the camera or the gallery from a fragment and turns the answer into a Uri or an image file. */
object ImagePicker {
    const val REQUEST_CAMERA = 3101
    const val REQUEST_GALLERY = 3102

    class Result(val image: File?)

    interface Callback {
        fun onImageUriPicked(uri: Uri?)
        fun onImageSelected(result: Result?)
        fun showImageSelectorError(error: Throwable?)
    }

    fun takePhoto(fragment: Fragment) {
        fragment.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    fun chooseFromGallery(fragment: Fragment) {
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
    }

    /** The camera answers with a thumbnail bitmap, which is written to a file in the cache. */
    fun handleResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?, callback: Callback) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The gallery's Uri is passed on as given, null included.
            REQUEST_GALLERY -> callback.onImageUriPicked(data?.data)
            REQUEST_CAMERA -> {
                // When started without EXTRA_OUTPUT, the camera puts only a small thumbnail bitmap
                // in the "data" extra.
                val bitmap = data?.extras?.get("data") as? Bitmap
                if (bitmap == null) {
                    callback.showImageSelectorError(IOException("The camera returned no image"))
                    return
                }
                try {
                    // The millisecond time keeps successive photos from overwriting one another in
                    // the cache directory.
                    val file = File(context.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
                    // use closes the stream even when compress throws; 90 is the JPEG quality.
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    callback.onImageSelected(Result(file))
                } catch (e: IOException) {
                    callback.showImageSelectorError(e)
                }
            }
        }
    }
}
