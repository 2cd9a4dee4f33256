/*
 * Holds typed references to the views of the fragment_item layout, whose root must be a
 * LinearLayout. The inflate overloads inflate the layout and pass its root to bind. bind finds the
 * item text, item image and status text in turn and either returns a binding with all three set or
 * throws, naming the first view that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

/**
 * Typed references to the three required views of fragment_item.
 */
public final class FragmentItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView statusText;

  private FragmentItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemText,
      @NonNull ImageView itemImage, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.itemText = itemText;
    this.itemImage = itemImage;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither given parent layout params nor attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root itself; it is then attached manually
    // when requested.
    View root = inflater.inflate(R.layout.fragment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup exits this block, and id keeps the value for the error message
    // below.
    missingId: {
      id = R.id.itemText;
      TextView itemText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Every lookup succeeded here; the root cast fails unless the view passed in is a
      // LinearLayout.
      return new FragmentItemBinding((LinearLayout) rootView, itemText, itemImage, statusText);
    }
    // getResourceName converts the id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
