/*
 * Stores Bank records in a Room database, mapping each Bank field to one column of the `Bank`
 * table. The constructor builds three reusable statements: an insert-or-replace adapter, an update
 * adapter keyed on b_id, and a shared delete statement. The write methods run these inside their
 * own transactions. The two reads fill a pooled RoomSQLiteQuery and copy the cursor into new Bank
 * objects, closing the cursor and releasing the query in a finally block. Bind indexes and column
 * names must stay in step with the SQL strings.
 */
package com.app.applocker.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.app.applocker.model.Bank;

import java.util.ArrayList;
import java.util.List;

public class BankDao_Impl implements BankDao {
    /**
     * Supplies the transactions for the writes and runs the read queries; every adapter and
     * statement here is tied to it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfBank;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfBank;
    /**
     * Compiled once and shared: deleteBankdb acquires it and must release it so a later call can
     * take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBankdb;

    public BankDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfBank = new EntityInsertionAdapter<Bank>(roomDatabase) {
            public String createQuery() {
                // nullif turns an id of 0 into NULL, which SQLite replaces with a new rowid when
                // b_id is the table's integer primary key. OR REPLACE first deletes any row that
                // clashes on a key, so saving a Bank whose id is already stored overwrites that
                // row instead of failing.
                return "INSERT OR REPLACE INTO `Bank`(`b_id`,`name`,`account_number`,`ifsc_code`,`bank_name`,`bank_branch`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            // Indexes 1 to 7 follow the column list above. Null strings are bound as SQL NULL
            // because bindString rejects null, while id and time are bound as numbers with no null
            // check.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Bank bank) {
                supportSQLiteStatement.bindLong(1, bank.getB_id());
                if (bank.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, bank.getName());
                }
                if (bank.getAccount_number() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, bank.getAccount_number());
                }
                if (bank.getIfsc_code() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, bank.getIfsc_code());
                }
                if (bank.getBank_name() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, bank.getBank_name());
                }
                if (bank.getBank_branch() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, bank.getBank_branch());
                }
                supportSQLiteStatement.bindLong(7, bank.getTime());
            }
        };
        this.__updateAdapterOfBank = new EntityDeletionOrUpdateAdapter<Bank>(roomDatabase) {
            public String createQuery() {
                // OR ABORT makes a constraint failure, such as moving b_id onto an id already in
                // use, abort the statement and throw; a b_id that matches no row changes nothing.
                return "UPDATE OR ABORT `Bank` SET `b_id` = ?,`name` = ?,`account_number` = ?,`ifsc_code` = ?,`bank_name` = ?,`bank_branch` = ?,`time` = ? WHERE `b_id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Bank bank) {
                supportSQLiteStatement.bindLong(1, bank.getB_id());
                if (bank.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, bank.getName());
                }
                if (bank.getAccount_number() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, bank.getAccount_number());
                }
                if (bank.getIfsc_code() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, bank.getIfsc_code());
                }
                if (bank.getBank_name() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, bank.getBank_name());
                }
                if (bank.getBank_branch() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, bank.getBank_branch());
                }
                supportSQLiteStatement.bindLong(7, bank.getTime());
                // The id is bound a second time for the WHERE clause, so the row is found by its
                // current id and its id column is set to the same value.
                supportSQLiteStatement.bindLong(8, bank.getB_id());
            }
        };
        this.__preparedStmtOfDeleteBankdb = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                // An id with no matching row deletes nothing and raises no error.
                return "delete from bank where b_id = ?";
            }
        };
    }

    /**
     * If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
     * back.
     */
    public void insertBankdb(Bank bank) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBank.insert(bank);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void updateBankdb(Bank bank) {
        this.__db.beginTransaction();
        try {
            // Runs the prepared UPDATE for this one Bank; the transaction commits only if this
            // returns normally.
            this.__updateAdapterOfBank.handle(bank);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The shared statement is acquired before the transaction begins and released only after
     * endTransaction, so it goes back for reuse even when the delete throws.
     */
    public void deleteBankdb(int i) {
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteBankdb.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, i);
            // The affected-row count is discarded, so the caller cannot tell whether a row
            // existed.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBankdb.release(acquire);
        }
    }

    /**
     * Returns the Bank whose b_id is i, or null when none matches; only the first row of the
     * cursor is read.
     */
    public Bank getBankdb(int i) {
        Bank bank;
        // A pooled query sized for one argument; it is released after the cursor is closed.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from bank where b_id = ?", 1);
        acquire.bindLong(1, i);
        Cursor query = this.__db.query(acquire);
        try {
            // Column positions are looked up by name once, before any row is read; a missing
            // column throws IllegalArgumentException.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("b_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("account_number");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("ifsc_code");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("bank_name");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("bank_branch");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("time");
            // An empty cursor makes moveToFirst return false, which gives the null result.
            if (query.moveToFirst()) {
                bank = new Bank();
                bank.setB_id(query.getInt(columnIndexOrThrow));
                bank.setName(query.getString(columnIndexOrThrow2));
                bank.setAccount_number(query.getString(columnIndexOrThrow3));
                bank.setIfsc_code(query.getString(columnIndexOrThrow4));
                bank.setBank_name(query.getString(columnIndexOrThrow5));
                bank.setBank_branch(query.getString(columnIndexOrThrow6));
                bank.setTime(query.getLong(columnIndexOrThrow7));
            } else {
                bank = null;
            }
            return bank;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Reads every bank row in whatever order the database returns, since the query has no ORDER
     * BY; an empty table gives an empty list, not null.
     */
    public List<Bank> getAllBank() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from bank", 0);
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("b_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("account_number");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("ifsc_code");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("bank_name");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("bank_branch");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("time");
            // Sized to the row count, so three rows give an initial capacity of three and no
            // growth while adding.
            ArrayList arrayList = new ArrayList(query.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop ends after the last row.
            while (query.moveToNext()) {
                Bank bank = new Bank();
                bank.setB_id(query.getInt(columnIndexOrThrow));
                bank.setName(query.getString(columnIndexOrThrow2));
                bank.setAccount_number(query.getString(columnIndexOrThrow3));
                bank.setIfsc_code(query.getString(columnIndexOrThrow4));
                bank.setBank_name(query.getString(columnIndexOrThrow5));
                bank.setBank_branch(query.getString(columnIndexOrThrow6));
                bank.setTime(query.getLong(columnIndexOrThrow7));
                arrayList.add(bank);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
