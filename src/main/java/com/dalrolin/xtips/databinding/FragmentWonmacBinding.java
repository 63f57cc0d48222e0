/*
 * Holds typed references to the six child views of the fragment_wonmac layout, whose top-level
 * view is a ConstraintLayout. The two inflate methods differ only in whether a parent is given and
 * whether the root is added to it. Both pass the root to bind, which alone calls the private
 * constructor and does so only once every lookup has succeeded.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrolin.xtips.R;

public final class FragmentWonmacBinding implements ViewBinding {
  /**
   * bind casts the received view to ConstraintLayout, so the top-level view of fragment_wonmac
   * must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView RCview;

  @NonNull
  public final RecyclerView RCviewKupon;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentWonmacBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView RCview,
      @NonNull RecyclerView RCviewKupon, @NonNull RelativeLayout loadingLayout,
      @NonNull ProgressBar loadingMore, @NonNull ProgressBar progressbar,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.RCview = RCview;
    this.RCviewKupon = RCviewKupon;
    this.loadingLayout = loadingLayout;
    this.loadingMore = loadingMore;
    this.progressbar = progressbar;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWonmacBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWonmacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the inflated root itself; the parent only
    // helps build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_wonmac, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWonmacBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Before each lookup id takes that view's ID. A null result breaks out at once, leaving id on
    // the first missing view and skipping the checks after it.
    missingId: {
      id = R.id.RCview;
      RecyclerView RCview = ViewBindings.findChildViewById(rootView, id);
      if (RCview == null) {
        break missingId;
      }

      id = R.id.RCviewKupon;
      RecyclerView RCviewKupon = ViewBindings.findChildViewById(rootView, id);
      if (RCviewKupon == null) {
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

      // All six views exist; the cast throws ClassCastException if rootView is not a
      // ConstraintLayout.
      return new FragmentWonmacBinding((ConstraintLayout) rootView, RCview, RCviewKupon,
          loadingLayout, loadingMore, progressbar, swiperefresh);
    }
    // With loadingLayout present but loadingMore absent, the break happens with id equal to
    // R.id.loadingMore, and the message carries that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
