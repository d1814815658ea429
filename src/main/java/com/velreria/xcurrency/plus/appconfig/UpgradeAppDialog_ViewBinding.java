/*
 * Binds UpgradeAppDialog's five text views from the inflated content by id, and clears them on
 * unbind. findRequiredViewAsType fails with an error naming the field if a view is absent or is
 * not a TextView. unbind may be called once, and a second call throws IllegalStateException.
 */
package com.velreria.xcurrency.plus.appconfig;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class UpgradeAppDialog_ViewBinding implements Unbinder {
    private UpgradeAppDialog target;

    public UpgradeAppDialog_ViewBinding(UpgradeAppDialog target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'title'", TextView.class);
        target.txtVersion = Utils.findRequiredViewAsType(source, ViewIds.txtVersion, "field 'txtVersion'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, ViewIds.description, "field 'description'", TextView.class);
        target.upgradeTextView = Utils.findRequiredViewAsType(source, ViewIds.upgrade, "field 'upgradeTextView'", TextView.class);
        target.cancelTextView = Utils.findRequiredViewAsType(source, ViewIds.cancel, "field 'cancelTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        UpgradeAppDialog target = this.target;
        // The nulled target marks the binding as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the dialog's fields are null, so loadUpgradeInfo or onCreate would fail.
        target.title = null;
        target.txtVersion = null;
        target.description = null;
        target.upgradeTextView = null;
        target.cancelTextView = null;
    }
}
