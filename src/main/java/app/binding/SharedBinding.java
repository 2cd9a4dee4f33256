/*
 * Binds the fragment_task_result layout to a typed holder for its root and two buttons. Callers
 * either inflate the layout, optionally adding it to a parent, or bind a view that is already
 * inflated. Both paths end in bind, which looks up each required child by ID and throws if one is
 * absent, so a returned binding never holds a null button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

/**
 * Typed references to the two required views of fragment_task_result, the task result dialog.
 */
public final class SharedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  private SharedBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets that parent's layout params, but false keeps the
    // inflater from attaching it; attaching happens only in the next step, and only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_task_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits with id still holding the lookup that failed. For example, if
    // confirmButton is found but cancelButton is not, the exception names cancelButton.
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root view must be a LinearLayout, since any other type fails this cast.
      return new SharedBinding((LinearLayout) rootView, confirmButton, cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
