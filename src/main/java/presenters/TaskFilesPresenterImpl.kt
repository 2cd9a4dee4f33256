/*
 * filter feeds folder ids into a processor that attach subscribes to with a 400 ms debounce. Each
 * id that survives the pause triggers reload, which fetches the folder and drives the view's
 * spinner and error dialog. attach must come before filter, since ids sent with no subscriber are
 * lost.
 */
package presenters

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.PublishProcessor
import io.streamloan.colonialmortgage.R
import repository.LoanRepository
import java.util.concurrent.TimeUnit

/**
 * The adapter filters its rows by the query itself. Once typing pauses, the folder is reloaded
 * from the backend so that a search in a folder that is gone (or a backend that cannot be
 * reached) ends in the error dialog.
 */
class TaskFilesPresenterImpl(private val view: TaskFilesView, private val context: Context?) : TaskFilesPresenter {

    private val disposables = CompositeDisposable()
    private val folderIds = PublishProcessor.create<String>()
    private var request: Disposable? = null

    override fun attach() {
        // Clearing first keeps a repeated attach from subscribing twice.
        disposables.clear()
        disposables.add(
            folderIds.debounce(QUERY_PAUSE_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { folderId -> reload(folderId) }
        )
    }

    override fun detach() {
        // A request that is still running will make no more callbacks once cleared, so its spinner
        // is hidden here.
        if (request?.isDisposed == false) view.setLoading(false)
        disposables.clear()
    }

    override fun filter(query: String?, folderId: String?) {
        if (folderId != null) folderIds.onNext(folderId)
    }

    private fun reload(folderId: String) {
        // remove also disposes the earlier request, so only the latest folder's answer reaches the
        // view.
        request?.let { disposables.remove(it) }
        view.setLoading(true)
        val request = LoanRepository.getRenneRo(folderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.setLoading(false)
            }, { error ->
                view.setLoading(false)
                view.showErrorDialog(context?.getString(R.string.task_files_folder_unavailable) ?: error.message)
            })
        this.request = request
        disposables.add(request)
    }

    companion object {
        private const val QUERY_PAUSE_MS = 400L
    }
}
