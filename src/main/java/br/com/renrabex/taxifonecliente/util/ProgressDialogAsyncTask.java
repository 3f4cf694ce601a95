/*
 * Subclasses supply the work and both outcomes, and the AsyncTask callbacks put them in order:
 * onPreExecute shows the dialog on the UI thread, the worker thread runs the work and stores any
 * exception in error, and onPostExecute dismisses the dialog and picks onSuccess or onError by
 * whether error was set.
 */
package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Shows a progress dialog while doInBackground runs, then calls onSuccess with its result, or
 * onError when it threw.
 */
public abstract class ProgressDialogAsyncTask<T> extends AsyncTask<Void, Void, T> {

    protected Activity activity;
    private final String message;
    private ProgressDialog progressDialog;
    /**
     * Stays null on success, so a null result from the work still goes to onSuccess.
     */
    private Exception error;

    public ProgressDialogAsyncTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    protected abstract T doInBackground() throws Exception;

    protected abstract void onSuccess(T result);

    protected abstract void onError();

    /**
     * The message of what doInBackground threw, for onError.
     */
    protected String getErrorMessage() {
        return error.getMessage();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return doInBackground();
        } catch (Exception e) {
            Log.e("ProgressDialogAsyncTask", "erro inesperado", e);
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        progressDialog.dismiss();
        if (error == null) {
            onSuccess(result);
        } else {
            onError();
        }
    }
}
