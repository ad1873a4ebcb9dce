// Stand-in for Firebase Messaging: no messaging server is reachable here, so getting a token fails.
package com.google.firebase.messaging;

import java.io.IOException;

import unnamed.TokenStore;

public class FirebaseMessaging {
    public static TokenStore k;

    /** Gets the messaging token. */
    public String a() throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
