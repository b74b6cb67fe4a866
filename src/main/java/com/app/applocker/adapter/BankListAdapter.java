/*
 * Lists saved bank accounts, one row per entry showing the bank name and account number. Each row
 * has copy and share actions that build the same multi-line text from the account's bank, branch,
 * holder name, number and IFSC code. Tapping a row opens the edit screen for that account if the
 * session says the user has purchased, and otherwise shows a dialog. The adapter works directly on
 * the caller's list: removeItem and restoreItem change it and notify the view, so a removed item
 * can be put back at its old index.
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
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.activity.BankDetailActivity;
import com.app.applocker.model.Bank;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Fragment f;
    private Fragment newContent;
    private AppCompatActivity context;
    private Intent intent;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;
    /**
     * Holds the caller's list itself, since the constructor stores the reference; changes made
     * here or by the caller are seen by both, and getData returns this same list.
     */
    ArrayList<Bank> strings = new ArrayList<>();
    private PreferenceUtils prefs;
    MySessionManager session;

    public BankListAdapter(AppCompatActivity context, ArrayList<Bank> strings) {
        this.strings = strings;
        this.context = context;
        prefs = new PreferenceUtils(context);
        // The session is read at click time, not at bind time, so a change in purchase state
        // applies on the next tap without rebinding.
        session = new MySessionManager(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_bank, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A failure while binding one row is printed and skipped, and that row keeps whatever its
        // views last showed.
        try {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            final Bank bank = strings.get(position);

            myViewHolder.tv_bank.setText(bank.getBank_name());
            myViewHolder.tv_number.setText(bank.getAccount_number());

            myViewHolder.iv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the text handed to the clipboard helper; the share action builds an
                    // identical string.
                    String s = "Bank Details" + "\n\n" + "BankName : " + bank.getBank_name() + " - " + bank.getBank_branch() + "\nAcc. HolderName : " + bank.getName() + "\nAcc. Number : " + bank.getAccount_number() +
                            "\nIFSC Code: " + bank.getIfsc_code();
                    Utility.copyText(context, s);
                }
            });

            myViewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = "Bank Details" + "\n\n" + "BankName : " + bank.getBank_name() + " - " + bank.getBank_branch() + "\nAcc. HolderName : " + bank.getName() + "\nAcc. Number : " + bank.getAccount_number() +
                            "\nIFSC Code: " + bank.getIfsc_code();
                    Intent shareIntent = new Intent();
                    // A plain-text send intent started without a chooser, so the system resolves
                    // or asks for the receiving app.
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, s);
                    shareIntent.setType("text/plain");
                    context.startActivity(shareIntent);
                }
            });

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Users who haven't purchased never reach the detail screen; they get a dialog
                    // built from the bank string instead.
                    if (session.isUserPurchased()) {
                        Intent intent = new Intent(context, BankDetailActivity.class);
                        // The detail screen is opened in "edit" mode and given this account's id.
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", bank.getB_id());
                        context.startActivity(intent);
                    } else {
                        Utility.showDialog(context, context.getString(R.string.bank));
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
     * The position must be a valid index; notifyItemRemoved lets the list animate the single
     * removal instead of redrawing everything.
     */
    public void removeItem(int position) {
        strings.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inserting at the index an item was removed from puts it back in its old place; the position
     * may be anywhere from 0 to the current size.
     */
    public void restoreItem(Bank item, int position) {
        strings.add(position, item);
        notifyItemInserted(position);
    }

    public ArrayList<Bank> getData() {
        return strings;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_bank;
        private TextView tv_number;

        private ImageView iv_share;
        private ImageView iv_copy;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {

                tv_bank = (TextView) itemView.findViewById(R.id.tv_bank);
                tv_number = (TextView) itemView.findViewById(R.id.tv_number);

                iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
                iv_copy = (ImageView) itemView.findViewById(R.id.iv_copy);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
