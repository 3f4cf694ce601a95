package br.com.renrabex.taxifonecliente.app;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * The saved addresses. Room's queries are synchronous; the public methods wrap them in Rx, to be
 * subscribed off the main thread.
 */
@Dao
public abstract class TaxifoneAddressDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertSync(TaxifoneAddress address);

    @Query("DELETE FROM taxifone_address WHERE name = :name")
    abstract int deleteByNameSync(String name);

    /**
     * Newest first.
     */
    @Query("SELECT * FROM taxifone_address WHERE type = :type ORDER BY updatedAt DESC")
    public abstract List<TaxifoneAddress> findByTypeSync(String type);

    @Query("DELETE FROM taxifone_address WHERE id = :id")
    public abstract void deleteByIdSync(long id);

    /**
     * Inserts, or replaces the address with the same id; emits when done.
     */
    public Completable insertCompl(TaxifoneAddress address) {
        return Completable.fromAction(() -> insertSync(address));
    }

    /**
     * Emits how many addresses had that name.
     */
    public Single<Integer> deleteByName(String name) {
        return Single.fromCallable(() -> deleteByNameSync(name));
    }
}
