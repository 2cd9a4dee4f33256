/*
 * Holds typed references to every view of the fragment_renne_ro layout, whose root must be a
 * LinearLayout. inflate builds the view tree and hands its root to bind. bind looks up each view
 * in the alphabetical order of its field name and stops at the first one absent, throwing with
 * that id's resource name, so any instance that exists has all references non-null. The class only
 * holds references and adds no behaviour of its own.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

/** Typed references to the 27 required views of fragment_renne_ro, resolved once in bind. */
public final class FragmentRenneRoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actionButton;

  @NonNull
  public final TextView adviserName;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final LinearLayout borrowerLayout;

  @NonNull
  public final TextView borrowerName;

  @NonNull
  public final LinearLayout chatLayout;

  /**
   * Bound from R.id.renneRoContent, the one field whose name differs from its id.
   */
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView dateText;

  /**
   * Typed as TextView, as are editLoanLayout and tutorialLayout, so the cast in bind fails if the
   * layout declares another view class there.
   */
  @NonNull
  public final TextView deleteLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView editLoanLayout;

  @NonNull
  public final TextView editPhotoTextView;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final TextView loanOfficerName;

  @NonNull
  public final LinearLayout mortgageAdviserLayout;

  @NonNull
  public final TextView phoneText;

  /**
   * A FrameLayout like actionButton; saveButton is the only field typed as Button.
   */
  @NonNull
  public final FrameLayout primaryButton;

  @NonNull
  public final ImageView profileImage;

  /**
   * A ProgressBar; the cast in bind requires that class or a subclass.
   */
  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView propertyAddress;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tutorialLayout;

  @NonNull
  public final TextView unreadCount;

  /**
   * Private, so instances come only from bind after every reference has been found.
   */
  private FragmentRenneRoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout actionButton,
      @NonNull TextView adviserName, @NonNull TextView amountText,
      @NonNull LinearLayout borrowerLayout, @NonNull TextView borrowerName,
      @NonNull LinearLayout chatLayout, @NonNull LinearLayout contentContainer,
      @NonNull TextView dateText, @NonNull TextView deleteLayout,
      @NonNull TextView descriptionText, @NonNull TextView editLoanLayout,
      @NonNull TextView editPhotoTextView, @NonNull TextView emailText,
      @NonNull TextView errorView, @NonNull TextView loanOfficerName,
      @NonNull LinearLayout mortgageAdviserLayout, @NonNull TextView phoneText,
      @NonNull FrameLayout primaryButton, @NonNull ImageView profileImage,
      @NonNull ProgressBar progressView, @NonNull TextView propertyAddress,
      @NonNull Button saveButton, @NonNull TextView statusText, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull TextView tutorialLayout,
      @NonNull TextView unreadCount) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.adviserName = adviserName;
    this.amountText = amountText;
    this.borrowerLayout = borrowerLayout;
    this.borrowerName = borrowerName;
    this.chatLayout = chatLayout;
    this.contentContainer = contentContainer;
    this.dateText = dateText;
    this.deleteLayout = deleteLayout;
    this.descriptionText = descriptionText;
    this.editLoanLayout = editLoanLayout;
    this.editPhotoTextView = editPhotoTextView;
    this.emailText = emailText;
    this.errorView = errorView;
    this.loanOfficerName = loanOfficerName;
    this.mortgageAdviserLayout = mortgageAdviserLayout;
    this.phoneText = phoneText;
    this.primaryButton = primaryButton;
    this.profileImage = profileImage;
    this.progressView = progressView;
    this.propertyAddress = propertyAddress;
    this.saveButton = saveButton;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.tutorialLayout = tutorialLayout;
    this.unreadCount = unreadCount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRenneRoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRenneRoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind casts to
    // LinearLayout; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_renne_ro, parent, false);
    if (attachToParent) {
      // Adds the inflated root as the last child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRenneRoBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves the first missing id for the message.
    missingId: {
      id = R.id.actionButton;
      // The first lookup, so a missing actionButton is the one reported even if other views are
      // also absent.
      FrameLayout actionButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.adviserName;
      TextView adviserName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adviserName == null) {
        break missingId;
      }

      id = R.id.amountText;
      TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.borrowerLayout;
      LinearLayout borrowerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (borrowerLayout == null) {
        break missingId;
      }

      id = R.id.borrowerName;
      TextView borrowerName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (borrowerName == null) {
        break missingId;
      }

      id = R.id.chatLayout;
      LinearLayout chatLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatLayout == null) {
        break missingId;
      }

      // The lookup uses renneRoContent while the result is stored as contentContainer, so a layout
      // change must keep that id.
      id = R.id.renneRoContent;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      TextView deleteLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.editLoanLayout;
      TextView editLoanLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editLoanLayout == null) {
        break missingId;
      }

      id = R.id.editPhotoTextView;
      TextView editPhotoTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editPhotoTextView == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.errorView;
      TextView errorView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loanOfficerName;
      TextView loanOfficerName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanOfficerName == null) {
        break missingId;
      }

      id = R.id.mortgageAdviserLayout;
      LinearLayout mortgageAdviserLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mortgageAdviserLayout == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      FrameLayout primaryButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.propertyAddress;
      TextView propertyAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (propertyAddress == null) {
        break missingId;
      }

      id = R.id.saveButton;
      // A view with this id that is not a Button makes the cast throw ClassCastException rather
      // than the missing-view exception.
      Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tutorialLayout;
      TextView tutorialLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }

      id = R.id.unreadCount;
      TextView unreadCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      // Reached only after all lookups found their views; the arguments follow the constructor's
      // parameter order exactly.
      return new FragmentRenneRoBinding((LinearLayout) rootView, actionButton, adviserName,
          amountText, borrowerLayout, borrowerName, chatLayout, contentContainer, dateText,
          deleteLayout, descriptionText, editLoanLayout, editPhotoTextView, emailText, errorView,
          loanOfficerName, mortgageAdviserLayout, phoneText, primaryButton, profileImage,
          progressView, propertyAddress, saveButton, statusText, subtitleText, titleText,
          tutorialLayout, unreadCount);
    }
    // getResourceName turns the numeric id left by the break into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
