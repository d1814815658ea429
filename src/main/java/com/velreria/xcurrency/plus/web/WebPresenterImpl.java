/*
 * Presenter for WebView: its constructor registers itself on the view, and handleIntent pushes the
 * intent's title and URL to it; start and stop do nothing.
 */
package com.velreria.xcurrency.plus.web;

import android.content.Intent;

import com.velreria.xcurrency.plus.BasePresenter;

public class WebPresenterImpl extends BasePresenter implements WebPresenter {

    private WebView view;

    public WebPresenterImpl(WebView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Missing extras arrive as null.
     */
    public void handleIntent(Intent intent) {
        String title = intent.getStringExtra("KEY_WEB_TITLE");
        String url = intent.getStringExtra("KEY_WEB_URL");
        view.setTitle(title);
        view.loadUrl(url);
    }
}
