/*
 * Holds typed references to the views of the fragment_intro layout, whose root must be a
 * FrameLayout. Both inflate overloads build the view tree and pass it to bind. bind looks up the
 * background image, logo and info text in that order and either builds the binding or throws with
 * the resource name of the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

/**
 * Typed references to the three required views of fragment_intro.
 */
public final class FragmentIntroBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView infoText;

  private FragmentIntroBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull ImageView logoImage, @NonNull TextView infoText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.logoImage = logoImage;
    this.infoText = infoText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout's own root rather than the parent, so it
    // can be added by hand below and still cast in bind.
    View root = inflater.inflate(R.layout.fragment_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that finds nothing leaves this block with id still holding the id it searched for.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires the given view to be a
      // FrameLayout.
      return new FragmentIntroBinding((FrameLayout) rootView, backgroundImage, logoImage,
          infoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The numeric id is turned into its resource name so the message says which view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
