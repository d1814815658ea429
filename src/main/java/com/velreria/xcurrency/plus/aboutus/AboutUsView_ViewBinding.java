/*
 * Binds AboutUsView's six view fields from a source view by id, and clears them again on unbind.
 * Each lookup uses findRequiredViewAsType, which fails with an error naming the field when the id
 * is absent or the view has another type. unbind may run once, and a second call throws.
 */
package com.velreria.xcurrency.plus.aboutus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.xcurrency.plus.ViewIds;

public class AboutUsView_ViewBinding implements Unbinder {
    private AboutUsView target;

    public AboutUsView_ViewBinding(AboutUsView target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, ViewIds.exit, "field 'back'", ImageView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'titleTV'", TextView.class);
        target.logo = Utils.findRequiredViewAsType(source, ViewIds.logo, "field 'logo'", RoundedImageView.class);
        target.version = Utils.findRequiredViewAsType(source, ViewIds.version, "field 'version'", TextView.class);
        target.agreementIv = Utils.findRequiredViewAsType(source, ViewIds.agreementIv, "field 'agreementIv'", TextView.class);
        target.privacyIv = Utils.findRequiredViewAsType(source, ViewIds.privacyIv, "field 'privacyIv'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutUsView target = this.target;
        // target serves as the once-only flag, where null means the binding was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the view objects be released even while the AboutUsView itself
        // lives on.
        target.back = null;
        target.titleTV = null;
        target.logo = null;
        target.version = null;
        target.agreementIv = null;
        target.privacyIv = null;
    }
}
