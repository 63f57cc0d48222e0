/*
 * Binds the fragment_kupon layout, whose root is a ConstraintLayout, to typed fields for nine
 * child views. These are two RecyclerViews, an AppBarLayout with a Toolbar and a title TextView, a
 * SwipeRefreshLayout, two ProgressBars and a RelativeLayout named loadingLayout. inflate turns the
 * layout into a view tree and passes it to bind. bind looks up the children in order and
 * constructs the binding only when every one is found.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.dalrolin.xtips.R;

public final class FragmentKuponBinding implements ViewBinding {
  /**
   * Must be a ConstraintLayout, since bind casts the passed root to that type before it is stored
   * here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every field below, this is assigned once in the private constructor and is non-null on
   * any instance, because bind rejects a tree missing any of them.
   */
  @NonNull
  public final RecyclerView RCview;

  @NonNull
  public final RecyclerView RCviewKupon;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after all nine lookups have returned non-null views.
   */
  private FragmentKuponBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView RCview,
      @NonNull RecyclerView RCviewKupon, @NonNull AppBarLayout appBarLayout,
      @NonNull RelativeLayout loadingLayout, @NonNull ProgressBar loadingMore,
      @NonNull TextView pageTitle, @NonNull ProgressBar progressbar,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.RCview = RCview;
    this.RCviewKupon = RCviewKupon;
    this.appBarLayout = appBarLayout;
    this.loadingLayout = loadingLayout;
    this.loadingMore = loadingMore;
    this.pageTitle = pageTitle;
    this.progressbar = progressbar;
    this.swiperefresh = swiperefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Behaves like the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static FragmentKuponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKuponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which bind
    // needs; a non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_kupon, parent, false);
    // Throws NullPointerException when attachToParent is true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKuponBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // id is updated before every lookup, so a break leaves it on the missing view's id. For
    // example, if only toolbar is absent, the first eight lookups succeed and id equals
    // R.id.toolbar when control leaves the block.
    missingId: {
      id = R.id.RCview;
      // The generic result is cast to RecyclerView at this assignment, so a view with this id but
      // another class throws ClassCastException.
      RecyclerView RCview = ViewBindings.findChildViewById(rootView, id);
      if (RCview == null) {
        break missingId;
      }

      id = R.id.RCviewKupon;
      RecyclerView RCviewKupon = ViewBindings.findChildViewById(rootView, id);
      if (RCviewKupon == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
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

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new FragmentKuponBinding((ConstraintLayout) rootView, RCview, RCviewKupon,
          appBarLayout, loadingLayout, loadingMore, pageTitle, progressbar, swiperefresh, toolbar);
    }
    // getResourceName gives the full name of the id, so the exception text identifies which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
