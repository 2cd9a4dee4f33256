/*
 * Binds the task_files layout to a typed holder for its root, spinner, warning text and recycler.
 * The inflate overloads create the layout and may add it to a parent, then hand it to bind, as a
 * caller with an existing view would. bind resolves each required child in a fixed order and
 * throws on the first one that is absent, so every field of a returned binding is set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

/**
 * Typed references to the three required views of task_files: the borrower spinner, the
 * pending-issue warning and the task list.
 */
public final class TaskFilesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner borrowerSpinner;

  @NonNull
  public final TextView warningView;

  @NonNull
  public final RecyclerView filesRecycler;

  private TaskFilesBinding(@NonNull LinearLayout rootView, @NonNull Spinner borrowerSpinner,
      @NonNull TextView warningView, @NonNull RecyclerView filesRecycler) {
    this.rootView = rootView;
    this.borrowerSpinner = borrowerSpinner;
    this.warningView = warningView;
    this.filesRecycler = filesRecycler;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, while attachment is left to the explicit
    // addView below, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.task_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFilesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run spinner, warning, recycler, and a break leaves id at the one that failed. If the
    // spinner and warning resolve but the recycler does not, the message reports filesRecycler,
    // and no binding is built.
    missingId: {
      id = R.id.borrowerSpinner;
      Spinner borrowerSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (borrowerSpinner == null) {
        break missingId;
      }

      id = R.id.warningView;
      TextView warningView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      id = R.id.filesRecycler;
      RecyclerView filesRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filesRecycler == null) {
        break missingId;
      }

      // This cast requires the root to be a LinearLayout.
      return new TaskFilesBinding((LinearLayout) rootView, borrowerSpinner, warningView,
          filesRecycler);
    }
    // getResourceName turns the numeric ID into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
