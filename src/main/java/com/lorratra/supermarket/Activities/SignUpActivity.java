/*
 * Reuses LoginActivity's screen, submit and response handling for registration: it shows the name
 * field, hides the sign-up link, posts to the register URL and adds username to the login fields.
 * A true status stores the returned user just as login does.
 */
package com.lorratra.supermarket.Activities;

import android.os.Bundle;
import android.view.View;

import com.lorratra.supermarket.WebServices.URLs;

import java.util.Map;

/**
 * The login screen with a name: registers the user, who is then logged in.
 */
public class SignUpActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editTextName.setVisibility(View.VISIBLE);
        textViewSignUp.setVisibility(View.GONE);
        buttonSubmit.setText("Sign up");
    }

    @Override
    protected String getUrl() {
        return URLs.URL_REGISTER;
    }

    @Override
    protected Map<String, String> getFormParams() {
        Map<String, String> params = super.getFormParams();
        params.put("username", editTextName.getText().toString().trim());
        return params;
    }
}
