package app.analytics;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's stable id for analytics: its Android id.
 */
public class DeviceId {

    private final Context context;

    public DeviceId(Context context) {
        this.context = context;
    }

    public String get() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
