/*
 * Lists saved payment cards as styled tiles showing the bank, holder, number, expiry, a debit or
 * credit label and a network logo. The card option picks both the background gradient and the
 * label, and the card type string picks the logo. Tapping a tile opens the edit screen for that
 * card if the session says the user has purchased, and otherwise shows a dialog. Like the other
 * list adapters, it works directly on the caller's list, and removeItem and restoreItem change
 * that list and notify the view.
 */
package com.app.applocker.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.activity.CardDetailActivity;
import com.app.applocker.model.Card;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Fragment f;
    private Fragment newContent;
    private AppCompatActivity context;
    private Intent intent;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;
    /**
     * Holds the caller's list itself, since the constructor stores the reference; getData returns
     * this same list, so changes on either side are shared.
     */
    ArrayList<Card> strings = new ArrayList<>();
    private PreferenceUtils prefs;
    /**
     * The session is read at click time, so the purchase check reflects the current state rather
     * than the state when the row was bound.
     */
    private MySessionManager session;

    public CardListAdapter(AppCompatActivity context, ArrayList<Card> strings) {
        this.strings = strings;
        this.context = context;
        prefs = new PreferenceUtils(context);
        session = new MySessionManager(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A failure while binding one card is printed and skipped, and that tile keeps what it
        // showed before.
        try {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            final Card card = strings.get(position);

            //set color
            myViewHolder.ll_parent.setBackgroundResource(card.getCardOption() == 1 ? R.drawable.xml_gradient_card1 : R.drawable.xml_gradient_card2);

            myViewHolder.tv_bank_name.setText(card.getBank_name());
            myViewHolder.tv_card_holder_name.setText(card.getCard_holder_name());
            myViewHolder.tv_card_number.setText(card.getCard_number());
            // Uses the same test as the background, so the label and colour always agree: 1 is
            // labelled Debit Card and anything else Credit Card.
            myViewHolder.tv_card_option.setText(card.getCardOption() == 1 ? "Debit Card" : "Credit Card");

            // Month and year are joined with " / " exactly as stored, with no padding or
            // reformatting.
            myViewHolder.tv_expiry.setText(card.getMonth() + " / " + card.getYear());

            // The card type must exactly match one of these strings. A type that doesn't match,
            // or none, leaves whatever image the recycled view showed last.
            switch (String.valueOf(card.getCard_type())) {
                case "VISA":
                    myViewHolder.iv_card_type.setImageResource(R.drawable.image_visa);
                    break;

                case "MASTERCARD":
                    myViewHolder.iv_card_type.setImageResource(R.drawable.image_master_card);
                    break;

                case "AMERICAN EX.":
                    myViewHolder.iv_card_type.setImageResource(R.drawable.image_american_express);
                    break;

                case "RUPAY":
                    myViewHolder.iv_card_type.setImageResource(R.drawable.image_rupay);
                    break;

                case "MESTRO":
                    myViewHolder.iv_card_type.setImageResource(R.drawable.image_mestro);
                    break;
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Users who haven't purchased never reach the detail screen; they get a dialog
                    // built from the card string.
                    if (session.isUserPurchased()) {
                        Intent intent = new Intent(context, CardDetailActivity.class);
                        // The detail screen is opened in "edit" mode and given this card's id.
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", card.getC_id());
                        context.startActivity(intent);
                    } else {
                        Utility.showDialog(context, context.getString(R.string.card));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    /**
     * The position must be a valid index; only that one removal is announced to the list.
     */
    public void removeItem(int position) {
        strings.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Reinserting at the index an item was removed from restores its old place; the position may
     * be anywhere from 0 to the current size.
     */
    public void restoreItem(Card item, int position) {
        strings.add(position, item);
        notifyItemInserted(position);
    }

    public ArrayList<Card> getData() {
        return strings;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_bank_name;
        private TextView tv_card_number;
        private TextView tv_card_option;
        private TextView tv_expiry;
        private TextView tv_card_holder_name;
        private ImageView iv_card_type;
        private LinearLayout ll_parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {

                tv_bank_name = (TextView) itemView.findViewById(R.id.tv_bank_name);
                tv_card_number = (TextView) itemView.findViewById(R.id.tv_card_number);
                tv_card_option = (TextView) itemView.findViewById(R.id.tv_card_option);
                tv_expiry = (TextView) itemView.findViewById(R.id.tv_expiry);
                tv_card_holder_name = (TextView) itemView.findViewById(R.id.tv_card_holder_name);
                iv_card_type = (ImageView) itemView.findViewById(R.id.iv_card_type);
                ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
