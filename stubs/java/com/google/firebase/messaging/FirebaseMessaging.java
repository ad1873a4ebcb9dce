// Stand-in for Firebase Messaging: no messaging server is reachable here, so getting a token fails.
package com.google.firebase.messaging;

import java.io.IOException;

public class FirebaseMessaging {
    /** Gets the messaging token. */
    public String a() throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
