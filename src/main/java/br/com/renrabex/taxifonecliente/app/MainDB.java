package br.com.renrabex.taxifonecliente.app;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;

/**
 * The app's database: the saved addresses.
 */
@Database(entities = {TaxifoneAddress.class}, version = 1, exportSchema = false)
public abstract class MainDB extends RoomDatabase {

    private static MainDB instance;
    private static Context instanceContext;

    /**
     * One database for the application context; a new application context gets its own.
     */
    public static synchronized MainDB getInstance() {
        Context context = TaxifoneClientApplication.getContext();
        if (instance == null || instanceContext != context) {
            instance = Room.databaseBuilder(context, MainDB.class, "main.db").build();
            instanceContext = context;
        }
        return instance;
    }

    public abstract TaxifoneAddressDao taxifoneAddressDao();
}
