/*
 * Stores Card records in a Room database, mapping each of the ten Card fields to one column of the
 * `Card` table. The constructor prepares an insert-or-replace adapter, an update adapter keyed on
 * c_id, and a shared delete statement. The write methods wrap these in their own transactions. The
 * two reads fill a pooled RoomSQLiteQuery and copy cursor rows into new Card objects. Each read
 * closes its cursor and releases its query in a finally block. Bind indexes 1 to 10 and the column
 * names must stay in the order of the SQL strings.
 */
package com.app.applocker.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.app.applocker.model.Card;

import java.util.ArrayList;
import java.util.List;

public class CardDao_Impl implements CardDao {
    /**
     * Supplies transactions for the writes and runs both read queries; every adapter below is
     * built on it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCard;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCard;
    /**
     * One compiled delete statement, reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteCarddb;

    public CardDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfCard = new EntityInsertionAdapter<Card>(roomDatabase) {
            public String createQuery() {
                // nullif makes a c_id of 0 become NULL, so SQLite assigns a new rowid when c_id is
                // the integer primary key. A c_id of 5 is kept, and OR REPLACE then deletes any
                // existing row 5 before writing the new one.
                return "INSERT OR REPLACE INTO `Card`(`c_id`,`bank_name`,`cardOption`,`card_number`,`month`,`year`,`card_type`,`card_holder_name`,`cvv`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            // String fields that are null are bound as SQL NULL because bindString rejects null.
            // c_id, cardOption and time are bound as numbers with no null check.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Card card) {
                supportSQLiteStatement.bindLong(1, card.getC_id());
                if (card.getBank_name() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, card.getBank_name());
                }
                // cardOption is a number and is bound directly at index 3, between the two string
                // columns around it.
                supportSQLiteStatement.bindLong(3, card.getCardOption());
                if (card.getCard_number() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, card.getCard_number());
                }
                if (card.getMonth() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, card.getMonth());
                }
                if (card.getYear() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, card.getYear());
                }
                if (card.getCard_type() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, card.getCard_type());
                }
                if (card.getCard_holder_name() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, card.getCard_holder_name());
                }
                if (card.getCvv() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, card.getCvv());
                }
                supportSQLiteStatement.bindLong(10, card.getTime());
            }
        };
        this.__updateAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(roomDatabase) {
            public String createQuery() {
                // OR ABORT makes a constraint failure, such as moving c_id onto an id already in
                // use, abort and throw. A c_id that matches no row updates nothing.
                return "UPDATE OR ABORT `Card` SET `c_id` = ?,`bank_name` = ?,`cardOption` = ?,`card_number` = ?,`month` = ?,`year` = ?,`card_type` = ?,`card_holder_name` = ?,`cvv` = ?,`time` = ? WHERE `c_id` = ?";
            }

            // Binds the same ten values as the insert, then binds c_id again as the WHERE key. A
            // Card with c_id 7 binds 7 at index 1 and at index 11, giving SET c_id = 7 ... WHERE
            // c_id = 7.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Card card) {
                supportSQLiteStatement.bindLong(1, card.getC_id());
                if (card.getBank_name() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, card.getBank_name());
                }
                supportSQLiteStatement.bindLong(3, card.getCardOption());
                if (card.getCard_number() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, card.getCard_number());
                }
                if (card.getMonth() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, card.getMonth());
                }
                if (card.getYear() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, card.getYear());
                }
                if (card.getCard_type() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, card.getCard_type());
                }
                if (card.getCard_holder_name() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, card.getCard_holder_name());
                }
                if (card.getCvv() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, card.getCvv());
                }
                supportSQLiteStatement.bindLong(10, card.getTime());
                supportSQLiteStatement.bindLong(11, card.getC_id());
            }
        };
        this.__preparedStmtOfDeleteCarddb = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                // Bound with the id in deleteCarddb; an id with no row deletes nothing and raises
                // no error.
                return "delete from card where c_id = ?";
            }
        };
    }

    /**
     * If the insert throws, the transaction is never marked successful, so endTransaction rolls it
     * back.
     */
    public void insertCarddb(Card card) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCard.insert(card);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void updateCarddb(Card card) {
        this.__db.beginTransaction();
        try {
            // handle runs the UPDATE for this one Card; the change commits only when this returns
            // normally.
            this.__updateAdapterOfCard.handle(card);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The statement is acquired before the transaction and released after endTransaction in the
     * finally block, so it is returned for reuse even when the delete throws.
     */
    public void deleteCarddb(int i) {
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteCarddb.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, i);
            // The count of deleted rows is ignored, so the caller cannot tell whether a card
            // existed.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteCarddb.release(acquire);
        }
    }

    /**
     * Returns the Card whose c_id is i, or null when none matches; only the first row of the
     * cursor is read.
     */
    public Card getCarddb(int i) {
        Card card;
        // A pooled query sized for one argument; it is released only after the cursor is closed.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from card where c_id = ?", 1);
        acquire.bindLong(1, i);
        Cursor query = this.__db.query(acquire);
        try {
            // Column positions are resolved by name before reading; a missing column throws
            // IllegalArgumentException, and the finally block still closes the cursor.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("c_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("bank_name");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("cardOption");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("card_number");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("month");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("year");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("card_type");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("card_holder_name");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("cvv");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("time");
            // moveToFirst returns false on an empty cursor, which leads to the null result.
            if (query.moveToFirst()) {
                Card card2 = new Card();
                card2.setC_id(query.getInt(columnIndexOrThrow));
                card2.setBank_name(query.getString(columnIndexOrThrow2));
                // cardOption is read as an int, matching the number bound at index 3 on insert and
                // update.
                card2.setCardOption(query.getInt(columnIndexOrThrow3));
                card2.setCard_number(query.getString(columnIndexOrThrow4));
                card2.setMonth(query.getString(columnIndexOrThrow5));
                card2.setYear(query.getString(columnIndexOrThrow6));
                card2.setCard_type(query.getString(columnIndexOrThrow7));
                card2.setCard_holder_name(query.getString(columnIndexOrThrow8));
                card2.setCvv(query.getString(columnIndexOrThrow9));
                // time is read as a long, the same width used by bindLong at index 10.
                card2.setTime(query.getLong(columnIndexOrThrow10));
                card = card2;
            } else {
                card = null;
            }
            return card;
        } finally {
            // The cursor is closed before the query goes back to the pool, because the query must
            // not be reused while its cursor is open.
            query.close();
            acquire.release();
        }
    }

    /**
     * Reads every card row in the database's own order, since there is no ORDER BY; an empty table
     * gives an empty list, never null.
     */
    public List<Card> getAllCards() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from card", 0);
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("c_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("bank_name");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("cardOption");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("card_number");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("month");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("year");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("card_type");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("card_holder_name");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("cvv");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("time");
            // Sized to the row count up front, so four rows give an initial capacity of four.
            ArrayList arrayList = new ArrayList(query.getCount());
            // The cursor begins before the first row, so each moveToNext reads one row until it
            // returns false after the last.
            while (query.moveToNext()) {
                Card card = new Card();
                card.setC_id(query.getInt(columnIndexOrThrow));
                card.setBank_name(query.getString(columnIndexOrThrow2));
                card.setCardOption(query.getInt(columnIndexOrThrow3));
                card.setCard_number(query.getString(columnIndexOrThrow4));
                card.setMonth(query.getString(columnIndexOrThrow5));
                card.setYear(query.getString(columnIndexOrThrow6));
                card.setCard_type(query.getString(columnIndexOrThrow7));
                card.setCard_holder_name(query.getString(columnIndexOrThrow8));
                card.setCvv(query.getString(columnIndexOrThrow9));
                card.setTime(query.getLong(columnIndexOrThrow10));
                arrayList.add(card);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
