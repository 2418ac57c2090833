// Stand-in for the push-token service (Google Cloud Messaging's register call), which is not served here.
package push;

import android.content.Context;

import java.util.UUID;

public class PushTokenService {

    public static String register(Context context) {
        return context.getPackageName() + ":" + UUID.randomUUID();
    }
}
