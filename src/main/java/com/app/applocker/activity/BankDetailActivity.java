package com.app.applocker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.applocker.BaseActivity;
import com.app.applocker.R;
import com.app.applocker.db.AppDbConnection;
import com.app.applocker.model.Bank;

/**
 * Adds a bank account, or with extras type "edit" and id edits that one.
 */
public class BankDetailActivity extends BaseActivity {

    private EditText bankName, branch, holderName, accountNumber, ifscCode;
    private Bank bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bankName = (EditText) findViewById(R.id.et_bank_name);
        branch = (EditText) findViewById(R.id.et_bank_branch);
        holderName = (EditText) findViewById(R.id.et_holder_name);
        accountNumber = (EditText) findViewById(R.id.et_account_number);
        ifscCode = (EditText) findViewById(R.id.et_ifsc_code);

        final AppDbConnection db = AppDbConnection.getInstance(this);
        // Without type "edit", or when no row has the id, a blank Bank is used. A missing id reads
        // as 0.
        if ("edit".equals(getIntent().getStringExtra("type"))) {
            bank = db.bankDao().getBankdb(getIntent().getIntExtra("id", 0));
        }
        if (bank == null) {
            bank = new Bank();
        } else {
            bankName.setText(bank.getBank_name());
            branch.setText(bank.getBank_branch());
            holderName.setText(bank.getName());
            accountNumber.setText(bank.getAccount_number());
            ifscCode.setText(bank.getIfsc_code());
        }

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only bank name and account number are required; the other fields may be saved
                // empty.
                if (bankName.length() == 0 || accountNumber.length() == 0) {
                    Toast.makeText(BankDetailActivity.this, "Enter the bank name and the account number", Toast.LENGTH_SHORT).show();
                    return;
                }
                bank.setBank_name(bankName.getText().toString());
                bank.setBank_branch(branch.getText().toString());
                bank.setName(holderName.getText().toString());
                bank.setAccount_number(accountNumber.getText().toString());
                bank.setIfsc_code(ifscCode.getText().toString());
                // The time is rewritten on every save, edits included.
                bank.setTime(System.currentTimeMillis());
                // An id of 0 marks an entry not yet stored, so it is inserted; any other id
                // updates that row.
                if (bank.getB_id() == 0) {
                    db.bankDao().insertBankdb(bank);
                } else {
                    db.bankDao().updateBankdb(bank);
                }
                finish();
            }
        });
    }
}
