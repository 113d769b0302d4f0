// STAND-IN: the form that the stand-in sign-ins (AuthGoogleActivity, AuthFacebookLogin.SignInActivity and
// AuthTwitterFabricActivity) show in place of each service's own sign-in page; the services are not rebuilt.
package com.caltavo.sportsmanias.auth;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavo.sportsmanias.R;

public abstract class StandinSignInActivity extends Activity {

    /** The shown fields, in the order of their hints. */
    protected EditText[] fields;

    /** Shows the form with one field a hint; the layout's other fields are hidden. */
    protected void showForm(String title, String... hints) {
        setContentView(R.layout.activity_auth_standin);
        ((TextView) findViewById(R.id.standin_title)).setText(title);
        int[] ids = {R.id.standin_field1, R.id.standin_field2, R.id.standin_field3};
        fields = new EditText[hints.length];
        for (int i = 0; i < ids.length; i++) {
            EditText field = (EditText) findViewById(ids[i]);
            if (i < hints.length) {
                field.setHint(hints[i]);
                fields[i] = field;
            } else {
                field.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.standin_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.standin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /** The trimmed text of the field at this index. */
    protected String text(int field) {
        return fields[field].getText().toString().trim();
    }

    /** Marks each empty field "Required"; true when none is empty. */
    protected boolean allFilled() {
        boolean filled = true;
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError("Required");
                filled = false;
            }
        }
        return filled;
    }

    /** The sign-in button: checks the fields and answers the caller. */
    protected abstract void signIn();

    protected void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
