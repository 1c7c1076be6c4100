/*
 * Decides from stored dates whether engine parameters are due for a refresh, downloads a JSON
 * document over HTTP, and keeps the first version entry whose range covers 2.2.0 in the private
 * "Parameters" preferences. refreshParameters drives the flow: the date helpers decide whether a
 * download is due, downloadJson fetches the text, and isInvalidVersion and compareVersions screen
 * each entry before anything is written. Dates are yyyy-MM-dd strings in GMT, so the helpers
 * compare midnight GMT of a stored day with the current instant. Download and JSON failures are
 * logged rather than thrown.
 */
package com.zenrivio;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrivio.ScanEngineManager.ScanHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParametersDownloader {

    public final Context context;
    /**
     * Holds both dates, interval_days and id_reset_days; opened once in the constructor.
     */
    public final SharedPreferences store;
    /**
     * Engine settings singleton, read here only for the connection timeout.
     */
    public final ScanEngineManager config = ScanEngineManager.getInstance();

    public ParametersDownloader(Context _context) {
        context = _context;
        store = context.getSharedPreferences("Parameters", Context.MODE_PRIVATE);
    }

    /**
     * Makes at most one download per call, and returns before any network access when nothing is
     * due. With a stored download date and interval, that interval governs; otherwise the trial
     * date applies with a fixed 7-day wait, and a missing trial date means a download right away.
     */
    public final void refreshParameters(ScanHandle handle) {
        SharedPreferences prefs = store;
        String json_string = prefs.getString("last_time_download_json", null);
        String trial_downloaded_at = prefs.getString("last_time_trial_downloading", null);
        // -1 is both the default for a missing key and the sign that no accepted interval is
        // stored, which sends the decision to the trial-date branch.
        int days = prefs.getInt("interval_days", -1);
        boolean downloadJson = true;
        // Both date helpers return true for a day after today or an unparseable string, so either
        // case forces a download.
        if (json_string != null && days != -1) {
            // an interval outside 1..30 days always triggers a download
            downloadJson = (days == 0)
                || isDateInFuture(handle, json_string)
                || (days <= 0 || days > 30 || hasDaysElapsed(days, handle, json_string));
        } else {
            // Example: a trial date five days ago is neither null nor in the future and 7 days
            // have not passed, so nothing is downloaded until GMT midnight seven days after it.
            downloadJson = (trial_downloaded_at == null)
                || isDateInFuture(handle, trial_downloaded_at)
                || hasDaysElapsed(7, handle, trial_downloaded_at);
        }
        if (!downloadJson) {
            return;
        }
        String downloaded_json_str = null;
        // SecurityException is unchecked, so it is caught here to let the call fall through to the
        // not-downloaded branch.
        try {
            downloaded_json_str = downloadJson(handle);
        } catch (SecurityException SecurityexcptObj) {
            EngineLog.logWarning(handle, "SecurityException occurred due to lack of INTERNET permission");
        }
        if (downloaded_json_str != null) {
            EngineLog.logVerbose(handle, "JSON is downloaded");
            try {
                JSONObject jobj = new JSONObject(downloaded_json_str);
                // A missing or non-array "versions" gives null, which skips the loop and stores
                // nothing.
                JSONArray jarr = jobj.optJSONArray("versions");
                if (jarr != null) {
                    int len = jarr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = jarr.getJSONObject(i);
                        if (object != null) {
                            String min_v = object.optString("min");
                            String max_v = object.optString("max");
                            int int_days = object.optInt("interval_days", -1);
                            int id_reset_days = object.optInt("id_reset_days", -1);
                            // The tests stop at the first false, so compareVersions only sees
                            // strings that passed isInvalidVersion; otherwise it would throw, and
                            // only JSONException is caught here. Since compareVersions returns 1
                            // when its first argument is lower, the tests require min at least
                            // 2.0.0, max at least min, min at most 2.2.0 and max at least 2.2.0,
                            // with "null" as an open upper end. Example: min 2.1.0 with max null
                            // passes; min 2.3.0 fails.
                            if (!isInvalidVersion(min_v, false) &&
                                    !isInvalidVersion(max_v, true) &&
                                    (0 <= int_days && int_days <= 30) &&
                                    (-1 <= id_reset_days) &&
                                    (compareVersions(min_v, "2.0.0") <= 0) &&
                                    (max_v.equalsIgnoreCase("null") || (compareVersions(max_v, min_v) <= 0)) &&
                                    (compareVersions(min_v, "2.2.0") >= 0) &&
                                    (max_v.equalsIgnoreCase("null") || (compareVersions("2.2.0", max_v) >= 0))) {
                                // Only the first accepted entry is stored; the return skips the
                                // rest. Both dates become today, so the next check counts the new
                                // interval_days from today.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd",
                                        Locale.getDefault()
                                );
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                // apply writes to disk in the background, while reads through this
                                // preferences object already see the new values.
                                store.edit()
                                        .putString("last_time_download_json", sdf.format(new Date()))
                                        .putString("last_time_trial_downloading", sdf.format(new Date()))
                                        .putInt("interval_days", int_days)
                                        .putInt("id_reset_days", id_reset_days)
                                        .apply();
                                EngineLog.logVerbose(handle, "JSON is parsed properly");
                                return;
                            }
                        }
                    }
                }
            } catch (JSONException jsoex) {
                EngineLog.logWarning(handle, "JSONException occurred: message = " + jsoex.getMessage());
            }
            // Reached when no entry passes or parsing fails; nothing is written, so the dates that
            // made the download due are unchanged.
            EngineLog.logInfo(handle, "JSON is not parsed properly");
        } else {
            // Only the trial date moves to today. Without accepted parameters this holds the next
            // attempt off for 7 days; with them, the trial date is not consulted and the next call
            // still finds a download due.
            EngineLog.logInfo(handle, "JSON is NOT downloaded");
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()
            );
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            store.edit()
                    .putString("last_time_trial_downloading", sdf.format(new Date()))
                    .apply();
        }
    }

    /**
     * Returns the response body without its line breaks, or null on a failure or a status other
     * than 200; once the connection is opened, each return path disconnects it.
     */
    public final String downloadJson(ScanHandle handle) {
        URL url;
        try {
            // The JVM property com.zenrivio.params.url points the download at another server.
            url = new URL(
                System.getProperty("com.zenrivio.params.url", "https://params.vendor.example/parameters/532/default/")
            );
        } catch (MalformedURLException muex) {
            EngineLog.logWarning(handle, "MalformedURLException occurred: message = " + muex.getMessage());
            return null;
        }
        HttpURLConnection connection;
        try {
            // No network traffic happens until connect below; the cast holds for http and https
            // URLs.
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException ioex) {
            EngineLog.logWarning(handle, "IOException occurred on openConnection: message = " + ioex.getMessage());
            return null;
        }
        // getTimeout is taken as seconds: 30 gives 30000 ms for both connect and read. A value of
        // 0 makes HttpURLConnection wait without limit.
        int timeout = config.getTimeout(handle) * 1000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");
        } catch (ProtocolException proex) {
            EngineLog.logWarning(handle, "ProtocolException occurred: message = " + proex.getMessage());
            connection.disconnect();
            return null;
        }
        try {
            // The catches run from subclass to superclass, as Java requires: the two SSL subtypes
            // before SSLException, all before IOException. They differ only in the logged text;
            // each disconnects and returns null.
            connection.connect();
        } catch (UnknownHostException uhex) {
            EngineLog.logWarning(handle, "UnknownHostException occurred on connect: message = " + uhex.getMessage());
            connection.disconnect();
            return null;
        } catch (SocketTimeoutException steex) {
            EngineLog.logWarning(handle, "SocketTimeoutException occurred on connect: message = " + steex.getMessage());
            connection.disconnect();
            return null;
        } catch (SocketException sockex) {
            EngineLog.logWarning(handle, "SocketException occurred on connect: message = " + sockex.getMessage());
            connection.disconnect();
            return null;
        } catch (SSLHandshakeException sshex) {
            EngineLog.logWarning(handle, "SSLHandshakeException occurred on connect: message = " + sshex.getMessage());
            connection.disconnect();
            return null;
        } catch (SSLProtocolException spex) {
            EngineLog.logWarning(handle, "SSLProtocolException occurred on connect: message = " + spex.getMessage());
            connection.disconnect();
            return null;
        } catch (SSLException sex) {
            EngineLog.logWarning(handle, "SSLException occurred on connect: message = " + sex.getMessage());
            connection.disconnect();
            return null;
        } catch (IOException ioex) {
            EngineLog.logWarning(handle, "IOException occurred on connect: message = " + ioex.getMessage());
            connection.disconnect();
            return null;
        }
        String downloaded_str = null;
        int resp_code;
        try {
            resp_code = connection.getResponseCode();
        } catch (IOException ioex) {
            EngineLog.logWarning(handle, "IOException occurred on getResponseCode: message = " + ioex.getMessage());
            connection.disconnect();
            return null;
        }
        String msg = null;
        do {
            if (resp_code == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                InputStream is;
                try {
                    is = connection.getInputStream();
                } catch (IOException ioex) {
                    EngineLog.logWarning(handle, "IOException occurred on getInputStream: message = " + ioex.getMessage());
                    connection.disconnect();
                    return null;
                }
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(isr);
                String buf = null;
                try {
                    // readLine strips line terminators and none are added back, so the returned
                    // text has no line breaks.
                    while ((buf = br.readLine()) != null) {
                        sb.append(buf);
                    }
                    downloaded_str = sb.toString();
                } catch (UnknownHostException uhex) {
                    EngineLog.logWarning(handle, "UnknownHostException occurred on readLine: message = " + uhex.getMessage());
                } catch (SocketTimeoutException steex) {
                    EngineLog.logWarning(handle, "SocketTimeoutException occurred on readLine: message = " + steex.getMessage());
                } catch (SocketException sockex) {
                    EngineLog.logWarning(handle, "SocketException occurred on readLine: message = " + sockex.getMessage());
                } catch (SSLHandshakeException sshex) {
                    EngineLog.logWarning(handle, "SSLHandshakeException occurred on readLine: message = " + sshex.getMessage());
                } catch (SSLProtocolException spex) {
                    EngineLog.logWarning(handle, "SSLProtocolException occurred on readLine: message = " + spex.getMessage());
                } catch (SSLException sex) {
                    EngineLog.logWarning(handle, "SSLException occurred on readLine: message = " + sex.getMessage());
                } catch (IOException ioex) {
                    EngineLog.logWarning(handle, "IOException occurred on readLine: message = " + ioex.getMessage());
                } finally {
                    try {
                        // Closing the BufferedReader also closes the reader and stream beneath it,
                        // so the two later calls have no further effect.
                        br.close();
                        isr.close();
                        is.close();
                    } catch (IOException ioex) {
                        EngineLog.logWarning(handle, "IOException occurred on close: message = " + ioex.getMessage());
                    }
                }
            } else {
                // Any other status, such as 404 or 204, returns null without reading the body.
                msg = "HTTP statusCode is " + resp_code;
            }
        } while (false);
        if (msg != null) {
            EngineLog.logWarning(handle, msg);
        }
        connection.disconnect();
        return downloaded_str;
    }

    /**
     * Orders two dotted versions by their first three numeric parts, with the sign reversed from
     * Comparator: 1 when version1 is lower, 0 when equal, -1 when higher. Example: ("2.1.9",
     * "2.2.0") gives 1 at the minor part; ("2.2.1", "2.2.0") falls through to -1. Parts after the
     * third are ignored; fewer parts or a non-number throws.
     */
    public static int compareVersions(String version1, String version2) {
        String[] version1Parts = version1.split("\\.");
        String[] version2Parts = version2.split("\\.");
        int major1 = Integer.parseInt(version1Parts[0]);
        int minor1 = Integer.parseInt(version1Parts[1]);
        int patch1 = Integer.parseInt(version1Parts[2]);
        int major2 = Integer.parseInt(version2Parts[0]);
        int minor2 = Integer.parseInt(version2Parts[1]);
        int patch2 = Integer.parseInt(version2Parts[2]);
        if (major1 < major2) {
            return 1;
        } else if (major1 == major2) {
            if (minor1 < minor2) {
                return 1;
            } else if (minor1 == minor2) {
                if (patch1 < patch2) {
                    return 1;
                } else if (patch1 == patch2) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * True when the string is not fit for compareVersions. The literal "null", in any letter case,
     * marks an open bound and passes only when allow_null is set.
     */
    public static boolean isInvalidVersion(String version_string, boolean allow_null) {
        if (version_string == null) {
            return true;
        }
        if (version_string.equalsIgnoreCase("null")) {
            return !allow_null;
        }
        // split drops trailing empty strings, so "2.2.0." has three parts and passes, while "2.2"
        // fails the count and "2..0" fails parsing.
        String[] variant_array = version_string.split("\\.");
        if (variant_array.length != 3) {
            return true;
        }
        try {
            // parseInt accepts a sign, so "-1.0.0" passes.
            Integer.parseInt(variant_array[0]);
            Integer.parseInt(variant_array[1]);
            Integer.parseInt(variant_array[2]);
            return false;
        } catch (NumberFormatException nfex) {
            return true;
        }
    }

    /**
     * True when the stored day begins after the current instant, that is on tomorrow's GMT date or
     * later; today's date is not in the future.
     */
    public static boolean isDateInFuture(ScanHandle handle, String stringDate) {
        DateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
        );
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            df.parse(stringDate);
        } catch (ParseException pex) {
            EngineLog.logWarning(handle, "ParseException occurred: message = " + pex.getMessage());
            return true;
        }
        // parse leaves the parsed day, at midnight GMT, in the format's calendar, and that
        // calendar is what gets compared.
        Calendar calEntry = df.getCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
        );
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // format is called only because it sets sdf's calendar to the current instant; the
        // returned string is discarded.
        sdf.format(new Date());
        return (calEntry.compareTo(sdf.getCalendar()) > 0);
    }

    /**
     * True once the current instant reaches midnight GMT of the stored day plus days. Example:
     * stored day D with days 7 gives false through all of D+6 and true from the start of D+7; days
     * 0 gives true from D itself. An unparseable date also gives true.
     */
    public static boolean hasDaysElapsed(int days, ScanHandle handle, String stringDate) {
        SimpleDateFormat sdf0 = new SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
        );
        sdf0.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            sdf0.parse(stringDate);
        } catch (ParseException pex) {
            EngineLog.logWarning(handle, "ParseException occurred");
            return true;
        }
        Calendar calEntry = sdf0.getCalendar();
        calEntry.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat sdf1 = new SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
        );
        sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf1.format(new Date());
        return (sdf1.getCalendar().compareTo(calEntry) >= 0);
    }

} // --- ParametersDownloader
