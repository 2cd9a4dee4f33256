/*
 * The class only nests Listener, which reports a chosen borrower together with its folder.
 */
package borrowers

import accounts.User
import models.LoanFolder

class BorrowerActionsDialog {

    interface Listener {
        fun onBorrowerSelected(borrower: User?, renneRo: LoanFolder?)
    }
}
