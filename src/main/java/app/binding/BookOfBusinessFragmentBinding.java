/*
 * Binds the views of the fragment_book_of_business_o_c_new layout to typed, final fields so
 * callers can use them without looking up IDs themselves. Both inflate overloads inflate that
 * layout and hand its root to bind. bind looks up each required child by ID and builds the object
 * through the private constructor, or throws if any one is absent. Once built, the object only
 * holds references; it sets no text, visibility or listeners.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

public final class BookOfBusinessFragmentBinding {
  /**
   * The layout's top-level view, exposed through getRoot; bind stores the same object here and in
   * coordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Not found by ID: bind fills this with the root view itself, cast to CoordinatorLayout, so it
   * and getRoot() return the same object.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ImageView lenderDownArrow;

  @NonNull
  public final LinearLayout lenderNameLayout;

  @NonNull
  public final TextView lenderNameText;

  @NonNull
  public final Guideline guideline;

  /**
   * hasContentLayout and noContentLayout are both always bound; nothing in this class decides
   * which one is visible.
   */
  @NonNull
  public final LinearLayout hasContentLayout;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView emptyTitleImage;

  @NonNull
  public final Button loadProgramsButton;

  @NonNull
  public final RelativeLayout noContentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout sideIndexLayout;

  @NonNull
  public final LinearLayout swActivityBorrowers;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final SwitchMaterial switchMaterial;

  @NonNull
  public final TextView textView68;

  @NonNull
  public final TextView textView70;

  @NonNull
  public final TextView textViewEmptyTitleEnd;

  @NonNull
  public final TextView textViewEmptyTitleStart;

  @NonNull
  public final LinearLayout resetLayout;

  @NonNull
  public final TextView filterTextView;

  @NonNull
  public final TextView resetTextView;

  /**
   * Parameter order differs from field order: filterLayout and resetLayout come right after
   * rootView, ahead of buttonLayout. Because several parameters share a type, a reordered argument
   * in bind would still compile and bind the wrong view, so edits must follow this list.
   */
  private BookOfBusinessFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout filterLayout, @NonNull LinearLayout resetLayout,
      @NonNull LinearLayout buttonLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageView lenderDownArrow, @NonNull TextView lenderNameText,
      @NonNull LinearLayout lenderNameLayout, @NonNull Guideline guideline,
      @NonNull LinearLayout hasContentLayout, @NonNull ImageView arrowImage,
      @NonNull ImageView emptyTitleImage, @NonNull Button loadProgramsButton,
      @NonNull RelativeLayout noContentLayout, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout sideIndexLayout, @NonNull LinearLayout swActivityBorrowers,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull SwitchMaterial switchMaterial,
      @NonNull TextView textView68, @NonNull TextView textView70,
      @NonNull TextView textViewEmptyTitleEnd, @NonNull TextView textViewEmptyTitleStart,
      @NonNull TextView filterTextView, @NonNull TextView resetTextView) {
    // No null checks here, since bind reaches this constructor only after every lookup returned a
    // view.
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.filterLayout = filterLayout;
    this.lenderDownArrow = lenderDownArrow;
    this.lenderNameLayout = lenderNameLayout;
    this.lenderNameText = lenderNameText;
    this.guideline = guideline;
    this.hasContentLayout = hasContentLayout;
    this.arrowImage = arrowImage;
    this.emptyTitleImage = emptyTitleImage;
    this.loadProgramsButton = loadProgramsButton;
    this.noContentLayout = noContentLayout;
    this.recyclerView = recyclerView;
    this.sideIndexLayout = sideIndexLayout;
    this.swActivityBorrowers = swActivityBorrowers;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.switchMaterial = switchMaterial;
    this.textView68 = textView68;
    this.textView70 = textView70;
    this.textViewEmptyTitleEnd = textViewEmptyTitleEnd;
    this.textViewEmptyTitleStart = textViewEmptyTitleStart;
    this.resetLayout = resetLayout;
    this.filterTextView = filterTextView;
    this.resetTextView = resetTextView;
  }

  /**
   * Returns the view that bind received, which is also the value of coordinatorLayout.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent until some container
   * adds it.
   */
  @NonNull
  public static BookOfBusinessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookOfBusinessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false even when attachToParent is true. The parent is still given so the
    // inflater can build fitting layout params, and attaching is left to addView so that the value
    // handed to bind is the inflated root rather than parent.
    View root = inflater.inflate(R.layout.fragment_book_of_business_o_c_new, parent, false);
    // attachToParent true needs a non-null parent; with null, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view is reported only after the root is already in
    // parent.
    return bind(root);
  }

  /**
   * Each required child is looked up by ID in a fixed order inside the labeled block. The first
   * lookup that returns null breaks out of the block, and the code after it turns the ID into a
   * resource name and throws. No lookup is optional, so a layout lacking any one of these IDs
   * makes the whole bind fail.
   */
  @NonNull
  public static BookOfBusinessFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the block so the failure path can read it; each step assigns id before its
    // lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // Each cast assumes the view under that ID has that class; a view of another class throws
      // ClassCastException rather than the missing-view error.
      id = R.id.LLfilter;
      LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.LLreset;
      LinearLayout resetLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (resetLayout == null) {
        break missingId;
      }

      id = R.id.buttonLinearLayout;
      LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // The root is not searched for, only cast. A root of another type throws ClassCastException
      // here, after the first three lookups have already succeeded.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fragmentHomeLenderLenderDownArrowImageView;
      ImageView lenderDownArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lenderDownArrow == null) {
        break missingId;
      }

      id = R.id.fragmentHomeLenderLenderNameTextView;
      TextView lenderNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lenderNameText == null) {
        break missingId;
      }

      id = R.id.fragmentHomeLenderNameLayoutOC;
      LinearLayout lenderNameLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lenderNameLayout == null) {
        break missingId;
      }

      id = R.id.guideline31;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.hasContentLayout;
      LinearLayout hasContentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (hasContentLayout == null) {
        break missingId;
      }

      id = R.id.imageViewArrow;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.imageViewEmptyTitle;
      ImageView emptyTitleImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (emptyTitleImage == null) {
        break missingId;
      }

      id = R.id.loadPrograms;
      Button loadProgramsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loadProgramsButton == null) {
        break missingId;
      }

      id = R.id.noContentLayout;
      RelativeLayout noContentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (noContentLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sideIndexLinearLayout;
      LinearLayout sideIndexLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sideIndexLayout == null) {
        break missingId;
      }

      id = R.id.swActivityBorrowers;
      LinearLayout swActivityBorrowers = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (swActivityBorrowers == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.switchMaterial;
      SwitchMaterial switchMaterial = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (switchMaterial == null) {
        break missingId;
      }

      id = R.id.textView68;
      TextView textView68 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView68 == null) {
        break missingId;
      }

      id = R.id.textView70;
      TextView textView70 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView70 == null) {
        break missingId;
      }

      id = R.id.textViewEmptyTitleEnd;
      TextView textViewEmptyTitleEnd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyTitleEnd == null) {
        break missingId;
      }

      id = R.id.textViewEmptyTitleStart;
      TextView textViewEmptyTitleStart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyTitleStart == null) {
        break missingId;
      }

      id = R.id.tvfilter;
      TextView filterTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterTextView == null) {
        break missingId;
      }

      id = R.id.tvreset;
      TextView resetTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resetTextView == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so rootView and coordinatorLayout end
      // up as the same object.
      return new BookOfBusinessFragmentBinding((CoordinatorLayout) rootView, filterLayout,
          resetLayout, buttonLayout, coordinatorLayout, lenderDownArrow, lenderNameText,
          lenderNameLayout, guideline, hasContentLayout, arrowImage, emptyTitleImage,
          loadProgramsButton, noContentLayout, recyclerView, sideIndexLayout, swActivityBorrowers,
          swipeRefreshLayout, switchMaterial, textView68, textView70, textViewEmptyTitleEnd,
          textViewEmptyTitleStart, filterTextView, resetTextView);
    }
    // Example: with LLfilter present and LLreset absent, the break leaves id at R.id.LLreset, and
    // getResourceName gives a name in package:type/entry form ending in ":id/LLreset". Only the
    // first missing view is reported, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller must catch that type, not a resources exception,
    // to handle a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
