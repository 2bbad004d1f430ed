/*
 * Posts the login form and, on a true status, stores the returned user through SharedPrefManager
 * and closes. getUrl and getFormParams are the hooks SignUpActivity overrides, so the same submit
 * and response handling serve both screens. The server's message is shown whatever the status.
 */
package com.lorratra.supermarket.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Models.User;
import com.lorratra.supermarket.R;
import com.lorratra.supermarket.WebServices.FormRequest;
import com.lorratra.supermarket.WebServices.URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with mobile and password; the server's user is kept as the logged-in user.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * editTextName is bound here, but only SignUpActivity reads it and makes it visible.
     */
    EditText editTextName, editTextMobile, editTextPassword;
    Button buttonSubmit;
    TextView textViewSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editTextName = findViewById(R.id.editTextName);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        textViewSignUp = findViewById(R.id.textViewSignUp);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        textViewSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen closes as sign-up opens, so finishing sign-up returns to the
                // screen before login.
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                finish();
            }
        });
    }

    protected String getUrl() {
        return URLs.URL_LOGIN;
    }

    /**
     * The mobile number is trimmed but the password is sent exactly as typed; the map is a mutable
     * HashMap so a subclass can add fields.
     */
    protected Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", editTextMobile.getText().toString().trim());
        params.put("password", editTextPassword.getText().toString());
        return params;
    }

    private void submit() {
        FormRequest.post(this, getUrl(), getFormParams(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    if (obj.getBoolean("status")) {
                        // Expects a "user" object with an int id and string username and mobile; a
                        // missing key throws before userLogin, so nothing is stored and the screen
                        // stays open.
                        JSONObject user = obj.getJSONObject("user");
                        SharedPrefManager.getInstance(LoginActivity.this).userLogin(
                                new User(user.getInt("id"), user.getString("username"), user.getString("mobile")));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
