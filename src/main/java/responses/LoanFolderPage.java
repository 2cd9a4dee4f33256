/*
 * Paging data for a loan-folder list reply; Gson fills lastPage from JSON.
 */
package responses;

public class LoanFolderPage {
    private boolean lastPage;

    public boolean isLastPage() {
        return lastPage;
    }
}
