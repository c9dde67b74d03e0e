/*
 * Displays the page whose address arrives in the "Url" intent extra inside a zoomable WebView,
 * under a header that shows only the title and back image. onCreate sets the layout, adjusts the
 * header through initUI, opens a loading dialog and then hands the address to loadWebpage. The
 * WebViewClient installed there shows that dialog when a page starts loading and dismisses it when
 * the page finishes, and keeps followed links inside the same view.
 */
package com.cydetia.termsAndConditions.activity;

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

public class WebNewActivity extends Activity
{
    WebView wvWebpage;
    ImageButton menubar_button;
    ImageView menubar_button_back;
    ImageView imageView1, iv_info, iv_callCustomer;
    TextView header_tv_title;
    Button btnMenu;
    ProgressDialog pbLoading;

    /**
     * Needs setContentView to have run first, since every lookup here expects the webpage_blank
     * layout to be inflated; the menu, logo, info and call views are hidden, leaving the title and
     * back image visible.
     */
    private void initUI()
    {
        wvWebpage = (WebView) findViewById(R.id.webpage_wvLinkOpening);
        menubar_button = (ImageButton) findViewById(R.id.menubar_button);
        menubar_button.setVisibility(View.GONE);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        menubar_button_back = (ImageView) findViewById(R.id.menubar_button_back);
        menubar_button_back.setVisibility(View.VISIBLE);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setVisibility(View.GONE);
        iv_callCustomer = (ImageView) findViewById(R.id.iv_callCustomer);
        iv_callCustomer.setVisibility(View.GONE);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        iv_info.setVisibility(View.GONE);
    }

    private void loadWebpage(String sWebpageURL)
    {
        WebSettings oWebpageSettings = wvWebpage.getSettings();

        oWebpageSettings.setSupportZoom(true);
        oWebpageSettings.setBuiltInZoomControls(true);
        oWebpageSettings.setAllowFileAccess(true);

        wvWebpage.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                pbLoading.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                pbLoading.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the tapped URL here and returning true keeps followed links inside this
                // WebView instead of passing them to another app.
                view.loadUrl(url);

                return (true);
            }
        });

        wvWebpage.loadUrl(sWebpageURL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_blank);
        initUI();
        Intent intent = getIntent();
        String sWebpageURL = intent.getStringExtra("Url");

        // Created before loadWebpage because the client callbacks call show and dismiss on this
        // field; ProgressDialog.show already displays it, and setCancelable(false) stops Back from
        // closing it mid-load.
        pbLoading = ProgressDialog.show(this, "Loading", "Please wait...", true);
        pbLoading.setCancelable(false);

        loadWebpage(sWebpageURL);
    }

}
