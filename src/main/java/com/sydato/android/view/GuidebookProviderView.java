/*
 * Connects the e-mail and password fields and the action button found in the container to a
 * listener. The click handler reads the listener field at click time, so the listener may be set
 * after construction; clicks made before one is set are ignored.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * The e-mail and password fields and their action button inside a container; the button hands
 * what was typed to the listener.
 */
public class GuidebookProviderView {

    public interface GBPVListener {
        void onProviderActionClick(String email, String password);
    }

    private final TextView email;
    private final TextView password;
    private GBPVListener listener;

    public GuidebookProviderView(Context context, ViewGroup container) {
        email = container.findViewById(R.id.email_field);
        password = container.findViewById(R.id.passwordField);
        container.findViewById(R.id.providerAction).setOnClickListener(v -> {
            if (listener != null) {
                // The password is passed exactly as typed, spaces included; only the e-mail is
                // trimmed.
                listener.onProviderActionClick(getEmail(), password.getText().toString());
            }
        });
    }

    public void setListener(GBPVListener listener) {
        this.listener = listener;
    }

    public String getEmail() {
        // Trimmed, so surrounding spaces never reach the listener.
        return email.getText().toString().trim();
    }
}
