/*
 * Gives typed access to the fifteen required children of the item_layout card, whose root is a
 * MaterialCardView. inflate builds the tree and delegates to bind. bind looks up each child by id
 * beneath the root, stops at the first missing one, and only then constructs the holder. Code that
 * already has an inflated view can call bind directly. The returned object only holds references
 * and never reassigns them.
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

import com.google.android.material.card.MaterialCardView;
import com.dalrolin.xtips.R;

/**
 * Every public field is final and non-null once built, so adapter code can read any of them
 * without null checks.
 */
public final class ItemLayoutBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot, which returns the card type so card-specific API needs
     * no cast.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final RelativeLayout buyLy;

    @NonNull
    public final TextView buying;

    @NonNull
    public final TextView date;

    @NonNull
    public final RelativeLayout footer;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView leagueName;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView ratioText;

    @NonNull
    public final ImageView resultImg;

    @NonNull
    public final RelativeLayout scoreLy;

    @NonNull
    public final RelativeLayout scoreLya;

    @NonNull
    public final TextView teamOne;

    @NonNull
    public final TextView teamOneScore;

    @NonNull
    public final TextView teamTwo;

    @NonNull
    public final TextView teamTwoScore;

    /**
     * Private, so the only way to get an instance is through bind, which has confirmed all fifteen
     * children exist.
     */
    private ItemLayoutBinding(@NonNull MaterialCardView rootView, @NonNull RelativeLayout buyLy,
            @NonNull TextView buying, @NonNull TextView date, @NonNull RelativeLayout footer,
            @NonNull TextView infoText, @NonNull TextView leagueName, @NonNull TextView priceText,
            @NonNull TextView ratioText, @NonNull ImageView resultImg, @NonNull RelativeLayout scoreLy,
            @NonNull RelativeLayout scoreLya, @NonNull TextView teamOne, @NonNull TextView teamOneScore,
            @NonNull TextView teamTwo, @NonNull TextView teamTwoScore) {
        this.rootView = rootView;
        this.buyLy = buyLy;
        this.buying = buying;
        this.date = date;
        this.footer = footer;
        this.infoText = infoText;
        this.leagueName = leagueName;
        this.priceText = priceText;
        this.ratioText = ratioText;
        this.resultImg = resultImg;
        this.scoreLy = scoreLy;
        this.scoreLya = scoreLya;
        this.teamOne = teamOne;
        this.teamOneScore = teamOneScore;
        this.teamTwo = teamTwo;
        this.teamTwoScore = teamTwoScore;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is inflated without a container's layout
        // params and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The third argument is always false, so this returns the inflated card itself rather than
        // the parent; attaching happens just below.
        View root = inflater.inflate(R.layout.item_layout, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; a null parent here throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one is reported.
        int id;
        // Each failed lookup breaks here with id still set to that child's id; for example, if
        // teamTwo is missing, id equals R.id.teamTwo and the lookups of teamTwoScore are never
        // run.
        missingId: {
            id = R.id.buyLy;
            RelativeLayout buyLy = ViewBindings.findChildViewById(rootView, id);
            if (buyLy == null) {
                break missingId;
            }

            id = R.id.buying;
            TextView buying = ViewBindings.findChildViewById(rootView, id);
            if (buying == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.footer;
            RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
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

            id = R.id.ratioText;
            TextView ratioText = ViewBindings.findChildViewById(rootView, id);
            if (ratioText == null) {
                break missingId;
            }

            // The layout id is result_img while the field is resultImg; the lookup has to use the
            // id exactly as declared in the layout.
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

            id = R.id.scoreLya;
            RelativeLayout scoreLya = ViewBindings.findChildViewById(rootView, id);
            if (scoreLya == null) {
                break missingId;
            }

            id = R.id.teamOne;
            TextView teamOne = ViewBindings.findChildViewById(rootView, id);
            if (teamOne == null) {
                break missingId;
            }

            id = R.id.teamOneScore;
            TextView teamOneScore = ViewBindings.findChildViewById(rootView, id);
            if (teamOneScore == null) {
                break missingId;
            }

            id = R.id.teamTwo;
            TextView teamTwo = ViewBindings.findChildViewById(rootView, id);
            if (teamTwo == null) {
                break missingId;
            }

            id = R.id.teamTwoScore;
            TextView teamTwoScore = ViewBindings.findChildViewById(rootView, id);
            if (teamTwoScore == null) {
                break missingId;
            }

            // The root must be a MaterialCardView, otherwise this cast throws ClassCastException
            // even though every child was found.
            return new ItemLayoutBinding((MaterialCardView) rootView, buyLy, buying, date, footer, infoText,
                    leagueName, priceText, ratioText, resultImg, scoreLy, scoreLya, teamOne, teamOneScore, teamTwo,
                    teamTwoScore);
        }
        // Builds the message from the full resource name of whichever id was last assigned before
        // the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
