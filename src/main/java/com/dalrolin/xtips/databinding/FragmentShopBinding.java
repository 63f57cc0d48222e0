/*
 * Gives typed references to the views of the fragment_shop layout so callers need no lookups of
 * their own. Both inflate methods end in bind, which finds eleven child views by ID and builds the
 * object only when all are present; an already inflated view can also go to bind directly. The
 * root and the eleven references are set once in the private constructor and never change. A
 * missing child makes bind throw rather than return a partial object.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrolin.xtips.R;

public final class FragmentShopBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the view it receives to RelativeLayout, so the
   * layout's top-level view must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout altbar1;

  @NonNull
  public final CardView buyDiamondBtn;

  @NonNull
  public final LinearLayout featuresLayout2;

  @NonNull
  public final AppCompatButton htftBtn;

  @NonNull
  public final LinearLayout ikincialan;

  @NonNull
  public final LinearLayout ilksatir;

  @NonNull
  public final CardView oddsBtn;

  @NonNull
  public final CardView ovunBtn;

  @NonNull
  public final AppCompatButton packet1btn;

  @NonNull
  public final AppCompatButton packet2btn;

  @NonNull
  public final AppCompatButton platBtn;

  private FragmentShopBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout altbar1,
      @NonNull CardView buyDiamondBtn, @NonNull LinearLayout featuresLayout2,
      @NonNull AppCompatButton htftBtn, @NonNull LinearLayout ikincialan,
      @NonNull LinearLayout ilksatir, @NonNull CardView oddsBtn, @NonNull CardView ovunBtn,
      @NonNull AppCompatButton packet1btn, @NonNull AppCompatButton packet2btn,
      @NonNull AppCompatButton platBtn) {
    this.rootView = rootView;
    this.altbar1 = altbar1;
    this.buyDiamondBtn = buyDiamondBtn;
    this.featuresLayout2 = featuresLayout2;
    this.htftBtn = htftBtn;
    this.ikincialan = ikincialan;
    this.ilksatir = ilksatir;
    this.oddsBtn = oddsBtn;
    this.ovunBtn = ovunBtn;
    this.packet1btn = packet1btn;
    this.packet2btn = packet2btn;
    this.platBtn = platBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters. Attaching is done by addView below so
    // root stays the inflated view, not the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.fragment_shop, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found. Lookups
    // stop at the first miss, so only the first absent view is reported.
    missingId: {
      id = R.id.altbar1;
      LinearLayout altbar1 = ViewBindings.findChildViewById(rootView, id);
      if (altbar1 == null) {
        break missingId;
      }

      id = R.id.buyDiamondBtn;
      CardView buyDiamondBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyDiamondBtn == null) {
        break missingId;
      }

      id = R.id.featuresLayout2;
      LinearLayout featuresLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (featuresLayout2 == null) {
        break missingId;
      }

      id = R.id.htftBtn;
      AppCompatButton htftBtn = ViewBindings.findChildViewById(rootView, id);
      if (htftBtn == null) {
        break missingId;
      }

      id = R.id.ikincialan;
      LinearLayout ikincialan = ViewBindings.findChildViewById(rootView, id);
      if (ikincialan == null) {
        break missingId;
      }

      id = R.id.ilksatir;
      LinearLayout ilksatir = ViewBindings.findChildViewById(rootView, id);
      if (ilksatir == null) {
        break missingId;
      }

      id = R.id.oddsBtn;
      CardView oddsBtn = ViewBindings.findChildViewById(rootView, id);
      if (oddsBtn == null) {
        break missingId;
      }

      id = R.id.ovunBtn;
      CardView ovunBtn = ViewBindings.findChildViewById(rootView, id);
      if (ovunBtn == null) {
        break missingId;
      }

      id = R.id.packet1btn;
      AppCompatButton packet1btn = ViewBindings.findChildViewById(rootView, id);
      if (packet1btn == null) {
        break missingId;
      }

      id = R.id.packet2btn;
      AppCompatButton packet2btn = ViewBindings.findChildViewById(rootView, id);
      if (packet2btn == null) {
        break missingId;
      }

      id = R.id.platBtn;
      AppCompatButton platBtn = ViewBindings.findChildViewById(rootView, id);
      if (platBtn == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; a rootView that is not a RelativeLayout
      // makes this cast throw ClassCastException.
      return new FragmentShopBinding((RelativeLayout) rootView, altbar1, buyDiamondBtn,
          featuresLayout2, htftBtn, ikincialan, ilksatir, oddsBtn, ovunBtn, packet1btn, packet2btn,
          platBtn);
    }
    // If altbar1 is found but buyDiamondBtn is not, id is R.id.buyDiamondBtn at the break, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
