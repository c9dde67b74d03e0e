// Stand-in for Google's account chooser (the sign-in screen of Google Play services auth, which the
// Play services app shows). Built in code: the user types the Google account e-mail into the field
// "account_email" (hint "Google account e-mail") and taps "Sign in" (id "account_sign_in"); the
// result intent carries that account back to the activity that asked. Back, or leaving the screen,
// answers "cancelled" (status 12501). The account signed in last is kept in this device's prefs
// until the app signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SignInPickerActivity extends Activity {

    static final String EXTRA_SCOPES = "com.google.android.gms.signin.scopes";
    private static final String EXTRA_STATUS = "googleSignInStatus";
    private static final String EXTRA_ACCOUNT_EMAIL = "googleSignInAccountEmail";
    private static final String EXTRA_ACCOUNT_SCOPES = "googleSignInAccountScopes";

    static final int STATUS_SUCCESS = 0;
    static final int STATUS_INTERNAL_ERROR = 8;
    static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private static final String PREFS = "com.google.android.gms.signin";
    private static final String KEY_ACCOUNT = "defaultGoogleSignInAccount";

    private EditText accountEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in with Google");
        // Until an account is chosen, finishing this screen answers "cancelled".
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, STATUS_SIGN_IN_CANCELLED));

        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Choose an account");
        title.setTextSize(20);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        accountEmail = new EditText(this);
        accountEmail.setId(viewId("account_email"));
        accountEmail.setTag("account_email");
        accountEmail.setHint("Google account e-mail");
        accountEmail.setSingleLine(true);
        accountEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(accountEmail, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button signIn = new Button(this);
        signIn.setId(viewId("account_sign_in"));
        signIn.setTag("account_sign_in");
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        root.addView(signIn, buttonParams);

        setContentView(root);
    }

    private void signIn() {
        String email = accountEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            accountEmail.setError("Enter a valid e-mail");
            return;
        }
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes == null) {
            scopes = new ArrayList<>();
        }
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY_ACCOUNT, email.toLowerCase()).apply();
        Intent result = new Intent()
                .putExtra(EXTRA_STATUS, STATUS_SUCCESS)
                .putExtra(EXTRA_ACCOUNT_EMAIL, email)
                .putStringArrayListExtra(EXTRA_ACCOUNT_SCOPES, scopes);
        setResult(RESULT_OK, result);
        finish();
    }

    /** The view id of that name when the app's resources declare it, so the screen shows it by name. */
    private int viewId(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /** Reads a result intent of this screen (null, as Android gives for some cancels, is an error). */
    public static GoogleSignInResult resultFrom(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, STATUS_INTERNAL_ERROR);
        }
        int status = data.getIntExtra(EXTRA_STATUS, STATUS_INTERNAL_ERROR);
        String email = data.getStringExtra(EXTRA_ACCOUNT_EMAIL);
        if (status != STATUS_SUCCESS || email == null) {
            return new GoogleSignInResult(null, status == STATUS_SUCCESS ? STATUS_INTERNAL_ERROR : status);
        }
        ArrayList<String> scopes = data.getStringArrayListExtra(EXTRA_ACCOUNT_SCOPES);
        return new GoogleSignInResult(new GoogleSignInAccount(email,
                scopes != null ? scopes : new ArrayList<String>()), STATUS_SUCCESS);
    }

    static String statusMessage(int statusCode) {
        return statusCode == STATUS_SIGN_IN_CANCELLED ? "Sign in action cancelled" : "Internal error";
    }

    static void forgetAccount(Context context) {
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit().remove(KEY_ACCOUNT).apply();
    }
}
