/*
 * Collects the profile screen's RelativeLayout root and 29 descendant views (text views, cards,
 * linear layouts and two image views) into one object. Its public final fields are filled once, in
 * the private constructor. inflate builds the tree from the profile layout and hands it to bind.
 * bind looks up each view by id in a fixed order, keeps the current id in a local, and throws at
 * the first absence, so it returns a binding only when every field is non-null. Callers may skip
 * inflate and call bind on a tree they already hold, provided its root is a RelativeLayout.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalrolin.xtips.R;

/**
 * ViewBinding only requires getRoot, which lets code that handles any binding reach the root view.
 */
public final class ProfileFragmentBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, whose return type is narrowed to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adsoyad;

  @NonNull
  public final TextView credit;

  @NonNull
  public final LinearLayout ikincialan;

  /**
   * logOutButton is declared as a TextView, not a Button, so the view with this id in the layout
   * must be a TextView or a subclass of one.
   */
  @NonNull
  public final TextView logOutButton;

  @NonNull
  public final LinearLayout ovunsatinal;

  @NonNull
  public final CardView pasifvip;

  @NonNull
  public final CardView pasifvip1;

  /**
   * purchaseHistoryLabel, purchaseHistoryLabelodds and purchaseHistoryLabels are CardViews, while
   * purchaseHistoryLabel1 and purchaseHistoryLabelpasif are TextViews. These field types decide
   * which view class bind accepts for each id.
   */
  @NonNull
  public final CardView purchaseHistoryLabel;

  @NonNull
  public final TextView purchaseHistoryLabel1;

  @NonNull
  public final TextView purchaseHistoryLabel1odds;

  @NonNull
  public final TextView purchaseHistoryLabel1oddspasif;

  @NonNull
  public final CardView purchaseHistoryLabelodds;

  @NonNull
  public final TextView purchaseHistoryLabelpasif;

  @NonNull
  public final CardView purchaseHistoryLabels;

  @NonNull
  public final TextView substartdate;

  @NonNull
  public final TextView substartdateodds;

  @NonNull
  public final TextView surnameText;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvSku;

  @NonNull
  public final TextView tvSkuodds;

  @NonNull
  public final TextView tvSubscriptionEndDate;

  @NonNull
  public final TextView tvSubscriptionEndDateodds;

  @NonNull
  public final TextView userEmailText;

  @NonNull
  public final CardView userInfoCard;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final CardView userProfileCard;

  @NonNull
  public final TextView userProfileName;

  /**
   * This field is typed as ShapeableImageView rather than ImageView, so a plain ImageView with
   * this id fails the lookup in bind. userStatusPicture below accepts any ImageView.
   */
  @NonNull
  public final ShapeableImageView userProfilePicture;

  @NonNull
  public final ImageView userStatusPicture;

  /**
   * Only bind calls this constructor, and only after all 29 lookups have succeeded. The argument
   * order must match the parameter list. Many neighbouring parameters are TextViews, so swapping
   * two arguments still compiles but stores each view in the other's field.
   */
  private ProfileFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView adsoyad,
      @NonNull TextView credit, @NonNull LinearLayout ikincialan, @NonNull TextView logOutButton,
      @NonNull LinearLayout ovunsatinal, @NonNull CardView pasifvip, @NonNull CardView pasifvip1,
      @NonNull CardView purchaseHistoryLabel,
      @NonNull TextView purchaseHistoryLabel1, @NonNull TextView purchaseHistoryLabel1odds,
      @NonNull TextView purchaseHistoryLabel1oddspasif, @NonNull CardView purchaseHistoryLabelodds,
      @NonNull TextView purchaseHistoryLabelpasif, @NonNull CardView purchaseHistoryLabels,
      @NonNull TextView substartdate, @NonNull TextView substartdateodds,
      @NonNull TextView surnameText, @NonNull TextView tvCredits, @NonNull TextView tvSku,
      @NonNull TextView tvSkuodds, @NonNull TextView tvSubscriptionEndDate,
      @NonNull TextView tvSubscriptionEndDateodds, @NonNull TextView userEmailText,
      @NonNull CardView userInfoCard, @NonNull TextView userNameText,
      @NonNull CardView userProfileCard, @NonNull TextView userProfileName,
      @NonNull ShapeableImageView userProfilePicture, @NonNull ImageView userStatusPicture) {
    this.rootView = rootView;
    this.adsoyad = adsoyad;
    this.credit = credit;
    this.ikincialan = ikincialan;
    this.logOutButton = logOutButton;
    this.ovunsatinal = ovunsatinal;
    this.pasifvip = pasifvip;
    this.pasifvip1 = pasifvip1;
    this.purchaseHistoryLabel = purchaseHistoryLabel;
    this.purchaseHistoryLabel1 = purchaseHistoryLabel1;
    this.purchaseHistoryLabel1odds = purchaseHistoryLabel1odds;
    this.purchaseHistoryLabel1oddspasif = purchaseHistoryLabel1oddspasif;
    this.purchaseHistoryLabelodds = purchaseHistoryLabelodds;
    this.purchaseHistoryLabelpasif = purchaseHistoryLabelpasif;
    this.purchaseHistoryLabels = purchaseHistoryLabels;
    this.substartdate = substartdate;
    this.substartdateodds = substartdateodds;
    this.surnameText = surnameText;
    this.tvCredits = tvCredits;
    this.tvSku = tvSku;
    this.tvSkuodds = tvSkuodds;
    this.tvSubscriptionEndDate = tvSubscriptionEndDate;
    this.tvSubscriptionEndDateodds = tvSubscriptionEndDateodds;
    this.userEmailText = userEmailText;
    this.userInfoCard = userInfoCard;
    this.userNameText = userNameText;
    this.userProfileCard = userProfileCard;
    this.userProfileName = userProfileName;
    this.userProfilePicture = userProfilePicture;
    this.userStatusPicture = userStatusPicture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent and does not attach. The root gets no layout params from a
    // container, and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching. parent is passed only so the root's
    // layout params come from it. The addView below does the attaching and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.profile_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // addView has already run at this point. If bind throws because an id is missing, the partly
    // usable tree remains attached to parent.
    return bind(root);
  }

  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first view that was not found.
    int id;
    // Lookups follow the alphabetical order of the id names, and only the first missing one is
    // reported. For example, with credit and tvSku both absent, the block is left at credit, id
    // holds R.id.credit, and tvSku is never looked up.
    missingId: {
      id = R.id.adsoyad;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view with this id that is not a TextView raises ClassCastException instead
      // of reaching the null check.
      TextView adsoyad = ViewBindings.findChildViewById(rootView, id);
      if (adsoyad == null) {
        break missingId;
      }

      id = R.id.credit;
      TextView credit = ViewBindings.findChildViewById(rootView, id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.ikincialan;
      LinearLayout ikincialan = ViewBindings.findChildViewById(rootView, id);
      if (ikincialan == null) {
        break missingId;
      }

      id = R.id.logOutButton;
      TextView logOutButton = ViewBindings.findChildViewById(rootView, id);
      if (logOutButton == null) {
        break missingId;
      }

      id = R.id.ovunsatinal;
      LinearLayout ovunsatinal = ViewBindings.findChildViewById(rootView, id);
      if (ovunsatinal == null) {
        break missingId;
      }

      id = R.id.pasifvip;
      // pasifvip and pasifvip1 are separate ids, each checked on its own. The layout must contain
      // both cards for a binding to be returned.
      CardView pasifvip = ViewBindings.findChildViewById(rootView, id);
      if (pasifvip == null) {
        break missingId;
      }

      id = R.id.pasifvip1;
      CardView pasifvip1 = ViewBindings.findChildViewById(rootView, id);
      if (pasifvip1 == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryLabel;
      CardView purchaseHistoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLabel == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryLabel1;
      TextView purchaseHistoryLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLabel1 == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryLabel1odds;
      TextView purchaseHistoryLabel1odds = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLabel1odds == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryLabel1oddspasif;
      TextView purchaseHistoryLabel1oddspasif = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLabel1oddspasif == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryLabelodds;
      CardView purchaseHistoryLabelodds = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLabelodds == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryLabelpasif;
      TextView purchaseHistoryLabelpasif = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLabelpasif == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryLabels;
      CardView purchaseHistoryLabels = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLabels == null) {
        break missingId;
      }

      id = R.id.substartdate;
      TextView substartdate = ViewBindings.findChildViewById(rootView, id);
      if (substartdate == null) {
        break missingId;
      }

      id = R.id.substartdateodds;
      TextView substartdateodds = ViewBindings.findChildViewById(rootView, id);
      if (substartdateodds == null) {
        break missingId;
      }

      id = R.id.surnameText;
      TextView surnameText = ViewBindings.findChildViewById(rootView, id);
      if (surnameText == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvSku;
      TextView tvSku = ViewBindings.findChildViewById(rootView, id);
      if (tvSku == null) {
        break missingId;
      }

      id = R.id.tvSkuodds;
      TextView tvSkuodds = ViewBindings.findChildViewById(rootView, id);
      if (tvSkuodds == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionEndDate;
      TextView tvSubscriptionEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionEndDate == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionEndDateodds;
      TextView tvSubscriptionEndDateodds = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionEndDateodds == null) {
        break missingId;
      }

      id = R.id.userEmailText;
      TextView userEmailText = ViewBindings.findChildViewById(rootView, id);
      if (userEmailText == null) {
        break missingId;
      }

      id = R.id.userInfoCard;
      CardView userInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (userInfoCard == null) {
        break missingId;
      }

      id = R.id.userNameText;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.userProfileCard;
      CardView userProfileCard = ViewBindings.findChildViewById(rootView, id);
      if (userProfileCard == null) {
        break missingId;
      }

      id = R.id.userProfileName;
      TextView userProfileName = ViewBindings.findChildViewById(rootView, id);
      if (userProfileName == null) {
        break missingId;
      }

      id = R.id.userProfilePicture;
      // Because of the generic cast at this assignment, a view with this id that is only an
      // ImageView fails here with ClassCastException rather than with the missing-view message.
      ShapeableImageView userProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePicture == null) {
        break missingId;
      }

      id = R.id.userStatusPicture;
      ImageView userStatusPicture = ViewBindings.findChildViewById(rootView, id);
      if (userStatusPicture == null) {
        break missingId;
      }

      // The root is cast only after all children have been found. A tree that has every id but a
      // root other than a RelativeLayout therefore fails here with ClassCastException, not with
      // the missing-view message.
      return new ProfileFragmentBinding((RelativeLayout) rootView, adsoyad, credit, ikincialan,
          logOutButton, ovunsatinal, pasifvip, pasifvip1, purchaseHistoryLabel,
          purchaseHistoryLabel1, purchaseHistoryLabel1odds, purchaseHistoryLabel1oddspasif,
          purchaseHistoryLabelodds,
          purchaseHistoryLabelpasif, purchaseHistoryLabels, substartdate, substartdateodds,
          surnameText, tvCredits, tvSku, tvSkuodds, tvSubscriptionEndDate,
          tvSubscriptionEndDateodds, userEmailText, userInfoCard, userNameText, userProfileCard,
          userProfileName, userProfilePicture, userStatusPicture);
    }
    // id still holds the value from the failing lookup. getResourceName expands it into the
    // package-qualified resource name used in the message, which in the example above ends in
    // id/credit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
