/*
 * Lets a caller set a screen's texts, visibility, enabled and loading state and files; getCtx may
 * return null.
 */
package app.rennero

import android.content.Context
import java.io.File

interface ScreenView {
    fun setTitle(title: String)
    fun setSubtitle(subtitle: String)
    fun setDescription(description: String)
    fun setHint(hint: String)
    fun setVisible(visible: Boolean)
    fun setEnabledState(enabled: Boolean)
    fun showMessage(message: String?)
    fun setLoading(loading: Boolean)
    fun getCtx(): Context?
    fun setImageFile(image: File)
    fun setDocumentFile(image: File)
}
