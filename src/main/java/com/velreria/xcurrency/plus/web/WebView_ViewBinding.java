/*
 * Connects WebView's three fields to child views of source by id and disconnects them again.
 * findRequiredViewAsType throws when a view is missing or of another type, naming the field in its
 * message.
 */
package com.velreria.xcurrency.plus.web;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class WebView_ViewBinding implements Unbinder {

    private WebView target;

    public WebView_ViewBinding(WebView target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, ViewIds.web_exit, "field 'back'", ImageView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, ViewIds.web_title, "field 'titleTV'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, ViewIds.web, "field 'webView'", android.webkit.WebView.class);
    }

    @Override
    public void unbind() {
        WebView webView = this.target;
        // A second unbind finds target cleared and throws, so each binding can be undone only
        // once.
        if (webView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        webView.back = null;
        webView.titleTV = null;
        webView.webView = null;

    }
}
