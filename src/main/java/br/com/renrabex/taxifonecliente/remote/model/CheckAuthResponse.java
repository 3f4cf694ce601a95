package br.com.renrabex.taxifonecliente.remote.model;

/**
 * Reply of checkAuth. The splash only needs it to have answered: whatever it holds, that branch
 * goes on to the login screen.
 */
public class CheckAuthResponse {
}
