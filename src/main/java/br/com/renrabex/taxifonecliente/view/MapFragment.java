package br.com.renrabex.taxifonecliente.view;

import android.location.Address;

import androidx.fragment.app.Fragment;

/**
 * The main screen's content.
 */
public class MapFragment extends Fragment {

    public static final String TAG = MapFragment.class.getSimpleName();

    private static Address origin;

    /**
     * The origin shown on the main screen, null until one is known.
     */
    public static Address getOrigin() {
        return origin;
    }
}
