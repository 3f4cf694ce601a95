/*
 * Builds a ride from the device's position to a searched place. The origin comes from the newest
 * cached location, reverse geocoded off the main thread. Each edit of the destination field clears
 * the destination and route, then starts a search whose suggestions take the car types' room.
 * Picking a row resolves its address, sets the field's text without re-triggering the watcher, and
 * prices the route. Every change of origin or destination goes through updateRoute, which replaces
 * the request, so showRoute drops a pricing result for an older request by identity; Next hands
 * the request and both addresses to the call screen.
 */
package br.com.renrabex.taxifonecliente.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.adapter.CarTypesAdapter;
import br.com.renrabex.taxifonecliente.asyncTask.CalculateRideCostAsyncTask;
import br.com.renrabex.taxifonecliente.asyncTask.LocalCalculateRideCostAsyncTask;
import br.com.renrabex.taxifonecliente.asyncTask.RemoteCalculateRideCostAsyncTask;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.FoursquareService;
import br.com.renrabex.taxifonecliente.service.GooglePlacePlainService;
import br.com.renrabex.taxifonecliente.service.GooglePlaceService;
import br.com.renrabex.taxifonecliente.service.HerePlaceAutosuggestService;
import br.com.renrabex.taxifonecliente.service.HereWebTaxifoneGeocoder;
import br.com.renrabex.taxifonecliente.util.AppSchedulers;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlacePrediction;
import br.com.renrabex.taxifonecliente.valueobject.HereAutoSuggestResultItem;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen's content: the origin from the device's last known position, a destination
 * searched by name, the car types of the route between them, and Next to the call screen.
 */
public class MapFragment extends Fragment {

    public static final String TAG = MapFragment.class.getSimpleName();

    /**
     * Static and read through getOrigin; onCreateView resets it to null, so it holds a value only
     * after showOrigin has received at least one address for the current view.
     */
    private static Address origin;

    /**
     * Null while the user types; only pick sets it, after the chosen row's address has resolved.
     */
    private Address destination;
    /**
     * Replaced by a fresh object in each updateRoute; showRoute compares its captured request with
     * this one by identity to drop late results, and Next passes on whatever instance is current.
     */
    private CallTaxiRequest request = new CallTaxiRequest();

    private TextView originTitleTextView;
    private TextView originDescriptionTextView;
    private EditText destinationEditText;
    private ListView suggestionsListView;
    private RecyclerView carTypesRecyclerView;
    private Button nextButton;

    /**
     * Holds the origin lookup and each address resolution; cleared in onDestroyView so their
     * callbacks do not reach views that are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The running search; a new one drops the one before. */
    private final SerialDisposable search = new SerialDisposable();

    /**
     * Registered at construction, as the result API requires before the fragment is created;
     * findOrigin runs whatever the user answers, and without permission it finds no position and
     * shows the not-found title.
     */
    private final ActivityResultLauncher<String[]> locationPermission = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), granted -> findOrigin());

    /**
     * Only afterTextChanged acts, once per edit, with the field's whole text.
     */
    private final TextWatcher destinationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit drops the chosen destination first, so updateRoute clears the car types and
            // Next depends on the origin alone while the new text is searched.
            destination = null;
            updateRoute();
            search(s.toString());
        }
    };

    /**
     * The origin shown on the main screen, null until one is known.
     */
    public static Address getOrigin() {
        return origin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        // Reset here because the field is static and would otherwise keep the origin of an earlier
        // view.
        origin = null;
        originTitleTextView = view.findViewById(R.id.originTitleTextView);
        originDescriptionTextView = view.findViewById(R.id.originDescriptionTextView);
        destinationEditText = view.findViewById(R.id.destinationEditText);
        suggestionsListView = view.findViewById(R.id.suggestionsListView);
        carTypesRecyclerView = view.findViewById(R.id.carTypesRecyclerView);
        nextButton = view.findViewById(R.id.nextButton);

        destinationEditText.addTextChangedListener(destinationWatcher);
        // Rows hold Suggestion objects, so the clicked item is cast back to resolve its address.
        suggestionsListView.setOnItemClickListener((parent, row, position, id) -> pick((Suggestion) parent.getItemAtPosition(position)));
        carTypesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        nextButton.setOnClickListener(v -> showCallTaxiScreen());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With either location permission already granted the origin is looked up at once;
        // otherwise the permission callback calls findOrigin after the user answers.
        if (hasLocationPermission()) {
            findOrigin();
        } else {
            locationPermission.launch(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose, keeps the container usable if the view is created again; setting
        // null on the SerialDisposable disposes the running search.
        disposables.clear();
        search.set(null);
        super.onDestroyView();
    }

    private boolean hasLocationPermission() {
        // Either precise or approximate access is enough to read the cached positions.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest last known position of the enabled providers, snapped to a saved address nearby
     * and reverse geocoded with the config's HERE keys.
     */
    @SuppressLint("MissingPermission")
    private void findOrigin() {
        // No fresh fix is requested; only the cached positions of the enabled providers are
        // compared.
        Location last = null;
        if (hasLocationPermission()) {
            LocationManager locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the position with the largest timestamp, e.g. a network fix taken at 2000
                // ms beats a GPS fix taken at 1500 ms.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        // With no cached position, or no permission, the origin stays null and the title shows it
        // was not found.
        if (last == null) {
            showOrigin(Collections.emptyList());
            return;
        }
        ConfigResponse config = Preferences.getConfigResponse();
        List<String> keys = config.getGeocodeKeyHereList();
        // The first key of the HERE list is used when the list has any, else the single newer key;
        // the newer key is also passed to the geocoder on its own.
        String key = keys.isEmpty() ? config.getGeocodeKeyHereNew() : keys.get(0);
        // The biased position is geocoded on an I/O thread and showOrigin runs on the main thread;
        // a failure is logged and shown the same way as finding no address.
        disposables.add(AddressService.applyLocationBias(new LatLng(last.getLatitude(), last.getLongitude()))
                .observeOn(Schedulers.io())
                .map(position -> new HereWebTaxifoneGeocoder(key, position, config.getGeocodeKeyHereNew())
                        .findFromLocation(position.latitude, position.longitude))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showOrigin, e -> {
                    Log.e(TAG, "erro ao obter o endereço da localização", e);
                    showOrigin(Collections.emptyList());
                }));
    }

    private void showOrigin(List<Address> addresses) {
        // An empty result leaves origin unchanged and the description text untouched.
        if (addresses.isEmpty()) {
            originTitleTextView.setText(R.string.origin_not_found);
            return;
        }
        // Only the first geocoder address is used; it is set before updateRoute so that a
        // destination already picked is priced at once.
        origin = addresses.get(0);
        TaxifoneAddress place = AddressService.toTaxifoneAddress(origin);
        originTitleTextView.setText(place.getPlaceName());
        originDescriptionTextView.setText(place.getPlaceSubtitle());
        updateRoute();
    }

    /**
     * Lists the places whose text holds the typed one; an empty text lists none.
     */
    private void search(String text) {
        // Earlier suggestions are hidden at once, so they never show next to newer text.
        showSuggestions(null);
        // Blank or whitespace-only text cancels the running search and leaves the list hidden.
        if (text.trim().isEmpty()) {
            search.set(null);
            return;
        }
        ConfigResponse config = Preferences.getConfigResponse();
        // The bias point is read when the search starts, so a search begun before the origin is
        // known runs without one and skips Foursquare.
        LatLng near = origin == null ? null : new LatLng(origin.getLatitude(), origin.getLongitude());
        // Each set disposes the previous subscription, so a slower reply for older text cannot
        // overwrite newer suggestions; an error is only logged and the list stays hidden.
        search.set(Single.fromCallable(() -> findSuggestions(text, near, config))
                .compose(AppSchedulers.singleIO())
                .subscribe(this::showSuggestions, e -> Log.e(TAG, "erro ao pesquisar destino", e)));
    }

    /**
     * The list takes the car types' room while it has suggestions; null hides it.
     */
    private void showSuggestions(List<Suggestion> suggestions) {
        // A null adapter empties the list before it is hidden, while an empty non-null list still
        // makes it visible with no rows.
        suggestionsListView.setAdapter(suggestions == null ? null
                : new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, suggestions));
        suggestionsListView.setVisibility(suggestions == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The suggestions of HERE autosuggest, Google places and Foursquare, each asked only when the
     * config has keys for it (Foursquare only near a known origin).
     */
    private static List<Suggestion> findSuggestions(String text, LatLng near, ConfigResponse config) {
        // Providers are asked one after another on the calling thread, and rows keep their order
        // of HERE, Google, Foursquare; an exception from any of them ends the whole search with no
        // suggestions shown.
        List<Suggestion> suggestions = new ArrayList<>();
        if (!config.getGeocodeKeyHereList().isEmpty()) {
            for (HereAutoSuggestResultItem item : new HerePlaceAutosuggestService(config.getGeocodeKeyHereList()).search(text, near, null)) {
                // suggestions of a category or a search have no location
                if (item.getLocation() != null) {
                    suggestions.add(new Suggestion(AddressService.toAndroidAddress(item, item.getVicinity())));
                }
            }
        }
        // A null key from the autocomplete key list means Google is not asked.
        String googleKey = GooglePlaceService.getCurrentApiKey(config.getPlaceAutocompleteKeyList());
        if (googleKey != null) {
            GooglePlacePlainService google = new GooglePlacePlainService(googleKey, null);
            List<GooglePlacePrediction> predictions = google.search(text, near, null);
            // The key is stored as current only when it returned at least one prediction.
            if (!predictions.isEmpty()) {
                GooglePlaceService.setCurrentApiKey(googleKey);
            }
            for (GooglePlacePrediction prediction : predictions) {
                // Google predictions carry only text and a place id; the details request runs
                // later, when pick subscribes to this callable.
                suggestions.add(new Suggestion(prediction.getDescription(), () -> AddressService.toAndroidAddress(
                        google.fetchPlaceDetails(prediction.getPlaceId()), prediction.getDescription())));
            }
        }
        // Foursquare is given the origin as its centre point, so without one it is not asked.
        if (near != null) {
            for (Address address : new FoursquareService().search(near.latitude, near.longitude, text, null, false)) {
                suggestions.add(new Suggestion(address));
            }
        }
        return suggestions;
    }

    /**
     * Makes the suggestion's address the destination, its name the field's text.
     */
    private void pick(Suggestion suggestion) {
        // Cancels the search so its reply cannot show the list again after the pick.
        search.set(null);
        showSuggestions(null);
        disposables.add(Single.fromCallable(suggestion.address)
                .compose(AppSchedulers.singleIO())
                .subscribe(address -> {
                    // The watcher is detached while the text is set; otherwise afterTextChanged
                    // would null the destination and search for the place's own name.
                    destinationEditText.removeTextChangedListener(destinationWatcher);
                    destinationEditText.setText(AddressService.toTaxifoneAddress(address).getPlaceName());
                    destinationEditText.addTextChangedListener(destinationWatcher);
                    destination = address;
                    updateRoute();
                }, e -> {
                    Log.e(TAG, "erro ao obter o endereço do destino", e);
                    // A failed resolution leaves destination null and the field with the text the
                    // user typed.
                    Toast.makeText(getContext(), R.string.destination_not_found, Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Starts a new request and, with both addresses known, prices the route between them: by the
     * server when the config turns remote route calculation on, else on the device.
     */
    private void updateRoute() {
        // A new request object makes any pricing still running for the old one stale, which
        // showRoute checks.
        request = new CallTaxiRequest();
        // The car types and Next are cleared first, so the route reads as unknown while it is
        // being priced.
        carTypesRecyclerView.setAdapter(null);
        updateNextButton();
        if (origin == null || destination == null) {
            return;
        }
        ConfigResponse config = Preferences.getConfigResponse();
        boolean remote = config.isRemoteRouteCalc();
        // Only the local task has its estimation and city-without-values dialogs turned off here.
        CalculateRideCostAsyncTask task = remote ? new RemoteCalculateRideCostAsyncTask(getContext(), config)
                : new LocalCalculateRideCostAsyncTask(getContext(), config).setShowEstimationDialog(false).setShowCityWithoutValuesDialog(false);
        // Captured in a local so the success callback can tell whether its request is still the
        // current one.
        CallTaxiRequest routeRequest = request;
        task.setCallTaxiRequest(routeRequest)
                .setOriginAddress(origin)
                .setDestinationAddress(destination)
                .setOnSuccess(done -> showRoute(routeRequest, done.getRouteData(), remote))
                .execute();
    }

    /**
     * The route's first car type is chosen; the server's car types are listed to choose another.
     */
    private void showRoute(CallTaxiRequest routeRequest, RouteData routeData, boolean remote) {
        // a later choice of address has started another request
        if (routeRequest != request || !isAdded()) {
            // !isAdded also drops results that arrive after the fragment has left its activity.
            return;
        }
        request.setRouteCarType(routeData.getCarTypes().get(0));
        if (remote) {
            // With local pricing the request keeps only the car type, without the route data or a
            // list.
            request.setRouteData(routeData);
            carTypesRecyclerView.setAdapter(new CarTypesAdapter(getContext(), request, carTypesRecyclerView));
        }
        updateNextButton();
    }

    /**
     * Next needs the origin and, when a destination is chosen, its car type.
     */
    private void updateNextButton() {
        // E.g. origin known and no destination: enabled; destination picked but still being
        // priced: disabled until showRoute sets the car type; origin unknown: disabled.
        nextButton.setEnabled(origin != null && (destination == null || request.getRouteCarType() != null));
    }

    private void showCallTaxiScreen() {
        // Passes the current request, which holds no car type when no destination was chosen.
        new ApplicationNavigator(requireActivity()).showCallTaxiScreen(request, origin, destination);
    }

    /**
     * A row of the destination list: its text and how to have its address (off the main thread).
     */
    private static class Suggestion {

        final String text;
        /**
         * pick runs it through Single.fromCallable; for Google rows it fetches the place details,
         * for the others it only returns the address already built.
         */
        final Callable<Address> address;

        Suggestion(String text, Callable<Address> address) {
            this.text = text;
            this.address = address;
        }

        Suggestion(Address address) {
            // HERE and Foursquare rows already have a full address, so the callable just hands it
            // back.
            this(rowText(address), () -> address);
        }

        private static String rowText(Address address) {
            TaxifoneAddress place = AddressService.toTaxifoneAddress(address);
            // trim removes the line break left when the subtitle is empty, so the row shows the
            // name alone.
            return (place.getPlaceName() + "\n" + place.getPlaceSubtitle()).trim();
        }

        @Override
        public String toString() {
            // ArrayAdapter shows this text as the row's label.
            return text;
        }
    }
}
