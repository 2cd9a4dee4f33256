/*
 * Subclasses add their subscriptions to disposables and call showProgress and hideProgress around
 * their work; onDestroy clears the subscriptions.
 */
package fragments;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.streamloan.colonialmortgage.R;

/** Base of the app's fragments: their subscriptions, and the progress dialog. */
public class BaseFragment extends Fragment {
    protected CompositeDisposable disposables = new CompositeDisposable();
    protected ProgressDialog progressDialog;

    public void showProgress() {
        // Skips creating a new dialog while one is already showing, so repeated calls never stack
        // dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading), true);
        }
    }

    public void hideProgress() {
        // Calling this when nothing is showing does nothing, and the reference is kept for the
        // next showProgress check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super, so pending callbacks stop before the fragment is torn down; clear
        // leaves the container reusable.
        disposables.clear();
        super.onDestroy();
    }
}
