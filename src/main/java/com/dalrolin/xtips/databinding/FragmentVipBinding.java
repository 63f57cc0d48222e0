/*
 * Wraps the fragment_vip layout and keeps a typed reference to each of its twelve child views,
 * among them a RecyclerView, two ProgressBars and a SwipeRefreshLayout. Whichever entry point a
 * caller uses, the layout's top-level view passes through bind. bind resolves all twelve IDs in a
 * fixed order and calls the private constructor only after every one is found. The references are
 * final, so a binding describes one inflated view tree for as long as it exists.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrolin.xtips.R;

public final class FragmentVipBinding implements ViewBinding {
  /**
   * Returned by getRoot; its declared type means the layout's top-level view must be a
   * RelativeLayout or bind fails at its cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView RCviewKupon;

  /**
   * A child found by the ID container, separate from rootView even though both are
   * RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatButton htftBtn;

  @NonNull
  public final LinearLayout ilk;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final AppCompatButton mvipBtn;

  @NonNull
  public final CardView oddsBtn;

  @NonNull
  public final CardView ovunBtn;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final AppCompatButton wonkupon;

  private FragmentVipBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView RCviewKupon,
      @NonNull RelativeLayout container, @NonNull AppCompatButton htftBtn, @NonNull LinearLayout ilk,
      @NonNull RelativeLayout loadingLayout, @NonNull ProgressBar loadingMore,
      @NonNull AppCompatButton mvipBtn, @NonNull CardView oddsBtn, @NonNull CardView ovunBtn,
      @NonNull ProgressBar progressbar, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull AppCompatButton wonkupon) {
    this.rootView = rootView;
    this.RCviewKupon = RCviewKupon;
    this.container = container;
    this.htftBtn = htftBtn;
    this.ilk = ilk;
    this.loadingLayout = loadingLayout;
    this.loadingMore = loadingMore;
    this.mvipBtn = mvipBtn;
    this.oddsBtn = oddsBtn;
    this.ovunBtn = ovunBtn;
    this.progressbar = progressbar;
    this.swiperefresh = swiperefresh;
    this.wonkupon = wonkupon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater is always told not to attach, so it returns the inflated root rather than the
    // parent. The parent, if any, only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_vip, parent, false);
    // Attaching by hand here requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id pointing at the view that
    // failed. Later lookups are skipped, so only one missing view is named per call.
    missingId: {
      id = R.id.RCviewKupon;
      RecyclerView RCviewKupon = ViewBindings.findChildViewById(rootView, id);
      if (RCviewKupon == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.htftBtn;
      AppCompatButton htftBtn = ViewBindings.findChildViewById(rootView, id);
      if (htftBtn == null) {
        break missingId;
      }

      id = R.id.ilk;
      LinearLayout ilk = ViewBindings.findChildViewById(rootView, id);
      if (ilk == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingMore;
      ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, id);
      if (loadingMore == null) {
        break missingId;
      }

      id = R.id.mvipBtn;
      AppCompatButton mvipBtn = ViewBindings.findChildViewById(rootView, id);
      if (mvipBtn == null) {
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

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.wonkupon;
      AppCompatButton wonkupon = ViewBindings.findChildViewById(rootView, id);
      if (wonkupon == null) {
        break missingId;
      }

      // All twelve views were found; the cast to RelativeLayout throws ClassCastException if bind
      // was given a root of another type.
      return new FragmentVipBinding((RelativeLayout) rootView, RCviewKupon, container, htftBtn, ilk,
          loadingLayout, loadingMore, mvipBtn, oddsBtn, ovunBtn, progressbar, swiperefresh,
          wonkupon);
    }
    // For example, with RCviewKupon, container and htftBtn found but ilk absent, the break occurs
    // with id equal to R.id.ilk, whose resource name then goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
