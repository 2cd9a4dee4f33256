/*
 * Binds the views of the fragment_origination_borrower_dialog layout, whose root is a
 * ConstraintLayout, to typed final fields. The inflate overloads inflate that layout and pass the
 * root to bind. bind builds the object only if every required child is found, and otherwise throws
 * naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

public final class OriginationBorrowerDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView borrowerNameText;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final RecyclerView processRecycler;

  private OriginationBorrowerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView borrowerNameText, @NonNull AppCompatImageView closeButton,
      @NonNull ConstraintLayout headerLayout, @NonNull RecyclerView processRecycler) {
    this.rootView = rootView;
    this.borrowerNameText = borrowerNameText;
    this.closeButton = closeButton;
    this.headerLayout = headerLayout;
    this.processRecycler = processRecycler;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OriginationBorrowerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OriginationBorrowerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: the parent only supplies layout params, and addView does the
    // attaching, so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.fragment_origination_borrower_dialog, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up borrowerName, btnClose, clHeader and process in that order; the first null breaks out
   * of the labeled block with id still set to that view's ID.
   */
  @NonNull
  public static OriginationBorrowerDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.borrowerName;
      AppCompatTextView borrowerNameText =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (borrowerNameText == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.clHeader;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.process;
      RecyclerView processRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (processRecycler == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException only when every child is present.
      return new OriginationBorrowerDialogBinding((ConstraintLayout) rootView, borrowerNameText,
          closeButton, headerLayout, processRecycler);
    }
    // Example: if btnClose is absent, the message ends with ":id/btnClose", and clHeader and
    // process are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
