package com.app.applocker.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.BaseActivity;
import com.app.applocker.R;
import com.app.applocker.adapter.SelectionListAdapter;
import com.app.applocker.db.AppDbConnection;
import com.app.applocker.model.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Adds a card, or with extras type "edit" and id edits that one. The type, debit or credit, month
 * and year are picked from lists.
 */
public class CardDetailActivity extends BaseActivity implements SelectionListAdapter.onAdapterClick {

    /** The types CardListAdapter draws. */
    private static final String[] TYPES = {"VISA", "MASTERCARD", "AMERICAN EX.", "RUPAY", "MESTRO"};
    /**
     * Index 0 is stored as card option 1 and index 1 as option 2.
     */
    private static final String[] OPTIONS = {"Debit Card", "Credit Card"};
    private static final String[] MONTHS = {"Jan(01)", "Feb(02)", "Mar(03)", "Apr(04)", "May(05)", "Jun(06)",
            "Jul(07)", "Aug(08)", "Sep(09)", "Oct(10)", "Nov(11)", "Dec(12)"};

    private EditText bankName, cardNumber, holderName, cvv;
    private TextView cardType, cardOption, month, year;
    private Card card;
    private Dialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bankName = (EditText) findViewById(R.id.et_bank_name);
        cardNumber = (EditText) findViewById(R.id.et_card_number);
        holderName = (EditText) findViewById(R.id.et_holder_name);
        cvv = (EditText) findViewById(R.id.et_cvv);
        cardType = picker(R.id.tv_card_type, "type", Arrays.asList(TYPES));
        cardOption = picker(R.id.tv_card_option, "option", Arrays.asList(OPTIONS));
        month = picker(R.id.tv_month, "month", Arrays.asList(MONTHS));
        // Years run from this year to fifteen years on, sixteen entries: for a year Y the list is
        // Y to Y+15. A stored year outside that range still shows on edit, since the field text is
        // set directly.
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = thisYear; y <= thisYear + 15; y++) {
            years.add(String.valueOf(y));
        }
        year = picker(R.id.tv_year, "year", years);

        final AppDbConnection db = AppDbConnection.getInstance(this);
        if ("edit".equals(getIntent().getStringExtra("type"))) {
            card = db.cardDao().getCarddb(getIntent().getIntExtra("id", 0));
        }
        if (card == null) {
            card = new Card();
            // A new card starts as a debit card of the first type.
            card.setCardOption(1);
            card.setCard_type(TYPES[0]);
        } else {
            bankName.setText(card.getBank_name());
            cardNumber.setText(card.getCard_number());
            holderName.setText(card.getCard_holder_name());
            cvv.setText(card.getCvv());
            month.setText(card.getMonth());
            year.setText(card.getYear());
        }
        cardType.setText(card.getCard_type());
        // Any stored option other than 1 is shown as credit.
        cardOption.setText(OPTIONS[card.getCardOption() == 1 ? 0 : 1]);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardNumber.length() == 0) {
                    Toast.makeText(CardDetailActivity.this, "Enter the card number", Toast.LENGTH_SHORT).show();
                    return;
                }
                card.setBank_name(bankName.getText().toString());
                card.setCard_number(cardNumber.getText().toString());
                card.setCard_holder_name(holderName.getText().toString());
                card.setCvv(cvv.getText().toString());
                card.setCard_type(cardType.getText().toString());
                // The stored option follows the field text: exactly "Debit Card" gives 1, anything
                // else gives 2.
                card.setCardOption(OPTIONS[0].contentEquals(cardOption.getText()) ? 1 : 2);
                card.setMonth(month.getText().toString());
                card.setYear(year.getText().toString());
                card.setTime(System.currentTimeMillis());
                // An id of 0 marks a card not yet stored, so it is inserted; any other id updates
                // that row.
                if (card.getC_id() == 0) {
                    db.cardDao().insertCarddb(card);
                } else {
                    db.cardDao().updateCarddb(card);
                }
                finish();
            }
        });
    }

    /**
     * A tap on the field lists its values; the one picked is written into the field.
     */
    private TextView picker(int id, final String type, final List<String> values) {
        TextView field = (TextView) findViewById(id);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog and overwrites picker, which onItemClick
                // dismisses.
                picker = new Dialog(CardDetailActivity.this);
                picker.setContentView(R.layout.dialog_selection);
                RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_selection);
                list.setLayoutManager(new LinearLayoutManager(CardDetailActivity.this));
                // The adapter gets a copy of the values, so changes to its list never reach the
                // arrays behind TYPES, OPTIONS or MONTHS.
                list.setAdapter(new SelectionListAdapter(CardDetailActivity.this, new ArrayList<>(values), type, CardDetailActivity.this));
                picker.show();
            }
        });
        return field;
    }

    @Override
    public void onItemClick(String value, String type) {
        switch (type) {
            case "type":
                cardType.setText(value);
                break;
            case "option":
                cardOption.setText(value);
                break;
            case "month":
                month.setText(value);
                break;
            // Any type other than the first three lands in the year field.
            default:
                year.setText(value);
                break;
        }
        // Dismisses the dialog opened by the most recent tap.
        picker.dismiss();
    }
}
