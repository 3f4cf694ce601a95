/*
 * Collects an e-mail and password and hands them to the splash screen, which does the actual
 * login. onCreate shows the optional message, binds the two fields and wires the button to login.
 * login checks the input, stores a LoginRequest in preferences and then starts the splash. It
 * finishes this screen, so back does not return to the form.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.util.StringUtils;

/**
 * The login screen: e-mail and password. The account is saved and the splash started again,
 * which logs in with it.
 */
public class LoginTabsActivity extends AppCompatActivity {

    /**
     * A message shown above the form, e.g. why the last login failed.
     */
    public static final String EXTRA_IN_MESSAGE = LoginTabsActivity.class.getName() + ".EXTRA_IN_MESSAGE";

    private EditText emailEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.login_title);

        String message = getIntent().getStringExtra(EXTRA_IN_MESSAGE);
        // A null or empty message leaves the message view as the layout defines it.
        if (!StringUtils.isNullOrEmpty(message)) {
            TextView messageTextView = (TextView) findViewById(R.id.messageTextView);
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        }
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        findViewById(R.id.loginButton).setOnClickListener(view -> login());
    }

    /**
     * Refuses an empty field; otherwise saves the account under "account" and restarts the splash.
     */
    private void login() {
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Only an e-mail that is empty after trimming, or an empty password, is refused; nothing
        // is saved and the screen stays open.
        if (StringUtils.isNullOrEmpty(email) || StringUtils.isNullOrEmpty(password)) {
            Toast.makeText(this, R.string.login_fill_email_and_password, Toast.LENGTH_SHORT).show();
            return;
        }
        LoginRequest account = new LoginRequest();
        // The action is set to ACTION_LOGIN so the stored request says what it is for.
        account.setAction(LoginRequest.ACTION_LOGIN);
        account.setEmail(email);
        account.setPassword(password);
        // Other screens read the account back under this key, such as HistoryListActivity for its
        // history request.
        PreferencesUtils.setObject("account", account);
        startActivity(new Intent(this, SplashScreenActivity.class));
        finish();
    }
}
