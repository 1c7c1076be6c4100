/*
 * Each time a page finishes loading in the EULA web view, injects JavaScript that sets the page
 * body's text color from the activity's themed color. Masking the color with 16777215 keeps six
 * hex digits, so 0xFF202020 is written as #202020.
 */
package security.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.EulaActivity;

public final class EulaWebViewClient extends WebViewClient {
    public final EulaActivity activity;

    public EulaWebViewClient(EulaActivity eulaActivity) {
        this.activity = eulaActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Applies the themed text color (RGB only) to the page body.
        view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"" + String.format("#%06X", Integer.valueOf(16777215 & activity.getColor(R.color.eula_page_text_color))) + "\");");
    }
}
