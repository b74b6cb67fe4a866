/*
 * Declares the Card table operations that Room implements in CardDao_Impl; lookups and deletes
 * match rows on c_id.
 */
package com.app.applocker.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.app.applocker.model.Card;

import java.util.List;

@Dao
public interface CardDao {

    /**
     * A Card whose key already exists replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCarddb(Card acard);

    @Update
    void updateCarddb(Card acard);

    @Query("delete from card where c_id = :nId")
    void deleteCarddb(int nId);

    @Query("select * from card where c_id = :nId")
    Card getCarddb(int nId);

    @Query("select * from card")
    List<Card> getAllCards();
}
