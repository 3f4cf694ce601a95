package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.renrabex.taxifonecliente.R;

/**
 * Hosts AgendaDetailFragment (named in the layout) and the btnCancel it shows when the intent's
 * "cancelAgenda" is true. The intent carries the ride's code as AgendaDetailFragment.EXTRA_IN_RIDE_CODE.
 */
public class AgendaDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_detail_activity);
        setSupportActionBar(findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.agenda_detail_title);
    }
}
