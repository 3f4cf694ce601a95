package br.com.renrabex.taxifonecliente.activity;

/**
 * The login screen under the name other screens open it by.
 */
public class LoginActivity extends LoginTabsActivity {
}
