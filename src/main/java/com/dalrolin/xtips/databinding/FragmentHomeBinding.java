/*
 * Wraps the fragment_home layout so callers get typed references to its root RelativeLayout and
 * its nineteen identified child views instead of looking each one up. Both inflate overloads build
 * the view tree from the layout and pass it to bind. bind resolves every child id in a fixed order
 * and only then calls the private constructor. A caller that already holds an inflated view can
 * call bind directly. Instances hold no state beyond these final references, so a binding refers
 * only to the view tree it was built from.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.smarteist.autoimageslider.SliderView;
import com.dalrolin.xtips.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Holds the view passed to bind and is exposed through getRoot; bind casts it to RelativeLayout,
   * so the layout's outermost element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is set once in the constructor from a successful lookup in bind, so
   * none of them is null on a constructed instance.
   */
  @NonNull
  public final ImageView adImageView;

  @NonNull
  public final RelativeLayout ads;

  @NonNull
  public final CardView adsearnbut;

  @NonNull
  public final LinearLayout altbar;

  @NonNull
  public final LinearLayout altbar1;

  @NonNull
  public final RelativeLayout bottomMenu;

  @NonNull
  public final CardView credibut;

  @NonNull
  public final CardView crediearnbut;

  @NonNull
  public final CardView credikuponbut;

  @NonNull
  public final CardView freebut;

  @NonNull
  public final LinearLayout ikincialan;

  @NonNull
  public final LinearLayout ilkalan;

  @NonNull
  public final SliderView imageSlider;

  @NonNull
  public final CardView kuponbut;

  @NonNull
  public final CardView sliderCard;

  @NonNull
  public final CardView telegram;

  @NonNull
  public final LinearLayout ucuncualan;

  @NonNull
  public final CardView winkup;

  @NonNull
  public final CardView winmac;

  /**
   * Private so that bind is the only way to build an instance, which keeps every field non-null.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView adImageView,
      @NonNull RelativeLayout ads, @NonNull CardView adsearnbut, @NonNull LinearLayout altbar,
      @NonNull LinearLayout altbar1, @NonNull RelativeLayout bottomMenu, @NonNull CardView credibut,
      @NonNull CardView crediearnbut, @NonNull CardView credikuponbut, @NonNull CardView freebut,
      @NonNull LinearLayout ikincialan, @NonNull LinearLayout ilkalan,
      @NonNull SliderView imageSlider, @NonNull CardView kuponbut, @NonNull CardView sliderCard,
      @NonNull CardView telegram, @NonNull LinearLayout ucuncualan, @NonNull CardView winkup,
      @NonNull CardView winmac) {
    this.rootView = rootView;
    this.adImageView = adImageView;
    this.ads = ads;
    this.adsearnbut = adsearnbut;
    this.altbar = altbar;
    this.altbar1 = altbar1;
    this.bottomMenu = bottomMenu;
    this.credibut = credibut;
    this.crediearnbut = crediearnbut;
    this.credikuponbut = credikuponbut;
    this.freebut = freebut;
    this.ikincialan = ikincialan;
    this.ilkalan = ilkalan;
    this.imageSlider = imageSlider;
    this.kuponbut = kuponbut;
    this.sliderCard = sliderCard;
    this.telegram = telegram;
    this.ucuncualan = ucuncualan;
    this.winkup = winkup;
    this.winmac = winmac;
  }

  /**
   * Returns the root passed to bind, typed as RelativeLayout rather than View so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because parent.addView would
   * otherwise throw a NullPointerException; with false the parent may be null.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because LayoutInflater.inflate returns the parent instead of the
    // layout root when it attaches, and bind needs the layout root. Passing the parent still lets
    // the inflater build layout params suited to that container.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Attaching by hand after inflation keeps root pointing at the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // Each lookup stores its id in id before searching, so when a null result breaks out of this
    // labeled block, id still names the view that was not found. Reaching the return means all
    // nineteen lookups succeeded.
    missingId: {
      id = R.id.adImageView;
      // ViewBindings.findChildViewById searches beneath rootView, not rootView itself. The result
      // is cast to the declared type, so a child whose id matches but whose class differs throws
      // ClassCastException rather than breaking out.
      ImageView adImageView = ViewBindings.findChildViewById(rootView, id);
      if (adImageView == null) {
        break missingId;
      }

      id = R.id.ads;
      RelativeLayout ads = ViewBindings.findChildViewById(rootView, id);
      if (ads == null) {
        break missingId;
      }

      id = R.id.adsearnbut;
      CardView adsearnbut = ViewBindings.findChildViewById(rootView, id);
      if (adsearnbut == null) {
        break missingId;
      }

      id = R.id.altbar;
      LinearLayout altbar = ViewBindings.findChildViewById(rootView, id);
      if (altbar == null) {
        break missingId;
      }

      id = R.id.altbar1;
      LinearLayout altbar1 = ViewBindings.findChildViewById(rootView, id);
      if (altbar1 == null) {
        break missingId;
      }

      id = R.id.bottom_menu;
      RelativeLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.credibut;
      CardView credibut = ViewBindings.findChildViewById(rootView, id);
      if (credibut == null) {
        break missingId;
      }

      id = R.id.crediearnbut;
      CardView crediearnbut = ViewBindings.findChildViewById(rootView, id);
      if (crediearnbut == null) {
        break missingId;
      }

      id = R.id.credikuponbut;
      CardView credikuponbut = ViewBindings.findChildViewById(rootView, id);
      if (credikuponbut == null) {
        break missingId;
      }

      id = R.id.freebut;
      CardView freebut = ViewBindings.findChildViewById(rootView, id);
      if (freebut == null) {
        break missingId;
      }

      id = R.id.ikincialan;
      LinearLayout ikincialan = ViewBindings.findChildViewById(rootView, id);
      if (ikincialan == null) {
        break missingId;
      }

      id = R.id.ilkalan;
      LinearLayout ilkalan = ViewBindings.findChildViewById(rootView, id);
      if (ilkalan == null) {
        break missingId;
      }

      id = R.id.imageSlider;
      SliderView imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.kuponbut;
      CardView kuponbut = ViewBindings.findChildViewById(rootView, id);
      if (kuponbut == null) {
        break missingId;
      }

      id = R.id.sliderCard;
      CardView sliderCard = ViewBindings.findChildViewById(rootView, id);
      if (sliderCard == null) {
        break missingId;
      }

      id = R.id.telegram;
      CardView telegram = ViewBindings.findChildViewById(rootView, id);
      if (telegram == null) {
        break missingId;
      }

      id = R.id.ucuncualan;
      LinearLayout ucuncualan = ViewBindings.findChildViewById(rootView, id);
      if (ucuncualan == null) {
        break missingId;
      }

      id = R.id.winkup;
      CardView winkup = ViewBindings.findChildViewById(rootView, id);
      if (winkup == null) {
        break missingId;
      }

      id = R.id.winmac;
      CardView winmac = ViewBindings.findChildViewById(rootView, id);
      if (winmac == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new FragmentHomeBinding((RelativeLayout) rootView, adImageView, ads, adsearnbut,
          altbar, altbar1, bottomMenu, credibut, crediearnbut, credikuponbut, freebut, ikincialan,
          ilkalan, imageSlider, kuponbut, sliderCard, telegram, ucuncualan, winkup, winmac);
    }
    // Turns the numeric id into its full resource name for the message. For example, if ads is
    // absent, adImageView is found first and then discarded, the block breaks at the second step,
    // and id holds R.id.ads.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
