package com.norletia.base.db.user;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of table USER, read and written by UserDao.
 */
@Entity(tableName = "USER")
public class UserModel {

    @PrimaryKey
    @NonNull
    public String id = "";
}
