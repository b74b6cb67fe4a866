package com.app.applocker.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.app.applocker.model.Bank;

import java.util.List;

/**
 * Queries of the Bank table; BankDao_Impl implements them.
 */
@Dao
public interface BankDao {

    /**
     * REPLACE: a bank whose b_id already has a row overwrites that row, while a b_id of 0 gets a
     * new generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBankdb(Bank bank);

    @Update
    void updateBankdb(Bank bank);

    @Query("delete from bank where b_id = :nId")
    void deleteBankdb(int nId);

    /**
     * Returns null when no row has this b_id.
     */
    @Query("select * from bank where b_id = :nId")
    Bank getBankdb(int nId);

    @Query("select * from bank")
    List<Bank> getAllBank();
}
