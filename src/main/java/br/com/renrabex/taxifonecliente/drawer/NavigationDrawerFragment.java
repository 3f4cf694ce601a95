/*
 * Builds the side-drawer menu from the cached config and account objects in preferences, hiding
 * each entry whose config value is empty and wiring the rest so that a tap closes the drawer and
 * then, 250 ms later, opens a screen, intent or share sheet. The host activity must call setup
 * after the view exists. setup stores the DrawerLayout and creates the toggle, and the click
 * handlers, setHomeAsUpIndicatorResource and onConfigurationChanged all depend on them. A flag in
 * default shared preferences records whether the drawer has ever been opened; until then, a fresh
 * start shows the drawer for two seconds. Opening the drawer also refreshes a marker for the count
 * of booked requests.
 */
package br.com.renrabex.taxifonecliente.drawer;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.MenuReportActivity;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.StringUtils;

public class NavigationDrawerFragment extends Fragment {
    private static final String TAG = NavigationDrawerFragment.class.getSimpleName();

    /**
     * Intent extra key built from the fully qualified class name, so it differs from keys defined
     * by other classes.
     */
    public static final String IS_FROM_MENU_KEY = NavigationDrawerFragment.class.getName() + ".IS_FROM_MENU_KEY";

    /**
     * Key in default shared preferences; its value becomes true the first time the drawer is
     * opened and is never reset here.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private DrawerLayout drawerLayout;
    /**
     * Parent of the view found by the id given to setup; this view is what openDrawer, closeDrawer
     * and isDrawerOpen act on.
     */
    private View fragmentContainerView;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    private boolean userLearnedDrawer;
    /**
     * True when the fragment is recreated from saved state; it stops the first-run drawer preview
     * from repeating after rotation.
     */
    private boolean fromSavedInstanceState;

    private View rootView;
    /**
     * Hidden when the view is created and updated only by showRequestsMarker when the drawer
     * opens.
     */
    private ImageView requestsMarkerImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read here, before setup runs, so setup can decide whether to show the first-run preview.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {

            fromSavedInstanceState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);

        // Starts hidden; the booked-request count is shown only after the drawer has been opened.
        requestsMarkerImageView = (ImageView) rootView.findViewById(R.id.requestsMarkerImageView);
        requestsMarkerImageView.setVisibility(View.GONE);

        final ConfigResponse config = PreferencesUtils.getObject("config", ConfigResponse.class);

        final String urlMenu = config.getUrlMenu();

        if (!StringUtils.isNullOrEmpty(urlMenu)) {

            // The header is clickable only when a menu URL is configured; otherwise tapping it
            // does nothing.
            rootView.findViewById(R.id.headerRelativeLayout).setOnClickListener(v -> {
                try {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                    // normalizeScheme lowercases the scheme, so a value starting with HTTP still
                    // matches browser intent filters.
                    browserIntent.setData(Uri.parse(urlMenu).normalizeScheme());

                    startActivity(browserIntent);

                } catch (Exception ex) {

                    // Any failure, such as no activity able to handle the intent, is logged rather
                    // than thrown.
                    Log.e(LogUtil.getTag(NavigationDrawerFragment.class), "erro ao abrir url", ex);
                }
            });
        }

        LoginResponse account = PreferencesUtils.getObject("account", LoginResponse.class);

        TextView emailTextView = (TextView) rootView.findViewById(R.id.emailTextView);

        // Boolean.valueOf gives true only for the text "true" in any letter case; any other
        // resource text hides the e-mail line.
        Boolean isVisible = Boolean.valueOf(getString(R.string.menu_show_user_email));

        if (!isVisible) {

            emailTextView.setVisibility(View.GONE);
        }

        // With no cached account the e-mail text keeps its layout value, though its visibility and
        // colour are still set below.
        if (account != null) {

            emailTextView.setText(account.getEmail());
        }

        emailTextView.setTextColor(getResources().getColor(R.color.userEmailTextColor));

        View espacadorView = rootView.findViewById(R.id.espacadorView);

        if (!getResources().getBoolean(R.bool.showSpacer)) {

            espacadorView.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.meusDadosLayout).setOnClickListener(view -> {

            closeDrawer();

            // drawerLayout is assigned in setup, so this handler needs setup to have run. The 250
            // ms delay lets the closing animation start before the next screen appears.
            drawerLayout.postDelayed(() -> new ApplicationNavigator(getActivity()).showSignupScreen(false, null), 250);
        });

        rootView.findViewById(R.id.enderecosFavoritosLayout).setOnClickListener(view -> {

            closeDrawer();

            drawerLayout.postDelayed(() -> new ApplicationNavigator(getActivity()).showFavoriteListScreen(), 250);
        });

        rootView.findViewById(R.id.historicoDePedidosLayout).setOnClickListener(view -> {

            closeDrawer();

            drawerLayout.postDelayed(() -> new ApplicationNavigator(getActivity()).showHistoryListScreen(false), 250);
        });

        if (config.showAgenda()) {

            rootView.findViewById(R.id.cancelarAgendamentosLayout).setOnClickListener(view -> {

                closeDrawer();

                drawerLayout.postDelayed(() -> new ApplicationNavigator(getActivity()).showHistoryListScreen(true), 250);
            });

        } else {

            rootView.findViewById(R.id.cancelarAgendamentosLayout).setVisibility(View.GONE);
        }

        // The credit-card entry is hidden only when all three payment options are absent: no card
        // brands, no PayPal Plus profile and no iPag token support.
        if (config.getBandeirasCCred().isEmpty() && StringUtils.isNullOrEmpty(config.getPaypalPlusProfile()) && !PaymentService.isCreditCardIpagTokenEnabled(config)) {

            rootView.findViewById(R.id.cartoesDeCreditoLayout).setVisibility(View.GONE);

        } else {

            rootView.findViewById(R.id.cartoesDeCreditoLayout).setOnClickListener(view -> {

                closeDrawer();

                drawerLayout.postDelayed(() -> {

                    // A configured PayPal Plus profile takes priority; the plain card list opens
                    // only when that profile is empty.
                    if (StringUtils.isNullOrEmpty(config.getPaypalPlusProfile())) {

                        new ApplicationNavigator(getActivity()).showCreditCardListScreen();

                    } else {

                        new ApplicationNavigator(getActivity()).showPaypalPlusSetupScreen();
                    }
                }, 250);
            });
        }

        if (!StringUtils.isNullOrEmpty(config.getPaypalUser())) {

            rootView.findViewById(R.id.paypalLayout).setOnClickListener(view -> {

                closeDrawer();

                drawerLayout.postDelayed(() -> new ApplicationNavigator(getActivity()).showPaypalManageScreen(), 250);
            });

        } else {

            rootView.findViewById(R.id.paypalLayout).setVisibility(View.GONE);
        }

        if (StringUtils.isNullOrEmpty(config.getMenuReport())) {

            rootView.findViewById(R.id.menuReportLayout).setVisibility(View.GONE);

        } else {

            TextView menuReportTextView = (TextView) rootView.findViewById(R.id.menuReportTextView);

            menuReportTextView.setText(config.getMenuReport());

            rootView.findViewById(R.id.menuReportLayout).setOnClickListener(view -> {

                closeDrawer();

                // Unlike the other entries, this one starts the report activity directly rather
                // than going through ApplicationNavigator.
                drawerLayout.postDelayed(() -> startActivity(new Intent(getActivity(), MenuReportActivity.class)), 250);
            });
        }

        if (StringUtils.isNullOrEmpty(config.getParceiros())) {

            rootView.findViewById(R.id.partnersLayout).setVisibility(View.GONE);

        } else {

            rootView.findViewById(R.id.partnersLayout).setOnClickListener(view -> {

                closeDrawer();

                drawerLayout.postDelayed(() -> new ApplicationNavigator(getActivity()).showPartnersScreen(), 250);
            });
        }

        if (StringUtils.isNullOrEmpty(config.getShareApp())) {

            rootView.findViewById(R.id.shareLayout).setVisibility(View.GONE);

        } else {

            rootView.findViewById(R.id.shareLayout).setOnClickListener(view -> {

                closeDrawer();

                drawerLayout.postDelayed(() -> {

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The configured share text is sent as-is through the system share chooser.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, config.getShareApp());
                    startActivity(shareIntent);

                }, 250);
            });
        }

        // The company_code string resource of the build selects brand-specific extra entries; each
        // is made visible and clickable only for its matching code.
        if (getString(R.string.company_code).equals("0126")){

            rootView.findViewById(R.id.linkLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.DoeLayout).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.linkLayout).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://client-a.example/beneficios"))));
            rootView.findViewById(R.id.DoeLayout).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://client-a.example/doeaacd"))));
        }

        if (getString(R.string.company_code).equals("0202")){

            rootView.findViewById(R.id.linkLayoutProduction).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.linkLayoutProduction).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://client-b.example/"))));
        }

        // contactLayout is the only brand-specific entry explicitly hidden when no code matches.
        if(getContext().getResources().getString(R.string.company_code).equals("0204")){

            rootView.findViewById(R.id.contactLayout).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.contactLayout).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=5500000000001&text=Ol%C3%A1%2C%20preciso%20de%20um%20atendimento%20personalizado"))));

        }else if (getContext().getResources().getString(R.string.company_code).equals("0184")) {

            rootView.findViewById(R.id.contactLayout).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.contactLayout).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wa.me/+5500000000002"))));
        }else {

            rootView.findViewById(R.id.contactLayout).setVisibility(View.GONE);

        }

        rootView.findViewById(R.id.closeLayout).setOnClickListener(view -> {

            closeDrawer();

            // The close entry finishes the host activity after the drawer starts closing, rather
            // than opening another screen.
            drawerLayout.postDelayed(() -> getActivity().finish(), 250);
        });

        if (StringUtils.isNullOrEmpty(config.getClientSite())) {

            rootView.findViewById(R.id.clientSiteTextView).setVisibility(View.GONE);

        } else {

            // The click target is the configured site URL, while the visible label is built from
            // the client_site format and the app name.
            rootView.findViewById(R.id.clientSiteTextView).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getClientSite()))));

            TextView clientSiteTextView = (TextView) rootView.findViewById(R.id.clientSiteTextView);

            clientSiteTextView.setText(getString(R.string.client_site, getString(R.string.app_name)));
        }

        try {

            // Reads versionName for the installed package; a lookup failure leaves the version
            // text at its layout value and is logged at debug level.
            String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;

            TextView versionTextView = (TextView) rootView.findViewById(R.id.versionTextView);

            // The version format takes two arguments; the second is always passed as an empty
            // string.
            versionTextView.setText(String.format(getString(R.string.version), versionName, ""));

        } catch (Exception e) {

            Log.d(TAG, "erro inesperado", e);
        }

        // The company code is appended as a query parameter, so each build opens its own terms
        // page.
        rootView.findViewById(R.id.termsTextView).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/portal/termos/exibir?companyId=" + getResources().getString(R.string.company_code)))));

        if (!StringUtils.isNullOrEmpty(config.getWhatsappCell())) {

            rootView.findViewById(R.id.whatsAppTextView).setOnClickListener(view -> {

                // The configured number is inserted into the phone parameter unchanged through %s.
                String url = String.format("https://api.whatsapp.com/send?phone=%s&text=&source=&data=", config.getWhatsappCell());

                Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                startActivity(i);

            });

        } else {

            rootView.findViewById(R.id.whatsAppTextView).setVisibility(View.GONE);
        }

        return rootView;
    }

    public void setup(int fragmentId, DrawerLayout aDrawerLayout, Toolbar toolbar) {

        // The drawer view is the parent of the view with the given id, so the id usually names the
        // fragment's own container inside the drawer.
        fragmentContainerView = (View) getActivity().findViewById(fragmentId).getParent();

        drawerLayout = aDrawerLayout;

        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.myPrimaryDarkColor));

        actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Drawer callbacks can arrive after the fragment is detached, when getActivity may
                // return null; the guard skips the work in that case.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (!isAdded()) {
                    return;
                }

                // The learned flag is written only on the first open, so later opens skip the
                // preferences write.
                if (! userLearnedDrawer) {
                    userLearnedDrawer = true;

                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().supportInvalidateOptionsMenu();

                showRequestsMarker();
            }
        };
        // With the built-in indicator disabled, toolbar navigation clicks go to the listener below
        // instead of the toggle's default handling.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isDrawerVisible is true even when the drawer is partly open, so a tap during a
                // slide closes it.
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {

                    drawerLayout.closeDrawer(GravityCompat.START);

                } else {

                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        setHomeAsUpIndicatorResource(R.drawable.ic_menu);

        // First-run preview: the drawer opens, then closes after 2000 ms if the user has not
        // closed it already. Recreation from saved state skips this.
        if ((! userLearnedDrawer) && (! fromSavedInstanceState)) {

            drawerLayout.openDrawer(fragmentContainerView);

            drawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isDrawerOpen()) {

                        drawerLayout.closeDrawer(fragmentContainerView);
                    }
                }
            }, 2000);
        }

        // syncState is posted so it runs after DrawerLayout has restored its open or closed state
        // and the indicator matches it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {

                actionBarDrawerToggle.syncState();
            }
        });

        // Registers the toggle as the drawer listener, so the onDrawerOpened and onDrawerClosed
        // overrides above receive the events.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
    }

    /**
     * Runs only when the agenda is enabled and uses the cached config's booked count. For example,
     * "1" shows the single-request icon, "3" shows the many-requests icon, and "abc", "0" or "-2"
     * hide the marker.
     */
    private void showRequestsMarker() {

        ConfigResponse config = PreferencesUtils.getObject("config", ConfigResponse.class);

        if (config.showAgenda()) {

            int bookedRequestsQuantity = 0;

            try {

                bookedRequestsQuantity = Integer.parseInt(config.getQtdePedidosAgendados());

            } catch (Exception e) {
                // not a number: treated as no booked requests
            }

            if (bookedRequestsQuantity == 0) {

                requestsMarkerImageView.setVisibility(View.GONE);

            } else if (bookedRequestsQuantity == 1) {

                requestsMarkerImageView.setImageResource(R.drawable.ic_marcador_corridas_um);
                requestsMarkerImageView.setVisibility(View.VISIBLE);

            } else if (bookedRequestsQuantity > 1) {

                requestsMarkerImageView.setImageResource(R.drawable.ic_marcador_corridas_um_mais);
                requestsMarkerImageView.setVisibility(View.VISIBLE);

            } else {

                requestsMarkerImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a booked-count string to a menu icon: below 1 (including unparsable text, read as 0)
     * gives ic_menu, 1 gives ic_menu_um and 2 or more gives ic_menu_um_mais; for example "5" gives
     * ic_menu_um_mais.
     */
    private int getRequestsMarkerResource(String bookedRequestsQuantityStr) {

        int bookedRequestsQuantity = 0;

        try {

            bookedRequestsQuantity = Integer.parseInt(bookedRequestsQuantityStr);

        } catch (Exception e) {
            // not a number: treated as no booked requests
        }

        if (bookedRequestsQuantity < 1) {

            return R.drawable.ic_menu;
        }

        return (bookedRequestsQuantity == 1) ? R.drawable.ic_menu_um : R.drawable.ic_menu_um_mais;
    }

    public void openDrawer() {

        drawerLayout.openDrawer(fragmentContainerView);
    }

    public void closeDrawer() {

        drawerLayout.closeDrawer(fragmentContainerView);
    }

    public boolean isDrawerOpen() {

        // The null check lets callers ask before setup has run, returning false in that case.
        return ((drawerLayout != null) && drawerLayout.isDrawerOpen(fragmentContainerView));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Forwards the new configuration so the toggle can update its indicator; this requires
        // setup to have created the toggle.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    public View getGoogleDrawer() {

        // Looks up the googleDrawer id under the drawer container found in setup.
        return fragmentContainerView.findViewById(R.id.googleDrawer);
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {

        return actionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {

        return drawerLayout;
    }

    /**
     * Sets the icon shown in place of the disabled drawer indicator; this needs
     * actionBarDrawerToggle, so setup calls it only after creating the toggle.
     */
    public void setHomeAsUpIndicatorResource(int resource) {

        actionBarDrawerToggle.setHomeAsUpIndicator(resource);
    }
}
