/*
 * Screen layout holding a platform web view, a title and a back button. The three-argument
 * constructor, which the others chain to, creates the presenter; intents given to handleIntent
 * come back through the presenter as setTitle and loadUrl calls.
 */
package com.velreria.xcurrency.plus.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.ui.util.WindowUtils;

import butterknife.BindView;

import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;

public class WebView extends BaseLayout implements WebContractView {

    @BindView(R.id.web)
    android.webkit.WebView webView;
    @BindView(R.id.web_title)
    TextView titleTV;
    @BindView(R.id.web_exit)
    ImageView back;

    private WebPresenterImpl presenter;


    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created here so every constructor path gets a presenter.
        presenter = new WebPresenterImpl(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both steps use back, so they run after inflation instead of in the constructor.
        setupViews();

        bindClickListeners();
    }

    private void bindClickListeners() {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void setupViews() {

        // The cast needs the view to live in an Activity context; any other context throws
        // ClassCastException, and close relies on the same.
        WindowUtils.fitStatusBar((Activity) getContext(), this);

        back.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);
    }

    public void handleIntent(Intent intent) {
        presenter.handleIntent(intent);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void close() {
        ((Activity) getContext()).finish();
    }
}
