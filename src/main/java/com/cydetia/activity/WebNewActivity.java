/*
 * Opens the web page whose address arrives in the "Url" intent extra inside a WebView, under a
 * header that shows the title and back icon. onCreate sets up the views, shows a blocking progress
 * dialog and starts the load. The WebViewClient keeps every link inside this WebView and ties the
 * same dialog to page loading: shown when a page starts, dismissed when it finishes. onDestroy
 * dismisses the dialog if it is still showing, so it does not outlive the activity window.
 */
package com.cydetia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.vendor.R;

public class WebNewActivity extends Activity {

    ProgressDialog pbLoading = null;
    WebView wvWebpage;
    ImageButton menubar_button;
    TextView header_tv_title;
    ImageView menubar_button_back;
    ImageView imageView1,iv_callCustomer,iv_info;
    Button btnMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webpage_blank);

        initUI();

        Intent i = getIntent();

        String url = i.getStringExtra("Url");

        // The dialog is created before loadWebpage runs, because the client callbacks call show
        // and dismiss on it without a null check.
        pbLoading = ProgressDialog.show(this, "Loading", "Please wait...", true);
        pbLoading.setCancelable(false);

        loadWebpage(url);
    }

    @Override
    protected void onDestroy() {
        if (pbLoading != null && pbLoading.isShowing()) {
            pbLoading.dismiss();
        }
        super.onDestroy();
    }

  /**
   * Shows the title text and back icon, and hides the menu button and the three header images.
   */
  private void initUI()
    {
        wvWebpage=(WebView)findViewById(R.id.webpage_wvLinkOpening);
        menubar_button=(ImageButton)findViewById(R.id.menubar_button);
        header_tv_title=(TextView)findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        menubar_button.setVisibility(View.GONE);
        menubar_button_back=(ImageView)findViewById(R.id.menubar_button_back);
        menubar_button_back.setVisibility(View.VISIBLE);
        imageView1=(ImageView)findViewById(R.id.imageView1);
        imageView1.setVisibility(View.GONE);
        iv_callCustomer=(ImageView)findViewById(R.id.iv_callCustomer);
        iv_callCustomer.setVisibility(View.GONE);
        iv_info=(ImageView)findViewById(R.id.iv_info);
        iv_info.setVisibility(View.GONE);
    }

    private void loadWebpage(String url) {

        WebSettings settings = wvWebpage.getSettings();

        // Zoom is allowed with built-in controls, and file access is enabled for the WebView.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        wvWebpage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Shows the dialog again for every new page, so each link followed blocks the
                // screen until onPageFinished dismisses it.
                pbLoading.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.dismiss();
            }
        });

        wvWebpage.loadUrl(url);
    }
}
