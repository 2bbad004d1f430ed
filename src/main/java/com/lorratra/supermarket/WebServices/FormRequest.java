/*
 * Sends a form POST through the app's single Volley queue. post builds the request and queues it,
 * Volley calls getParams for the form body when sending, and the listener receives the response
 * text. Every error, not only a lost connection, ends in the same short toast, and the response
 * listener is then not called.
 */
package com.lorratra.supermarket.WebServices;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A POST of the given form fields for the new screens; a failed connection is told in a toast.
 */
public class FormRequest extends StringRequest {

    private final Map<String, String> params;

    /**
     * Private, so requests can only be made through post, which also queues them.
     */
    private FormRequest(final Context context, String url, Map<String, String> params, Response.Listener<String> listener) {
        super(Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Unable To Connect,Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        this.params = params;
    }

    public static void post(Context context, String url, Map<String, String> params, Response.Listener<String> listener) {
        VolleySingleton.getInstance(context).addToRequestQueue(new FormRequest(context, url, params, listener));
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the caller's own map; Volley encodes it as the POST body when the request goes
        // out.
        return params;
    }
}
