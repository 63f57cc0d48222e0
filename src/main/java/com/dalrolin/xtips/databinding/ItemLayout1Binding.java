/*
 * Gives typed access to the item_layout1 layout's views, so callers do not repeat id lookups.
 * Either inflate overload creates the view tree and hands it to bind. bind finds nine required
 * children by id under the root and builds an immutable holder. bind can also be called on its own
 * with a view inflated elsewhere. The root must be a RelativeLayout, and any missing child stops
 * binding with a NullPointerException that names that id.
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

/**
 * Holds one reference per required child plus the root, each final and set once by the private
 * constructor, so an instance always stands for one fully resolved view tree.
 */
public final class ItemLayout1Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout base;

    @NonNull
    public final RelativeLayout buyLy;

    @NonNull
    public final ImageView flag1;

    @NonNull
    public final RelativeLayout footer;

    @NonNull
    public final TextView leagueName;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final ImageView resultImg;

    @NonNull
    public final RelativeLayout scoreLy;

    @NonNull
    public final RelativeLayout top;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found.
     */
    private ItemLayout1Binding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout base,
            @NonNull RelativeLayout buyLy, @NonNull ImageView flag1, @NonNull RelativeLayout footer,
            @NonNull TextView leagueName, @NonNull TextView priceText, @NonNull ImageView resultImg,
            @NonNull RelativeLayout scoreLy, @NonNull RelativeLayout top) {
        this.rootView = rootView;
        this.base = base;
        this.buyLy = buyLy;
        this.flag1 = flag1;
        this.footer = footer;
        this.leagueName = leagueName;
        this.priceText = priceText;
        this.resultImg = resultImg;
        this.scoreLy = scoreLy;
        this.top = top;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLayout1Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container, and because
        // attachToParent is false the null parent is never dereferenced.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLayout1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // False is passed even when attaching, because an attaching LayoutInflater returns the
        // parent instead of the new view, while bind needs the new view; the parent is still used
        // to build the root's layout params.
        View root = inflater.inflate(R.layout.item_layout1, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLayout1Binding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one is reported.
        int id;
        // A break skips the return and leaves id holding the lookup that failed; for example, if
        // footer is absent the block exits with id equal to R.id.footer.
        missingId: {
            id = R.id.base;
            RelativeLayout base = ViewBindings.findChildViewById(rootView, id);
            if (base == null) {
                break missingId;
            }

            id = R.id.buyLy;
            RelativeLayout buyLy = ViewBindings.findChildViewById(rootView, id);
            if (buyLy == null) {
                break missingId;
            }

            id = R.id.flag1;
            ImageView flag1 = ViewBindings.findChildViewById(rootView, id);
            if (flag1 == null) {
                break missingId;
            }

            id = R.id.footer;
            RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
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

            // The resource id is result_img while the field is resultImg, so renaming one side
            // alone breaks the match.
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

            id = R.id.top;
            RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
            if (top == null) {
                break missingId;
            }

            // This cast throws ClassCastException when the root is not a RelativeLayout, and is
            // only reached after all nine children were found.
            return new ItemLayout1Binding((RelativeLayout) rootView, base, buyLy, flag1, footer, leagueName,
                    priceText, resultImg, scoreLy, top);
        }
        // getResourceName turns the integer id into its package:id/entry form, so the message
        // names the view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
