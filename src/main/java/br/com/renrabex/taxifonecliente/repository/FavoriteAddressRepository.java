package br.com.renrabex.taxifonecliente.repository;

import android.util.Log;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.app.MainDB;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The favourite addresses of older versions, which kept them in the preferences.
 */
public class FavoriteAddressRepository {

    /**
     * Where older versions kept the favourites: a JSON list in the server's favourite shape.
     */
    static final String PREF_FAVORITES = "favoritos";

    /**
     * A favourite as older versions stored it.
     */
    static class PrefFavorite {
        String nome;
        String logradouro;
        String numero;
        String bairro;
        String cidade;
        String estado;
        String cep;
        Double latitude;
        Double longitude;
    }

    /**
     * Moves the favourites kept in the preferences into MainDB, in the background, and removes
     * them from the preferences, so it happens once.
     */
    public void migratePrefFavorites() {
        String json = PreferencesUtils.getString(PREF_FAVORITES);
        if (json == null) {
            return;
        }
        Completable.fromAction(() -> {
            PrefFavorite[] favorites = new Gson().fromJson(json, PrefFavorite[].class);
            for (PrefFavorite favorite : favorites == null ? new PrefFavorite[0] : favorites) {
                TaxifoneAddress address = new TaxifoneAddress();
                address.setType(TaxifoneAddress.TYPE_FAVORITE);
                address.setName(favorite.nome);
                address.setStreet(favorite.logradouro);
                address.setNumber(favorite.numero);
                address.setNeighborhood(favorite.bairro);
                address.setCity(favorite.cidade);
                address.setStateCode(favorite.estado);
                address.setPostalCode(favorite.cep);
                address.setLatitude(favorite.latitude);
                address.setLongitude(favorite.longitude);
                address.setPlaceName(address.computePlaceName());
                address.setPlaceSubtitle(address.computePlaceSubtitle());
                address.setUpdatedAt(System.currentTimeMillis());
                MainDB.getInstance().taxifoneAddressDao().insertSync(address);
            }
            PreferencesUtils.setObject(PREF_FAVORITES, null);
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> { }, error -> Log.e("FavoriteAddressRepository", "erro ao migrar favoritos", error));
    }
}
