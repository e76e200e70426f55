/*
 * Binds a list of promotions to grid cells and opens a details dialog when a cell is tapped. The
 * constructor numbers the promotions from 1, and getView fills each cell with shortened text, a
 * keyword-chosen icon, the number, and hidden text views holding the full text, dates and URL. The
 * click handler reads those hidden views back from the tapped cell rather than from a Promotion
 * object, so getView must write them before a click can be handled. Util supplies the shortening
 * and the API-level check that decides the fade-in and the dialog colours.
 */
package com.midano.dealsfornordstrom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Passes 0 as the layout resource because getView inflates promotion_grid_item itself and never
 * relies on the base class's default view.
 */
public class PromotionsAdapter extends ArrayAdapter<Promotion> {

    public PromotionsAdapter(Context context, ArrayList<Promotion> promotions) {
        super(context, 0, promotions);
        int index = 1;
        // Add a sequence number to each promotion in order to be able to show it in GridView
        for ( Promotion promotion : promotions ) {
            // Numbers start at 1 and follow list order, so the third promotion shows 3; this
            // writes into the caller's Promotion objects themselves.
            promotion.SequenceNumber = index++;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View grid;

        LayoutInflater inflater = (LayoutInflater)parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView still carries the previous item's text, icon, listener and hidden
        // values, so every field below is overwritten on each call.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            grid = inflater.inflate(R.layout.promotion_grid_item, null);
        }
        else
        {
            grid = convertView;
        }

        Promotion promotion = getItem(position);

        // Set promotion text for the grid cell
        TextView promotionText = (TextView)grid.findViewById(R.id.gridItemPromotionText);
        // ShortenText returns at most 70 characters here (67 kept plus "...").
        promotionText.setText(Util.ShortenText(promotion.Text, 70));

        // Choose the appropriate promotion icon
        ImageView icon = (ImageView)grid.findViewById(R.id.gridItemIcon);
        setAppropriateIcon(icon, promotion.Text);

        // Make the grid cell clickable
        LinearLayout gridCell = (LinearLayout) grid.findViewById(R.id.gridItemContainer);
        // A fresh listener is set on each bind and receives the container view, so the handler's
        // findViewById calls search only this cell's subtree; the hidden views must therefore sit
        // inside gridItemContainer.
        gridCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleViewItemClick(v);
            }
        });

        // Show the sequence number of the promotion
        TextView sequenceNumber = (TextView)grid.findViewById(R.id.gridItemSequenceNumber);
        sequenceNumber.setText(String.valueOf(promotion.SequenceNumber));

        // Initialize hidden elements to store promotion's details, which will be
        // later used when promotion details dialog is shown
        TextView viewPromotionTextHidden = (TextView)grid.findViewById(R.id.gridItemPromotionTextHidden);
        TextView viewStartDateHidden     = (TextView)grid.findViewById(R.id.gridItemStartDateHidden);
        TextView viewEndDateHidden       = (TextView)grid.findViewById(R.id.gridItemEndDateHidden);
        TextView viewUrlHidden           = (TextView)grid.findViewById(R.id.gridItemUrlHidden);

        // Store promotion's details in hidden text elements
        viewPromotionTextHidden.setText(promotion.Text);
        // These hidden copies are the only data HandleViewItemClick gets, since it rebuilds the
        // dialog from the cell's views and not from the adapter's list.
        viewStartDateHidden.setText(promotion.OfferStartDate);
        viewEndDateHidden.setText(promotion.OfferEndDate);
        viewUrlHidden.setText(promotion.URL);

        // Show fade-in animation for newer API versions
        if ( Util.IsAPIVersionNewerThan15() ) {
            // Runs on every bind, including recycled cells while scrolling, so each cell fades in
            // over 500 ms whenever it is shown; API 15 and below skip it.
            Animation animation = AnimationUtils.loadAnimation(grid.getContext(),
                    R.anim.fade_in);
            animation.setDuration(500);
            grid.startAnimation(animation);
        }

        return grid;
    }

    // Choose the appropriate icon depending on the text content
    private static void setAppropriateIcon(ImageView iconImageView, String text) {

        // Lowercasing lets keywords match any capitalisation; the default icon is set first so a
        // recycled ImageView never keeps the previous cell's icon when nothing matches.
        String promotionInLowercase = text.toLowerCase();

        // Default icon
        iconImageView.setImageResource(R.drawable.bank_account);

        // The checks are not exclusive: each match overwrites the icon, so the last matching
        // keyword wins. For "UGG boots" the ugg check sets boot, then the boots check replaces it
        // with high_boot; "women's shoes and dresses" ends with dress.
        if ( promotionInLowercase.contains("women's coats") ) {
            iconImageView.setImageResource(R.drawable.coat);
        }

        if ( promotionInLowercase.contains("ugg") ) {
            iconImageView.setImageResource(R.drawable.boot);
        }

        if ( promotionInLowercase.contains("boots") ) {
            iconImageView.setImageResource(R.drawable.high_boot);
        }

        if ( promotionInLowercase.contains("men's brands") ) {
            iconImageView.setImageResource(R.drawable.jacket);
        }

        if ( promotionInLowercase.contains("denim") || promotionInLowercase.contains("jeans") ) {
            iconImageView.setImageResource(R.drawable.trousers);
        }

        if ( promotionInLowercase.contains("women's shoes") ) {
            iconImageView.setImageResource(R.drawable.shoe);
        }

        if ( promotionInLowercase.contains("dresses") ) {
            iconImageView.setImageResource(R.drawable.dress);
        }

        if ( promotionInLowercase.contains("legwear") ) {
            iconImageView.setImageResource(R.drawable.socks);
        }
    }

    /**
     * Reads the clicked cell's hidden views, shows the full text and dates in a dialog, and opens
     * the stored URL in a browser when asked.
     */
    private void HandleViewItemClick(View view) {
        // The url is final because the View button's listener captures it and uses it after this
        // method returns.
        final TextView viewUrlText = (TextView)view.findViewById(R.id.gridItemUrlHidden);
        final String url = viewUrlText.getText().toString();

        // Retrieve additional promotion details
        TextView viewPromotionText = (TextView)view.findViewById(R.id.gridItemPromotionTextHidden);
        String promotionText = viewPromotionText.getText().toString();

        TextView viewOfferStartDate = (TextView)view.findViewById(R.id.gridItemStartDateHidden);
        String offerStartDate = viewOfferStartDate.getText().toString();

        TextView viewOfferEndDate = (TextView)view.findViewById(R.id.gridItemEndDateHidden);
        String offerEndDate = viewOfferEndDate.getText().toString();

        // Initialize promotion details dialog
        final Dialog dialog = new Dialog(view.getContext());
        // Not cancelable, so the back key and outside taps leave it open; the close button is the
        // only way to dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.details_dialog_template);
        dialog.setTitle("Promotion details");

        TextView dialogPromotionText = (TextView)dialog.findViewById(R.id.dialogPromotionText);
        TextView dialogOfferValidText = (TextView)dialog.findViewById(R.id.dialogOfferValidText);

        // On API 15 and below the dialog gets a card background and dark gray title and text
        // colours instead of the defaults.
        if ( !Util.IsAPIVersionNewerThan15() ) {
            // Adjust the colors of certain elements for older versions of API
            dialog.getWindow().setBackgroundDrawableResource(
                   R.drawable.card_background);

            dialog.getWindow().setTitleColor(
                    view.getResources().getColor(
                            R.color.Dark_Gray));

            dialogPromotionText.setTextColor(
                    view.getResources().getColor(
                            R.color.Dark_Gray));

            dialogOfferValidText.setTextColor(
                    view.getResources().getColor(
                            R.color.Dark_Gray));
        }

        // Show promotion's details in the dialog
        dialogPromotionText.setText(promotionText);
        // The dates are shown exactly as stored, with no parsing or formatting.
        dialogOfferValidText.setText("Offer valid from " + offerStartDate + " until " + offerEndDate);

        ImageButton dialogButtonClose = (ImageButton) dialog.findViewById(R.id.dialogButtonClose);
        ImageButton dialogButtonView  = (ImageButton) dialog.findViewById(R.id.dialogButtonView);

        dialogButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays open after the browser starts, so the user comes back to it and
                // closes it with the close button.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                v.getContext().startActivity(browserIntent);
            }
        });

        dialog.show();
    }
}
