/*
 * Extends BaseView with the events a loan folder list screen must handle, from selection to search
 * queries.
 */
package app.rennero

import models.LoanFolder as LoanFolderEntry
import app.mvp.BaseView

interface LoanListView : BaseView {

    fun onItemSelected(position: Int)

    fun onItemRangeChanged(positionStart: Int, itemCount: Int)

    fun onRenneRoClicked(renneRo: LoanFolderEntry, activityCardInfo: ActivityCard.Info)

    fun onQueryChanged(query: String)

}
