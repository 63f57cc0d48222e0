/*
 * Holds the same eight views, with the same types and names, as FragmentPaidBinding, but inflates
 * them from the fragment_paidkupon layout. inflate builds the tree and calls bind. bind resolves
 * each child id in turn and creates the instance only when all are present; otherwise it throws an
 * exception naming the first missing id.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrolin.xtips.R;

public final class FragmentPaidkuponBinding implements ViewBinding {
  /**
   * Stored only after bind's cast succeeds, so the fragment_paidkupon root element has to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and the following fields are final and non-null, since the only constructor runs after
   * every lookup has returned a view.
   */
  @NonNull
  public final RecyclerView RCviewPaid;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressBar loadingMorePaid;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SwipeRefreshLayout swiperefreshpaid;

  /**
   * Private, leaving bind as the single path that creates an instance.
   */
  private FragmentPaidkuponBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView RCviewPaid, @NonNull ImageView emptyImage,
      @NonNull RelativeLayout emptyLayout, @NonNull TextView emptyText,
      @NonNull RelativeLayout loadingLayout, @NonNull ProgressBar loadingMorePaid,
      @NonNull ProgressBar progressbar, @NonNull SwipeRefreshLayout swiperefreshpaid) {
    this.rootView = rootView;
    this.RCviewPaid = RCviewPaid;
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.loadingLayout = loadingLayout;
    this.loadingMorePaid = loadingMorePaid;
    this.progressbar = progressbar;
    this.swiperefreshpaid = swiperefreshpaid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument overload with a null parent and attachToParent false.
   */
  @NonNull
  public static FragmentPaidkuponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaidkuponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps inflate returning the layout root rather than the parent, which is
    // the view bind must receive.
    View root = inflater.inflate(R.layout.fragment_paidkupon, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaidkuponBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // Because id is written before each lookup, a break exits with the id of the first view not
    // found. If loadingMorePaid is missing, five lookups succeed and id equals
    // R.id.loadingMorePaid.
    missingId: {
      id = R.id.RCviewPaid;
      // Assigning the lookup result to RecyclerView casts it, so a matching id on a different view
      // class throws ClassCastException.
      RecyclerView RCviewPaid = ViewBindings.findChildViewById(rootView, id);
      if (RCviewPaid == null) {
        break missingId;
      }

      id = R.id.emptyImage;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingMorePaid;
      ProgressBar loadingMorePaid = ViewBindings.findChildViewById(rootView, id);
      if (loadingMorePaid == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.swiperefreshpaid;
      SwipeRefreshLayout swiperefreshpaid = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshpaid == null) {
        break missingId;
      }

      // Runs only when no lookup broke out; the root must be a ConstraintLayout or this cast
      // throws.
      return new FragmentPaidkuponBinding((ConstraintLayout) rootView, RCviewPaid, emptyImage,
          emptyLayout, emptyText, loadingLayout, loadingMorePaid, progressbar, swiperefreshpaid);
    }
    // Produces the readable resource name of the missing id for the message, instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
