/*
 * Binds the views of a selection item, a RelativeLayout root with three images and two text views,
 * to typed final fields. Only bind is provided, so the caller inflates the layout and passes its
 * root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

public final class SelectionItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView selectionImage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView nameText;

  private SelectionItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrowImage,
      @NonNull ImageView iconImage, @NonNull ImageView selectionImage,
      @NonNull TextView descriptionText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.arrowImage = arrowImage;
    this.iconImage = iconImage;
    this.selectionImage = selectionImage;
    this.descriptionText = descriptionText;
    this.nameText = nameText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up imageViewArrow, imageViewIcon, imageViewSelection, textViewDescription and
   * textViewName in that order. The first null breaks out of the labeled block with id still
   * holding that ID.
   */
  @NonNull
  public static SelectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewArrow;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.imageViewIcon;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.imageViewSelection;
      ImageView selectionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectionImage == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed; a root that is not a RelativeLayout
      // then throws ClassCastException.
      return new SelectionItemBinding((RelativeLayout) rootView, arrowImage, iconImage,
          selectionImage, descriptionText, nameText);
    }
    // Example: a missing textViewName gives a message ending in ":id/textViewName", thrown as
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
