package br.com.renrabex.taxifonecliente.service;

import br.com.renrabex.taxifonecliente.app.MainDB;
import br.com.renrabex.taxifonecliente.app.TaxifoneAddressDao;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite and recent addresses kept on the device.
 */
public class TaxifoneAddressService {

    static final int MAX_RECENT = 10;

    private TaxifoneAddressDao dao() {
        return MainDB.getInstance().taxifoneAddressDao();
    }

    /**
     * The favourites, then, when asked, the recents; each newest first.
     */
    public Single<List<TaxifoneAddress>> findFavoritesAndRecent(boolean withRecent) {
        return Single.fromCallable(() -> {
            List<TaxifoneAddress> addresses = new ArrayList<>(dao().findByTypeSync(TaxifoneAddress.TYPE_FAVORITE));
            if (withRecent) {
                addresses.addAll(dao().findByTypeSync(TaxifoneAddress.TYPE_RECENT));
            }
            return addresses;
        });
    }

    /**
     * Saves the address as the newest recent. A recent with the same place name and subtitle is
     * replaced, and only the newest MAX_RECENT are kept.
     */
    public Completable addToRecent(TaxifoneAddress address) {
        return Completable.fromAction(() -> {
            List<TaxifoneAddress> recents = dao().findByTypeSync(TaxifoneAddress.TYPE_RECENT);
            for (TaxifoneAddress recent : recents) {
                if (same(recent.getPlaceName(), address.getPlaceName()) && same(recent.getPlaceSubtitle(), address.getPlaceSubtitle())) {
                    dao().deleteByIdSync(recent.getId());
                }
            }
            address.setId(null);
            address.setType(TaxifoneAddress.TYPE_RECENT);
            address.setUpdatedAt(System.currentTimeMillis());
            dao().insertSync(address);
            List<TaxifoneAddress> kept = dao().findByTypeSync(TaxifoneAddress.TYPE_RECENT);
            for (int i = MAX_RECENT; i < kept.size(); i++) {
                dao().deleteByIdSync(kept.get(i).getId());
            }
        });
    }

    private static boolean same(String value1, String value2) {
        return StringUtils.isNullOrEmpty(value1) ? StringUtils.isNullOrEmpty(value2) : value1.equals(value2);
    }
}
