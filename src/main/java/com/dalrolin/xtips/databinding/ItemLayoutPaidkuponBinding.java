/*
 * Gives typed access to the views of the item_layout_paidkupon layout, whose root is a CardView.
 * inflate creates the tree and passes it to bind. bind resolves twenty-four children by id in a
 * fixed order and uses the root itself for the twenty-fifth, tahminRow. The first missing id ends
 * binding with a NullPointerException. Once built, the holder's references never change, so
 * callers can read any field without null checks.
 */
package com.dalrolin.xtips.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrolin.xtips.R;

/**
 * An instance exists only after every required view was found, because the constructor is private
 * and bind is the only caller.
 */
public final class ItemLayoutPaidkuponBinding implements ViewBinding {
    /**
     * Same object as tahminRow; both point at the layout root.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final RelativeLayout buyLy;

    @NonNull
    public final TextView buying;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView datee;

    @NonNull
    public final TextView datenew;

    /**
     * Typed as plain View, so callers get only the base View API through this field.
     */
    @NonNull
    public final View dividim;

    @NonNull
    public final ImageView flag1;

    @NonNull
    public final RelativeLayout footer;

    @NonNull
    public final ImageView leagueLogoImg;

    @NonNull
    public final TextView leagueName;

    @NonNull
    public final LinearLayout leftyer;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final ImageView resultImg;

    @NonNull
    public final ImageView resultImg1;

    @NonNull
    public final LinearLayout rightyer;

    @NonNull
    public final RelativeLayout scoreLy;

    @NonNull
    public final RelativeLayout scoreLya;

    @NonNull
    public final LinearLayout tahminContent;

    /**
     * Not looked up by id: bind fills it with the root view, so it and getRoot() return the same
     * CardView.
     */
    @NonNull
    public final CardView tahminRow;

    @NonNull
    public final TextView teamOne;

    @NonNull
    public final TextView teamOneScore;

    @NonNull
    public final TextView teamTwoScore;

    @NonNull
    public final TextView tipMBSCard;

    @NonNull
    public final TextView tipMacIdText;

    @NonNull
    public final TextView tipTarihText;

    /**
     * Private, so bind is the only path to an instance; tahminRow and rootView arrive as the same
     * reference.
     */
    private ItemLayoutPaidkuponBinding(@NonNull CardView rootView, @NonNull RelativeLayout buyLy,
            @NonNull TextView buying, @NonNull TextView date, @NonNull TextView datee, @NonNull TextView datenew,
            @NonNull View dividim, @NonNull ImageView flag1, @NonNull RelativeLayout footer,
            @NonNull ImageView leagueLogoImg, @NonNull TextView leagueName, @NonNull LinearLayout leftyer,
            @NonNull TextView priceText, @NonNull ImageView resultImg, @NonNull ImageView resultImg1,
            @NonNull LinearLayout rightyer, @NonNull RelativeLayout scoreLy, @NonNull RelativeLayout scoreLya,
            @NonNull LinearLayout tahminContent, @NonNull CardView tahminRow, @NonNull TextView teamOne,
            @NonNull TextView teamOneScore, @NonNull TextView teamTwoScore, @NonNull TextView tipMBSCard,
            @NonNull TextView tipMacIdText, @NonNull TextView tipTarihText) {
        this.rootView = rootView;
        this.buyLy = buyLy;
        this.buying = buying;
        this.date = date;
        this.datee = datee;
        this.datenew = datenew;
        this.dividim = dividim;
        this.flag1 = flag1;
        this.footer = footer;
        this.leagueLogoImg = leagueLogoImg;
        this.leagueName = leagueName;
        this.leftyer = leftyer;
        this.priceText = priceText;
        this.resultImg = resultImg;
        this.resultImg1 = resultImg1;
        this.rightyer = rightyer;
        this.scoreLy = scoreLy;
        this.scoreLya = scoreLya;
        this.tahminContent = tahminContent;
        this.tahminRow = tahminRow;
        this.teamOne = teamOne;
        this.teamOneScore = teamOneScore;
        this.teamTwoScore = teamTwoScore;
        this.tipMBSCard = tipMBSCard;
        this.tipMacIdText = tipMacIdText;
        this.tipTarihText = tipTarihText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLayoutPaidkuponBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no container layout params, and false keeps
        // the null parent from being dereferenced.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLayoutPaidkuponBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // False keeps the return value as the new CardView instead of the parent, which bind
        // needs; the parent still supplies layout params.
        View root = inflater.inflate(R.layout.item_layout_paidkupon, parent, false);
        if (attachToParent) {
            // Only runs when attachToParent is true, and then parent must be non-null or this
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLayoutPaidkuponBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one is reported.
        int id;
        // On any break, id holds the failing lookup; for example, if datenew is missing, the block
        // exits with id equal to R.id.datenew, and dividim and later lookups are skipped.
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

            id = R.id.datee;
            TextView datee = ViewBindings.findChildViewById(rootView, id);
            if (datee == null) {
                break missingId;
            }

            id = R.id.datenew;
            TextView datenew = ViewBindings.findChildViewById(rootView, id);
            if (datenew == null) {
                break missingId;
            }

            id = R.id.dividim;
            View dividim = ViewBindings.findChildViewById(rootView, id);
            if (dividim == null) {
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

            // The id is league_logo_img while the field is leagueLogoImg; the lookup must match
            // the id in the layout.
            id = R.id.league_logo_img;
            ImageView leagueLogoImg = ViewBindings.findChildViewById(rootView, id);
            if (leagueLogoImg == null) {
                break missingId;
            }

            id = R.id.leagueName;
            TextView leagueName = ViewBindings.findChildViewById(rootView, id);
            if (leagueName == null) {
                break missingId;
            }

            id = R.id.leftyer;
            LinearLayout leftyer = ViewBindings.findChildViewById(rootView, id);
            if (leftyer == null) {
                break missingId;
            }

            id = R.id.priceText;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.result_img;
            ImageView resultImg = ViewBindings.findChildViewById(rootView, id);
            if (resultImg == null) {
                break missingId;
            }

            // result_img1 is a separate id from result_img, so both images must exist under the
            // root.
            id = R.id.result_img1;
            ImageView resultImg1 = ViewBindings.findChildViewById(rootView, id);
            if (resultImg1 == null) {
                break missingId;
            }

            id = R.id.rightyer;
            LinearLayout rightyer = ViewBindings.findChildViewById(rootView, id);
            if (rightyer == null) {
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

            id = R.id.tahminContent;
            LinearLayout tahminContent = ViewBindings.findChildViewById(rootView, id);
            if (tahminContent == null) {
                break missingId;
            }

            // This cast runs in the middle of the lookups, so a root that is not a CardView throws
            // ClassCastException before teamOne and the later children are checked.
            CardView tahminRow = (CardView) rootView;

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

            id = R.id.teamTwoScore;
            TextView teamTwoScore = ViewBindings.findChildViewById(rootView, id);
            if (teamTwoScore == null) {
                break missingId;
            }

            id = R.id.tipMBSCard;
            TextView tipMBSCard = ViewBindings.findChildViewById(rootView, id);
            if (tipMBSCard == null) {
                break missingId;
            }

            id = R.id.tipMacIdText;
            TextView tipMacIdText = ViewBindings.findChildViewById(rootView, id);
            if (tipMacIdText == null) {
                break missingId;
            }

            id = R.id.tipTarihText;
            TextView tipTarihText = ViewBindings.findChildViewById(rootView, id);
            if (tipTarihText == null) {
                break missingId;
            }

            // Casts the root a second time; this reaches the same object already cast into
            // tahminRow.
            return new ItemLayoutPaidkuponBinding((CardView) rootView, buyLy, buying, date, datee, datenew, dividim,
                    flag1, footer, leagueLogoImg, leagueName, leftyer, priceText, resultImg, resultImg1, rightyer,
                    scoreLy, scoreLya, tahminContent, tahminRow, teamOne, teamOneScore, teamTwoScore, tipMBSCard,
                    tipMacIdText, tipTarihText);
        }
        // getResourceName gives the package:id/entry form of the id that failed, so the message
        // names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
