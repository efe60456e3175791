/*
 * Room data access for the USER table: fetches a UserModel by id, inserts one while replacing any
 * conflicting row, and deletes one.
 */
package com.norletia.base.db.user;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao

public interface UserDao {
    @Query("SELECT * FROM USER WHERE id=:id")
    UserModel getUserById(String id);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(UserModel userModel);
    @Delete
    void deleteUser(UserModel userModel);
}
