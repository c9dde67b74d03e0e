/*
 * Shows the web page named by the launching intent's "Url" extra inside a WebView, with a blocking
 * progress dialog while each page loads. onCreate creates the dialog before calling loadWebpage,
 * because the WebViewClient callbacks and the non-web branch show or dismiss it. Only http and
 * https addresses are ever loaded; any other start address closes the screen.
 */
package com.cydetia.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cydetia.vendor.R;

public class TierActivity extends Activity {

    Button btnMenu;

    TextView header_tv_title;
    WebView wvWebpage;


    ProgressDialog pbLoading;

    /* Initialize Objects */
    private void initUI() {

        wvWebpage = (WebView) findViewById(R.id.webpage_wvLinkOpening);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("relationship tier");
    }

    /* Webpage Opening */
    private void loadWebpage(String url){
        WebSettings settings = wvWebpage.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(false);

        // The client keeps every navigation inside this view. shouldOverrideUrlLoading always
        // returns true, so it reloads http/https links itself and drops links with other schemes
        // such as mailto or file.
        wvWebpage.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String URL) {
                super.onPageFinished(view, URL);
                pbLoading.dismiss();
            }

            public void onPageStarted(WebView view, String URL, Bitmap favicon) {
                super.onPageStarted(view, URL, favicon);
                pbLoading.show();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String URL) {
                if (isWebUrl(URL)) {
                    view.loadUrl(URL);
                }
                return true;
            }
        });

        // A null, relative or non-web start address closes the activity at once. The dialog shown
        // in onCreate is dismissed first so it does not outlive the screen.
        if (isWebUrl(url)) {
            wvWebpage.loadUrl(url);
        } else {
            pbLoading.dismiss();
            finish();
        }
    }

    /**
     * The scheme test ignores case, so "HTTPS" passes. A relative address parses with a null
     * scheme, and equalsIgnoreCase(null) returns false for it.
     */
    private boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_blank);
        initUI();

        String Url = getIntent().getStringExtra("Url");

        // The dialog is indeterminate and cannot be cancelled, so the user waits until
        // onPageFinished dismisses it.
        pbLoading = ProgressDialog.show(this, "Loading", "Please wait...", true);
        pbLoading.setCancelable(false);

        loadWebpage(Url);
    }
}
