package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.renrabex.taxifonecliente.R;

/**
 * The main screen: for now its toolbar and the message it was opened with.
 */
public class MapActivity extends AppCompatActivity {

    public static final String EXTRA_IN_MESSAGE = MapActivity.class.getName() + ".EXTRA_IN_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.app_name);
        ((TextView) findViewById(R.id.messageTextView)).setText(getIntent().getStringExtra(EXTRA_IN_MESSAGE));
    }
}
