/*
 * Shows a web page in a full-screen WebView that other screens open by intent. onCreate picks the
 * URL through getUrlFromIntent and the title from "extra_title", then "title", then a string
 * resource. It sets the action bar title and up arrow, builds the WebView with JavaScript and DOM
 * storage on, and loads the URL only when it is not blank. The up arrow closes the screen.
 */
package com.sysalor.rushuisleepbook;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import o.Strings;
import o.Styles;

@StabilityInferred(parameters = 0)
public final class JuheWebViewActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final String getUrlFromIntent(Intent intent) {
        Iterable<String> keys = CollectionsKt.listOf("extra_url", "web_url", "url");
        for (String key : keys) {
            String stringExtra = intent.getStringExtra(key);
            if (stringExtra != null) {
                String url = StringsKt.isBlank(stringExtra) ? null : stringExtra;
                if (url != null) {
                    return url;
                }
            }
        }
        // An empty result means no usable key was set, and onCreate then skips loading entirely.
        return "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(Styles.webViewTheme);
        super.onCreate(bundle);
        String urlFromIntent = getUrlFromIntent(getIntent());
        String title = getIntent().getStringExtra("extra_title");
        if (title == null && (title = getIntent().getStringExtra("title")) == null) {
            title = getString(Strings.defaultTitle);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing links to another app.
        webView.setWebViewClient(new WebViewClient());
        if (!StringsKt.isBlank(urlFromIntent)) {
            webView.loadUrl(urlFromIntent);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
