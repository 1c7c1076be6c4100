// Stand-in for the activity-embedding check (window-manager embedding support that the served
// androidx.window 1.0.0 lacks): no split rules exist in this host, so no activity is embedded.
package embedding;

import android.app.Activity;
import android.content.Context;

public final class EmbeddingChecker {
    private static final EmbeddingChecker INSTANCE = new EmbeddingChecker();

    public static EmbeddingChecker getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isEmbedded(Activity activity) {
        return false;
    }
}
