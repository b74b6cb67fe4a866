package com.app.applocker.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A payment card of the password store: cardOption 1 is a debit card, any other a credit card.
 */
@Entity
public class Card {

    /**
     * A c_id of 0 marks an unsaved card whose id the database assigns. A nonzero c_id addresses an
     * existing row.
     */
    @PrimaryKey(autoGenerate = true)
    private int c_id;
    private String bank_name;
    /**
     * Defaults to 0, so a card whose option was never set counts as credit under the rule above.
     */
    private int cardOption;
    /**
     * Text, not a number, so leading zeros and digits beyond the range of long are kept as
     * entered.
     */
    private String card_number;
    /**
     * Month and year are text, so a month such as "05" keeps its leading zero.
     */
    private String month;
    private String year;
    private String card_type;
    private String card_holder_name;
    /**
     * Text, so a value such as "012" keeps its leading zero.
     */
    private String cvv;
    private long time;

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public int getCardOption() {
        return cardOption;
    }

    public void setCardOption(int cardOption) {
        this.cardOption = cardOption;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCard_holder_name() {
        return card_holder_name;
    }

    public void setCard_holder_name(String card_holder_name) {
        this.card_holder_name = card_holder_name;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
