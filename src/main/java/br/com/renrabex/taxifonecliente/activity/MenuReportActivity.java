/*
 * Shows the shared plain layout with the toolbar as action bar and the menu report title; it sets
 * nothing else.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.renrabex.taxifonecliente.R;

/**
 * The reports the config's menu entry offers.
 */
public class MenuReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.menu_report_title);
    }
}
