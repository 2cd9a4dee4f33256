/*
 * What the task files presenter drives: the spinner, the error dialog and links.
 */
package presenters

interface TaskFilesView {
    fun setLoading(flag: Boolean)
    fun showErrorDialog(message: String?)
    fun openLink(link: String?)
}
