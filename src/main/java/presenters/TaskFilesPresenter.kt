/*
 * The calls a task files screen makes on its presenter.
 */
package presenters

interface TaskFilesPresenter {
    fun attach()
    fun detach()
    fun filter(query: String?, folderId: String?)
}
