/*
 * Gives typed access to the news_layout views, whose root is a RelativeLayout holding five
 * required children. Both inflate overloads build the tree and pass it to bind. bind looks up
 * base, flag, newstext, top and vewstitle in that order and builds the holder only if all are
 * found. The first absent id ends binding with a NullPointerException that names it. bind also
 * works on a view inflated elsewhere.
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
 * Fields are final and non-null once built, because the private constructor is reached only
 * through a successful bind.
 */
public final class NewsLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout base;

    @NonNull
    public final ImageView flag;

    @NonNull
    public final TextView newstext;

    @NonNull
    public final RelativeLayout top;

    @NonNull
    public final TextView vewstitle;

    private NewsLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout base, @NonNull ImageView flag,
            @NonNull TextView newstext, @NonNull RelativeLayout top, @NonNull TextView vewstitle) {
        this.rootView = rootView;
        this.base = base;
        this.flag = flag;
        this.newstext = newstext;
        this.top = top;
        this.vewstitle = vewstitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no container layout params, and false means addView on the
        // null parent is never reached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with false so the result is the new root rather than the parent; the
        // parent, if given, still provides layout params.
        View root = inflater.inflate(R.layout.news_layout, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; a null parent then throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one is reported.
        int id;
        // A break leaves id at the lookup that failed; for example, if newstext is missing, id
        // equals R.id.newstext and top and vewstitle are not searched.
        missingId: {
            id = R.id.base;
            RelativeLayout base = ViewBindings.findChildViewById(rootView, id);
            if (base == null) {
                break missingId;
            }

            id = R.id.flag;
            ImageView flag = ViewBindings.findChildViewById(rootView, id);
            if (flag == null) {
                break missingId;
            }

            id = R.id.newstext;
            TextView newstext = ViewBindings.findChildViewById(rootView, id);
            if (newstext == null) {
                break missingId;
            }

            id = R.id.top;
            RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
            if (top == null) {
                break missingId;
            }

            id = R.id.vewstitle;
            TextView vewstitle = ViewBindings.findChildViewById(rootView, id);
            if (vewstitle == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, otherwise this cast throws ClassCastException
            // after all five lookups succeed.
            return new NewsLayoutBinding((RelativeLayout) rootView, base, flag, newstext, top, vewstitle);
        }
        // getResourceName gives the package:id/entry form of the failing id, so the exception
        // names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
