package ru.alrania.mycookbook.db;

import android.app.Application;

import androidx.room.Room;

/**
 * The application: it opens the cookbook database once. The screens run their queries on the
 * main thread, so the database allows that.
 */
public class AppDatabase extends Application {

    private static AppDatabase instance;
    private CookBookDB cookBookDB;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cookBookDB = Room.databaseBuilder(this, CookBookDB.class, "cookbook")
                .allowMainThreadQueries()
                .build();
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    public CookBookDB getCookBookDB() {
        return cookBookDB;
    }
}
