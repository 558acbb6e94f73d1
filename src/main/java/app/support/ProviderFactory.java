/*
 * Three calls on the WebView provider: one boundary object for each WebView, the shared statics,
 * and the names of the features it supports.
 */
package app.support;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * The WebView provider factory as the app reaches it through the support library boundary.
 */
public interface ProviderFactory {
    WebViewProviderBoundaryInterface createWebView(WebView view);

    StaticsBoundaryInterface getStatics();

    String[] getSupportedFeatures();
}
