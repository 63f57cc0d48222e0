/*
 * Maps the item_eski layout, whose top-level view is a RelativeLayout, onto sixteen typed
 * references: four RelativeLayouts, ten TextViews and two ImageViews. Either inflate method or a
 * direct call to bind may be the entry point, but only bind creates an instance. It does so only
 * after finding every one of the sixteen views. All references are final and assigned once, so a
 * binding stays tied to the view tree it was built from.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrolin.xtips.R;

public final class ItemEskiBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout, so the top-level view of item_eski must be one;
   * getRoot hands back this same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buyLy;

  @NonNull
  public final TextView date;

  /**
   * date and datee are separate TextViews found by separate IDs, R.id.date and R.id.datee.
   */
  @NonNull
  public final TextView datee;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView leagueName;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView ratioText;

  /**
   * Looked up by R.id.result_img; the field name differs from the ID name, so searching the layout
   * for resultImg will not find it.
   */
  @NonNull
  public final ImageView resultImg;

  @NonNull
  public final RelativeLayout scoreLy;

  @NonNull
  public final RelativeLayout scoreLya;

  @NonNull
  public final TextView teamOne;

  @NonNull
  public final TextView teamOneScore;

  @NonNull
  public final TextView teamTwo;

  @NonNull
  public final TextView teamTwoScore;

  /**
   * Private; bind calls it only once every one of the sixteen lookups has returned a view, which
   * is why each parameter can be marked non-null.
   */
  private ItemEskiBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout buyLy,
      @NonNull TextView date, @NonNull TextView datee, @NonNull ImageView flagImage,
      @NonNull RelativeLayout footer, @NonNull TextView infoText, @NonNull TextView leagueName,
      @NonNull TextView priceText, @NonNull TextView ratioText, @NonNull ImageView resultImg,
      @NonNull RelativeLayout scoreLy, @NonNull RelativeLayout scoreLya, @NonNull TextView teamOne,
      @NonNull TextView teamOneScore, @NonNull TextView teamTwo, @NonNull TextView teamTwoScore) {
    this.rootView = rootView;
    this.buyLy = buyLy;
    this.date = date;
    this.datee = datee;
    this.flagImage = flagImage;
    this.footer = footer;
    this.infoText = infoText;
    this.leagueName = leagueName;
    this.priceText = priceText;
    this.ratioText = ratioText;
    this.resultImg = resultImg;
    this.scoreLy = scoreLy;
    this.scoreLya = scoreLya;
    this.teamOne = teamOne;
    this.teamOneScore = teamOneScore;
    this.teamTwo = teamTwo;
    this.teamTwoScore = teamTwoScore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEskiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEskiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false, so inflate returns the item root itself. A given
    // parent only shapes its layout parameters, and whether the root is added to it is decided by
    // the check below.
    View root = inflater.inflate(R.layout.item_eski, parent, false);
    // addView is called on parent without a null check, so attachToParent true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEskiBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Every lookup writes its ID to id before searching, so a break leaves id on the view that was
    // not found. The search stops there, so at most one missing ID is reported even if more views
    // are absent.
    missingId: {
      id = R.id.buyLy;
      RelativeLayout buyLy = ViewBindings.findChildViewById(rootView, id);
      if (buyLy == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.datee;
      TextView datee = ViewBindings.findChildViewById(rootView, id);
      if (datee == null) {
        break missingId;
      }

      id = R.id.flagImage;
      ImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.leagueName;
      TextView leagueName = ViewBindings.findChildViewById(rootView, id);
      if (leagueName == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.ratioText;
      TextView ratioText = ViewBindings.findChildViewById(rootView, id);
      if (ratioText == null) {
        break missingId;
      }

      id = R.id.result_img;
      ImageView resultImg = ViewBindings.findChildViewById(rootView, id);
      if (resultImg == null) {
        break missingId;
      }

      id = R.id.scoreLy;
      RelativeLayout scoreLy = ViewBindings.findChildViewById(rootView, id);
      if (scoreLy == null) {
        break missingId;
      }

      id = R.id.scoreLya;
      RelativeLayout scoreLya = ViewBindings.findChildViewById(rootView, id);
      if (scoreLya == null) {
        break missingId;
      }

      id = R.id.teamOne;
      TextView teamOne = ViewBindings.findChildViewById(rootView, id);
      if (teamOne == null) {
        break missingId;
      }

      id = R.id.teamOneScore;
      TextView teamOneScore = ViewBindings.findChildViewById(rootView, id);
      if (teamOneScore == null) {
        break missingId;
      }

      id = R.id.teamTwo;
      TextView teamTwo = ViewBindings.findChildViewById(rootView, id);
      if (teamTwo == null) {
        break missingId;
      }

      id = R.id.teamTwoScore;
      TextView teamTwoScore = ViewBindings.findChildViewById(rootView, id);
      if (teamTwoScore == null) {
        break missingId;
      }

      // Reached with all sixteen views found; a rootView that is not a RelativeLayout makes this
      // cast throw ClassCastException.
      return new ItemEskiBinding((RelativeLayout) rootView, buyLy, date, datee, flagImage, footer,
          infoText, leagueName, priceText, ratioText, resultImg, scoreLy, scoreLya, teamOne,
          teamOneScore, teamTwo, teamTwoScore);
    }
    // Worked case: buyLy, date and datee are found but flagImage is missing. The break happens
    // with id equal to R.id.flagImage, and the message names the resource for flagImage rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
