/*
 * Binds the fragment_won layout, whose top-level view is a ConstraintLayout, to six typed child
 * references: two RecyclerViews, a RelativeLayout, two ProgressBars and a SwipeRefreshLayout. Both
 * inflate methods hand the inflated root to bind, which checks each of the six IDs and constructs
 * the binding only when all of them resolve.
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

public final class FragmentWonBinding implements ViewBinding {
  /**
   * bind casts the received view to ConstraintLayout, so the layout's top-level view must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * RCview and RCviewKupon are two distinct RecyclerViews, each found by its own ID.
   */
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

  private FragmentWonBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView RCview,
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
  public static FragmentWonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root, which is what bind needs; the
    // optional parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_won, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWonBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id tracks the ID being looked up, so after a break it identifies the missing view. A miss
    // ends the search, so only the first absent view of the six is reported.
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

      // Only reached with all six views found; a root that is not a ConstraintLayout makes the
      // cast throw ClassCastException.
      return new FragmentWonBinding((ConstraintLayout) rootView, RCview, RCviewKupon, loadingLayout,
          loadingMore, progressbar, swiperefresh);
    }
    // If RCview is missing, the first check breaks with id equal to R.id.RCview, and its resource
    // name, not the number, appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
