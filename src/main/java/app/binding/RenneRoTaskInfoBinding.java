/*
 * Binds the view_loan_folder_task_info layout, a ConstraintLayout holding three ConstraintLayout
 * containers, many TextViews, one ImageView and one CardView, to typed final fields. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each child by ID, in the
 * same order as the constructor parameters, and either builds the object or throws
 * NullPointerException naming the first ID it could not find. The object only holds references and
 * sets no content.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import io.streamloan.colonialmortgage.R;

public final class RenneRoTaskInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Value view bound from R.id.LOSID; its label is losIdTitle, bound from R.id.LOSIdTitle.
   */
  @NonNull
  public final TextView losId;

  @NonNull
  public final TextView losIdTitle;

  /**
   * The three ConstraintLayout fields are containers found by ID like the text views; the binding
   * does not record which text views sit inside which container.
   */
  @NonNull
  public final ConstraintLayout closingInfoLayout;

  @NonNull
  public final ConstraintLayout loanAmountLayout;

  @NonNull
  public final ConstraintLayout loanInfoLayout;

  /**
   * Most text views come in pairs: a value field and a field with the same name plus Title.
   * loanTitle is the one Title field with no value field to match.
   */
  @NonNull
  public final TextView closingDate;

  @NonNull
  public final TextView closingDateTitle;

  @NonNull
  public final TextView loanAmount;

  @NonNull
  public final TextView loanAmountTitle;

  @NonNull
  public final TextView loanDownpayment;

  @NonNull
  public final TextView loanDownpaymentTitle;

  @NonNull
  public final TextView loanFile;

  @NonNull
  public final TextView loanFileTitle;

  @NonNull
  public final TextView loanInterest;

  @NonNull
  public final TextView loanInterestTitle;

  @NonNull
  public final TextView loanMonthly;

  @NonNull
  public final TextView loanMonthlyTitle;

  @NonNull
  public final TextView loanProduct;

  @NonNull
  public final TextView loanProductTitle;

  @NonNull
  public final TextView loanProperty;

  @NonNull
  public final TextView loanPropertyTitle;

  @NonNull
  public final TextView loanPurpose;

  @NonNull
  public final TextView loanPurposeTitle;

  @NonNull
  public final TextView loanQualify;

  @NonNull
  public final TextView loanQualifyTitle;

  @NonNull
  public final TextView loanSalePrice;

  @NonNull
  public final TextView loanSalePriceTitle;

  @NonNull
  public final TextView loanStatus;

  @NonNull
  public final TextView loanStatusTitle;

  @NonNull
  public final TextView loanTitle;

  @NonNull
  public final TextView loanType;

  @NonNull
  public final TextView loanTypeTitle;

  /**
   * Field names here differ from their IDs: openCardImage comes from R.id.openCard and pagerCard
   * from R.id.pager, so search bind by ID, not by field name.
   */
  @NonNull
  public final ImageView openCardImage;

  @NonNull
  public final CardView pagerCard;

  /**
   * Parameters follow the field declaration order and bind's lookup order. Nearly all are
   * TextView, so two swapped arguments still compile and quietly bind the wrong view; keep the
   * three lists in step when editing.
   */
  private RenneRoTaskInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView losId,
      @NonNull TextView losIdTitle, @NonNull ConstraintLayout closingInfoLayout,
      @NonNull ConstraintLayout loanAmountLayout, @NonNull ConstraintLayout loanInfoLayout,
      @NonNull TextView closingDate, @NonNull TextView closingDateTitle,
      @NonNull TextView loanAmount, @NonNull TextView loanAmountTitle,
      @NonNull TextView loanDownpayment, @NonNull TextView loanDownpaymentTitle,
      @NonNull TextView loanFile, @NonNull TextView loanFileTitle, @NonNull TextView loanInterest,
      @NonNull TextView loanInterestTitle, @NonNull TextView loanMonthly,
      @NonNull TextView loanMonthlyTitle, @NonNull TextView loanProduct,
      @NonNull TextView loanProductTitle, @NonNull TextView loanProperty,
      @NonNull TextView loanPropertyTitle, @NonNull TextView loanPurpose,
      @NonNull TextView loanPurposeTitle, @NonNull TextView loanQualify,
      @NonNull TextView loanQualifyTitle, @NonNull TextView loanSalePrice,
      @NonNull TextView loanSalePriceTitle, @NonNull TextView loanStatus,
      @NonNull TextView loanStatusTitle, @NonNull TextView loanTitle, @NonNull TextView loanType,
      @NonNull TextView loanTypeTitle, @NonNull ImageView openCardImage,
      @NonNull CardView pagerCard) {
    // No checks here, since bind calls this only after all 34 lookups returned a view.
    this.rootView = rootView;
    this.losId = losId;
    this.losIdTitle = losIdTitle;
    this.closingInfoLayout = closingInfoLayout;
    this.loanAmountLayout = loanAmountLayout;
    this.loanInfoLayout = loanInfoLayout;
    this.closingDate = closingDate;
    this.closingDateTitle = closingDateTitle;
    this.loanAmount = loanAmount;
    this.loanAmountTitle = loanAmountTitle;
    this.loanDownpayment = loanDownpayment;
    this.loanDownpaymentTitle = loanDownpaymentTitle;
    this.loanFile = loanFile;
    this.loanFileTitle = loanFileTitle;
    this.loanInterest = loanInterest;
    this.loanInterestTitle = loanInterestTitle;
    this.loanMonthly = loanMonthly;
    this.loanMonthlyTitle = loanMonthlyTitle;
    this.loanProduct = loanProduct;
    this.loanProductTitle = loanProductTitle;
    this.loanProperty = loanProperty;
    this.loanPropertyTitle = loanPropertyTitle;
    this.loanPurpose = loanPurpose;
    this.loanPurposeTitle = loanPurposeTitle;
    this.loanQualify = loanQualify;
    this.loanQualifyTitle = loanQualifyTitle;
    this.loanSalePrice = loanSalePrice;
    this.loanSalePriceTitle = loanSalePriceTitle;
    this.loanStatus = loanStatus;
    this.loanStatusTitle = loanStatusTitle;
    this.loanTitle = loanTitle;
    this.loanType = loanType;
    this.loanTypeTitle = loanTypeTitle;
    this.openCardImage = openCardImage;
    this.pagerCard = pagerCard;
  }

  /**
   * Returns the ConstraintLayout that bind received.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no parent-made layout params until something adds
   * it.
   */
  @NonNull
  public static RenneRoTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenneRoTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment is left to the next step, so root is
    // always the inflated view and never the parent.
    View root = inflater.inflate(R.layout.view_loan_folder_task_info, parent, false);
    // Attaching needs a non-null parent; a null one makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing view throws when the root is already in parent.
    return bind(root);
  }

  /**
   * Performs 34 lookups in a fixed order inside the labeled block. Each null result breaks out
   * with id set to the ID just tried, and the code after the block reports it. Every view is
   * required; none is allowed to be absent.
   */
  @NonNull
  public static RenneRoTaskInfoBinding bind(@NonNull View rootView) {
    // Declared before the block so the failure path can still read the last assigned ID.
    int id;
    missingId: {
      // Each cast assumes the view under the ID has that class; another class throws
      // ClassCastException rather than the missing-view error.
      id = R.id.LOSID;
      TextView losId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (losId == null) {
        break missingId;
      }

      id = R.id.LOSIdTitle;
      TextView losIdTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (losIdTitle == null) {
        break missingId;
      }

      // The three container lookups run between the LOS pair and the closing-date pair, so a
      // missing container is reported before any missing loan text view.
      id = R.id.clClosingInfo;
      ConstraintLayout closingInfoLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (closingInfoLayout == null) {
        break missingId;
      }

      id = R.id.clLoanAmount;
      ConstraintLayout loanAmountLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loanAmountLayout == null) {
        break missingId;
      }

      id = R.id.clLoanInfo;
      ConstraintLayout loanInfoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loanInfoLayout == null) {
        break missingId;
      }

      id = R.id.closingDate;
      TextView closingDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (closingDate == null) {
        break missingId;
      }

      id = R.id.closingDateTitle;
      TextView closingDateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (closingDateTitle == null) {
        break missingId;
      }

      // Example: with loanAmount found but loanAmountTitle absent, the break leaves id at
      // R.id.loanAmountTitle, and the lookups from loanDownpayment onward never run.
      id = R.id.loanAmount;
      TextView loanAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanAmount == null) {
        break missingId;
      }

      id = R.id.loanAmountTitle;
      TextView loanAmountTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanAmountTitle == null) {
        break missingId;
      }

      id = R.id.loanDownpayment;
      TextView loanDownpayment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanDownpayment == null) {
        break missingId;
      }

      id = R.id.loanDownpaymentTitle;
      TextView loanDownpaymentTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanDownpaymentTitle == null) {
        break missingId;
      }

      id = R.id.loanFile;
      TextView loanFile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanFile == null) {
        break missingId;
      }

      id = R.id.loanFileTitle;
      TextView loanFileTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanFileTitle == null) {
        break missingId;
      }

      id = R.id.loanInterest;
      TextView loanInterest = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanInterest == null) {
        break missingId;
      }

      id = R.id.loanInterestTitle;
      TextView loanInterestTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanInterestTitle == null) {
        break missingId;
      }

      id = R.id.loanMonthly;
      TextView loanMonthly = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanMonthly == null) {
        break missingId;
      }

      id = R.id.loanMonthlyTitle;
      TextView loanMonthlyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanMonthlyTitle == null) {
        break missingId;
      }

      id = R.id.loanProduct;
      TextView loanProduct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanProduct == null) {
        break missingId;
      }

      id = R.id.loanProductTitle;
      TextView loanProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanProductTitle == null) {
        break missingId;
      }

      id = R.id.loanProperty;
      TextView loanProperty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanProperty == null) {
        break missingId;
      }

      id = R.id.loanPropertyTitle;
      TextView loanPropertyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanPropertyTitle == null) {
        break missingId;
      }

      id = R.id.loanPurpose;
      TextView loanPurpose = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanPurpose == null) {
        break missingId;
      }

      id = R.id.loanPurposeTitle;
      TextView loanPurposeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanPurposeTitle == null) {
        break missingId;
      }

      id = R.id.loanQualify;
      TextView loanQualify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanQualify == null) {
        break missingId;
      }

      id = R.id.loanQualifyTitle;
      TextView loanQualifyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanQualifyTitle == null) {
        break missingId;
      }

      id = R.id.loanSalePrice;
      TextView loanSalePrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanSalePrice == null) {
        break missingId;
      }

      id = R.id.loanSalePriceTitle;
      TextView loanSalePriceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanSalePriceTitle == null) {
        break missingId;
      }

      id = R.id.loanStatus;
      TextView loanStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanStatus == null) {
        break missingId;
      }

      id = R.id.loanStatusTitle;
      TextView loanStatusTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanStatusTitle == null) {
        break missingId;
      }

      id = R.id.loanTitle;
      TextView loanTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanTitle == null) {
        break missingId;
      }

      id = R.id.loanType;
      TextView loanType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanType == null) {
        break missingId;
      }

      id = R.id.loanTypeTitle;
      TextView loanTypeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanTypeTitle == null) {
        break missingId;
      }

      // Cast to ImageView, not TextView, unlike the lookups before it.
      id = R.id.openCard;
      ImageView openCardImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (openCardImage == null) {
        break missingId;
      }

      // The last lookup; the root is cast only after this one succeeds.
      id = R.id.pager;
      CardView pagerCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (pagerCard == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and only when all 34
      // children were found.
      return new RenneRoTaskInfoBinding((ConstraintLayout) rootView, losId, losIdTitle,
          closingInfoLayout, loanAmountLayout, loanInfoLayout, closingDate, closingDateTitle,
          loanAmount, loanAmountTitle, loanDownpayment, loanDownpaymentTitle, loanFile,
          loanFileTitle, loanInterest, loanInterestTitle, loanMonthly, loanMonthlyTitle,
          loanProduct, loanProductTitle, loanProperty, loanPropertyTitle, loanPurpose,
          loanPurposeTitle, loanQualify, loanQualifyTitle, loanSalePrice, loanSalePriceTitle,
          loanStatus, loanStatusTitle, loanTitle, loanType, loanTypeTitle, openCardImage, pagerCard);
    }
    // getResourceName gives the package:type/entry form, e.g. ending in ":id/loanStatus" when that
    // view is missing. Only the first missing ID appears, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so handlers for a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
