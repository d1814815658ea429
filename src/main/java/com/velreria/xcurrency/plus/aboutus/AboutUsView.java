/*
 * Lays out the about screen and routes its clicks. Once inflation finishes it calls
 * WindowUtils.fitStatusBar with the host Activity and fills the title, version line and arrow
 * icons. Back finishes the hosting AboutUsActivity, and the agreement and privacy rows pass to an
 * AboutUsPresenter built in the constructor with the view's Context. That Context must be an
 * AboutUsActivity, because it is cast to Activity for the status bar and to AboutUsActivity to
 * finish.
 */
package com.velreria.xcurrency.plus.aboutus;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.xcurrency.plus.AboutUsActivity;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.util.AppResources;
import com.velreria.xcurrency.plus.util.ResourceDrawables;

import lib.base.ui.util.WindowUtils;

public class AboutUsView extends BaseLayout implements AboutUsViewContract, View.OnClickListener {
    @BindView(R.id.exit)
    ImageView back;
    @BindView(R.id.title)
    TextView titleTV;
    @BindView(R.id.logo)
    RoundedImageView logo;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.agreementIv)
    TextView agreementIv;
    @BindView(R.id.privacyIv)
    TextView privacyIv;

    private AboutUsPresenter presenter;

    public AboutUsView(Context context) {
        this(context, null);
    }

    public AboutUsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutUsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path reaches this line, since the one- and two-argument constructors
        // chain here.
        presenter = new AboutUsPresenter(getContext(), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both steps use the @BindView fields, which must already hold views at this point or the
        // calls throw NullPointerException.
        setupViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        back.setOnClickListener(this);
        agreementIv.setOnClickListener(this);
        privacyIv.setOnClickListener(this);
    }

    private void setupViews() {
        WindowUtils.fitStatusBar((Activity) getContext(), this);

        titleTV.setText(getContext().getResources().getString(StringIds.personal_version_terms));
        // When the app's version name is 2.3.1 this shows "Version 2.3.1".
        version.setText("Version " + AppResources.getAppVersionName(getContext()));

        Drawable agreementDrawable =
                ResourceDrawables.loadVectorDrawable(getContext(), DrawableRes.base_arrow_right);
        // The arrow goes in the right slot, and the nulls leave the left, top and bottom slots
        // empty.
        agreementIv.setCompoundDrawablesWithIntrinsicBounds(null, null, agreementDrawable, null);

        Drawable privacyDrawable =
                ResourceDrawables.loadVectorDrawable(getContext(), DrawableRes.base_arrow_right);
        privacyIv.setCompoundDrawablesWithIntrinsicBounds(null, null, privacyDrawable, null);

        back.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the three bound views act and any other view is
        // ignored.
        if (v == back) {
            ((AboutUsActivity)getContext()).finish();
        } else if(v == agreementIv) {
            presenter.openAgreement();
        } else if(v == privacyIv) {
            presenter.openPrivacyPolicy();
        }
    }
}
