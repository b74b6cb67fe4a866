package com.app.applocker.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A bank account of the password store; time is when it was saved, in epoch milliseconds.
 */
@Entity
public class Bank {

    /**
     * A b_id of 0 marks an unsaved bank. Insert then assigns a new id, while a nonzero b_id
     * replaces the row with that id.
     */
    @PrimaryKey(autoGenerate = true)
    private int b_id;
    private String name;
    /**
     * Kept as text, so leading zeros survive and no numeric overflow can occur.
     */
    private String account_number;
    private String ifsc_code;
    private String bank_name;
    private String bank_branch;
    /**
     * Stays 0 unless set before saving.
     */
    private long time;

    public int getB_id() {
        return b_id;
    }

    public void setB_id(int b_id) {
        this.b_id = b_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
