// Stand-in for Firebase RemoteMessage.
// Plain stand-in, no network.
package com.google.firebase.messaging;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    @Nullable
    public String getFrom() {
        return bundle.getString("from");
    }

    @NonNull
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only from is dropped; the real class also drops google.- and gcm.-prefixed keys.
            if (!key.equals("from") && value instanceof String) data.put(key, (String) value);
        }
        return data;
    }
}
