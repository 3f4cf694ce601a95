/*
 * Lists the saved account's rides and reloads them from the server each time the screen resumes.
 * onCreate reads the cancel flag and finds the list. onResume builds a request from the stored
 * e-mail and password, then fetches and filters the rides in a ProgressDialogAsyncTask. showItems
 * turns each ride into a text row and sets a tap to open AgendaDetailActivity. The single flag
 * drives the filter, the date shown and the extra passed on.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.AgendaItem;
import br.com.renrabex.taxifonecliente.remote.model.GenericRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.ProgressDialogAsyncTask;
import br.com.renrabex.taxifonecliente.view.AgendaDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's rides from the server's history, each row its code, date and address; with
 * EXTRA_CANCEL_AGENDA only the booked ones, each with its booking date. A tap opens the ride's detail, passing the flag on so
 * that the detail offers to cancel.
 */
public class HistoryListActivity extends AppCompatActivity {

    /** Also the extra AgendaDetailFragment reads. */
    public static final String EXTRA_CANCEL_AGENDA = "cancelAgenda";

    /**
     * Read once in onCreate; the background filter, the row format and the tap's extra all depend
     * on it.
     */
    private boolean cancelAgenda;

    private ListView historyListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list_activity);
        setSupportActionBar(findViewById(R.id.actionbar_toolbar));
        // Without the extra this is false, so the plain history is shown.
        cancelAgenda = getIntent().getBooleanExtra(EXTRA_CANCEL_AGENDA, false);
        setTitle(cancelAgenda ? R.string.cancel_agenda_title : R.string.history_title);
        historyListView = findViewById(R.id.historyListView);
    }

    /**
     * Loads on each return, so a ride cancelled in its detail leaves the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The login screen saves the account under this same key; its e-mail and password
        // authenticate the request.
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        GenericRequest historyRequest = new GenericRequest()
                .put("email", account.getEmail())
                .put("password", account.getPassword());
        new ProgressDialogAsyncTask<List<AgendaItem>>(this, getString(R.string.history_loading)) {
            @Override
            protected List<AgendaItem> doInBackground() throws Exception {
                List<AgendaItem> items = new ArrayList<>();
                // The server's order is kept; with the flag off every ride passes, so only the
                // cancel mode shrinks the list.
                for (AgendaItem item : TaxifoneServiceClientFactory.create().history(historyRequest)) {
                    // For example, with the flag on, a finished ride is dropped and a booked one
                    // is kept.
                    if (!cancelAgenda || item.isBooked()) {
                        items.add(item);
                    }
                }
                return items;
            }

            @Override
            protected void onSuccess(List<AgendaItem> items) {
                showItems(items);
            }

            @Override
            protected void onError() {
                // The task's error message is formatted into the history_error string; the list
                // keeps whatever it showed before.
                Toast.makeText(HistoryListActivity.this, getString(R.string.history_error, getErrorMessage()),
                        Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    private void showItems(List<AgendaItem> items) {
        List<String> rows = new ArrayList<>();
        for (AgendaItem item : items) {
            // Each row is the code, " - ", then either the booking date (cancel mode) or the ride
            // date, with the address on a second line.
            rows.add(item.getCode() + " - " + (cancelAgenda ? item.getScheduleDateFormated() : item.getDateFormated())
                    + "\n" + item.getAddress());
        }
        // The empty view takes the list's place when the filter leaves no rows.
        historyListView.setEmptyView(findViewById(R.id.emptyTextView));
        historyListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The rows were built one per item in the same order, so the clicked position indexes the
        // matching ride.
        historyListView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, AgendaDetailActivity.class)
                        .putExtra(AgendaDetailFragment.EXTRA_IN_RIDE_CODE, items.get(position).getCode())
                        .putExtra(EXTRA_CANCEL_AGENDA, cancelAgenda)));
    }
}
