/*
 * Performs one blocking HTTP GET against a stub URL, parses the XML reply and hands the result to
 * a ResultCallback. execute opens the connection, reads the whole body as UTF-8 text and walks it
 * with an XmlPullParser, copying only resultCode and versionCode into a ScrollState for the
 * package. Whatever happens, the finally block closes the connection and reader and then invokes
 * the callback once with that ScrollState, which keeps its initial values when the request or
 * parse fails. Because execute does network I/O on the calling thread, it cannot run on the main
 * thread.
 */
package app.welmenix;

import android.net.TrafficStats;
import android.util.Log;

import com.samsung.android.util.SemLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.scroll.ScrollState;
import app.callbacks.ResultCallback;

public final class StubRequestTask {
    /**
     * Kept as a field so the finally block in execute can close the reader opened in readBody,
     * even when parsing fails afterwards.
     */
    public BufferedReader reader = null;
    public final String packageName;
    public final String url;
    public final ResultCallback callback;

    public StubRequestTask(String packageName, String url, ResultCallback callback) {
        this.packageName = packageName;
        this.url = url;
        this.callback = callback;
    }

    public static HttpURLConnection createConnection(String url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        // 30 second connect and read timeouts bound how long execute can block; redirects are
        // followed automatically.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setInstanceFollowRedirects(true);
        return httpURLConnection;
    }

    /**
     * Consumes events from eventType until END_DOCUMENT. nextText advances to the tag's END_TAG,
     * so the next() at the bottom moves past it. For example <resultCode>2</resultCode> calls
     * setResultCode("2"), productName text is read and dropped, and any other start tag, including
     * an enclosing root element, is only logged.
     */
    public static void parseResponse(ScrollState scrollState, XmlPullParser parser, int eventType)
            throws XmlPullParserException, IOException {
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                switch (name) {
                    case "contentSize":
                        parser.nextText();
                        break;
                    case "productId":
                        parser.nextText();
                        break;
                    case "productName":
                        parser.nextText();
                        break;
                    case "resultCode":
                        scrollState.setResultCode(parser.nextText());
                        break;
                    case "versionCode":
                        scrollState.setVersionCode(parser.nextText());
                        break;
                    case "versionName":
                        parser.nextText();
                        break;
                    default:
                        SemLog.d("DS.StubRequestTask", "Unrecognizable tag : ".concat(name));
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public final String readBody(HttpURLConnection httpURLConnection) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Line breaks are lost when the lines are joined, which the XML parse tolerates between
        // elements.
        this.reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), StandardCharsets.UTF_8));
        while (true) {
            String line = this.reader.readLine();
            if (line == null) {
                return sb.toString();
            }
            SemLog.d("DS.StubRequestTask", "[AP] line:".concat(line));
            sb.append(line);
        }
    }

    public final void execute() {
        ResultCallback resultCallback = this.callback;
        HttpURLConnection httpURLConnection = null;
        Log.i("DS.StubRequestTask", "StubRequestTask : run() ");
        // Created before the request so the callback receives a ScrollState even on failure.
        ScrollState scrollState = new ScrollState(this.packageName);
        try {
            httpURLConnection = createConnection(this.url);
            // Tags sockets opened by this thread with its thread id for traffic accounting;
            // HttpURLConnection only connects at getResponseCode below, so the tag covers this
            // request.
            TrafficStats.setThreadStatsTag(android.os.Process.myTid());
            if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
                String body = readBody(httpURLConnection);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(body));
                parseResponse(scrollState, parser, parser.getEventType());
            } else {
                // A non-200 status becomes an exception so it takes the same logging path as
                // network and parse errors.
                throw new IOException("status code " + httpURLConnection.getResponseCode() + " != 200");
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed; the caller learns of it only through the
            // ScrollState passed to the callback.
            Log.e("DS.StubRequestTask", "exception : " + e);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            BufferedReader bufferedReader = this.reader;
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    SemLog.e("DS.StubRequestTask", "Reader close fail : " + e2.getMessage());
                }
            }
            TrafficStats.clearThreadStatsTag();
            // Runs last, after cleanup, on the thread that called execute.
            resultCallback.onResult(scrollState);
        }
    }
}
