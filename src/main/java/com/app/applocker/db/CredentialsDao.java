/*
 * Declares the Room operations on Credential rows: save, update, delete by c_id, fetch by c_id,
 * and list all.
 */
package com.app.applocker.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.app.applocker.model.Credential;

import java.util.List;

@Dao
public interface CredentialsDao {

    /**
     * A Credential whose key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCredentialdb(Credential credential);

    @Update
    void updateCredentialdb(Credential credential);

    @Query("delete from credential where c_id = :nId")
    void deleteCredentialdb(int nId);

    /**
     * Room returns null when no row has that c_id.
     */
    @Query("select * from credential where c_id = :nId")
    Credential getCredentialdb(int nId);

    @Query("select * from credential")
    List<Credential> getAllCredential();
}
