// Stand-in for the vendor analytics SDK's log builder (not served by any registry): collects the
// fields of one log as a map for AnalyticsTracker.sendLog.
package analytics;

import java.util.HashMap;
import java.util.Map;

public final class LogBuilder {
    private final Map<String, String> log = new HashMap<>();

    public LogBuilder(int type) {
        log.put("type", Integer.toString(type));
    }

    public LogBuilder(boolean flag) {
        log.put("flag", Boolean.toString(flag));
    }

    public void setScreenId(String screenId) {
        log.put("screen", screenId);
    }

    public void setEventId(String eventId) {
        log.put("event", eventId);
    }

    public void setScreenView(String screenId) {
        log.put("screen", screenId);
    }

    public void setDimensions(Map<?, ?> dimensions) {
        log.put("dimensions", String.valueOf(dimensions));
    }

    public Map<String, String> build() {
        return new HashMap<>(log);
    }
}
