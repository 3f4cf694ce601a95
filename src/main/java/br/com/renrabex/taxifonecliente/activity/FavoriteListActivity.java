package br.com.renrabex.taxifonecliente.activity;

import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.TaxifoneAddressService;
import br.com.renrabex.taxifonecliente.util.AppSchedulers;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite addresses saved on the call screen, each row its name and address. A tap opens
 * the call screen, without a destination, with that favourite as the origin.
 */
public class FavoriteListActivity extends AppCompatActivity {

    private ListView favoriteListView;
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_list_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.favorites_title);
        favoriteListView = findViewById(R.id.favoriteListView);
        favoriteListView.setEmptyView(findViewById(R.id.emptyTextView));
        loading = new TaxifoneAddressService().findFavoritesAndRecent(false)
                .compose(AppSchedulers.singleIO())
                .subscribe(this::showFavorites, e -> Log.e(LogUtil.getTag(getClass()), "erro ao ler os favoritos", e));
    }

    @Override
    protected void onDestroy() {
        loading.dispose();
        super.onDestroy();
    }

    private void showFavorites(List<TaxifoneAddress> favorites) {
        List<String> rows = new ArrayList<>();
        for (TaxifoneAddress favorite : favorites) {
            rows.add(favorite.getName() + "\n" + (favorite.getPlaceName() + "\n" + favorite.getPlaceSubtitle()).trim());
        }
        favoriteListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        favoriteListView.setOnItemClickListener((parent, view, position, id) -> {
            TaxifoneAddress favorite = favorites.get(position);
            Address origin = AddressService.toAndroidAddress(favorite);
            AddressService.setFavoriteName(origin, favorite.getName());
            AddressService.setFavoriteReference(origin, favorite.getReference());
            new ApplicationNavigator(this).showCallTaxiScreen(new CallTaxiRequest(), origin, null);
        });
    }
}
