/*
 * Sets up the main screen: the layout, the toolbar as action bar, an optional message and the
 * navigation drawer. The drawer fragment comes from the layout and is tied to the DrawerLayout and
 * toolbar.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.drawer.NavigationDrawerFragment;
import br.com.renrabex.taxifonecliente.util.StringUtils;

/**
 * The main screen: the MapFragment under the toolbar, the menu drawer, and the message it was
 * opened with, when there is one.
 */
public class MapActivity extends AppCompatActivity {

    /**
     * Extra holding text to show above the map; when it is absent or empty, nothing is shown.
     */
    public static final String EXTRA_IN_MESSAGE = MapActivity.class.getName() + ".EXTRA_IN_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        Toolbar toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
        String message = getIntent().getStringExtra(EXTRA_IN_MESSAGE);
        if (!StringUtils.isNullOrEmpty(message)) {
            TextView messageTextView = findViewById(R.id.messageTextView);
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        }
        // The fragment is declared in the layout, so it exists once setContentView has run.
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigationDrawerFragment);
        // Runs after setSupportActionBar, so the drawer gets the toolbar that already serves as
        // the action bar.
        drawer.setup(R.id.navigationDrawerFragment, findViewById(R.id.drawerLayout), toolbar);
    }
}
