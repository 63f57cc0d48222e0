/*
 * Binds the loading_dialog layout, whose root is a ConstraintLayout and whose one required child
 * is the imgLoading image. inflate creates the tree and bind finds the image by id, throwing
 * NullPointerException with the id's name when it is absent.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrolin.xtips.R;

/**
 * Holds the root and the image reference, both final and set only by the private constructor.
 */
public final class LoadingDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgLoading;

    private LoadingDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLoading) {
        this.rootView = rootView;
        this.imgLoading = imgLoading;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent with false means no container layout params and no attach, so nothing is
        // dereferenced.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // False keeps the returned view as the inflated root; attaching is done below when
        // requested.
        View root = inflater.inflate(R.layout.loading_dialog, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingDialogBinding bind(@NonNull View rootView) {
        int id;
        // With one lookup, a break here always means imgLoading was not found.
        missingId: {
            id = R.id.imgLoading;
            ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
            if (imgLoading == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new LoadingDialogBinding((ConstraintLayout) rootView, imgLoading);
        }
        // Turns the integer id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
