/*
 * Fills DecimalView's five bound fields by looking up each id in the source view and casting the
 * result to the field's type. It throws when a view is missing or has the wrong type. unbind()
 * nulls those fields and the stored target, and a second call throws IllegalStateException.
 */
package com.velreria.xcurrency.plus.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class DecimalView_ViewBinding implements Unbinder {
    private DecimalView target;

    /**
     * DecimalView passes itself as both target and source, so the ids are searched among its own
     * children.
     */
    public DecimalView_ViewBinding(DecimalView target, View source) {
        this.target = target;

        target.fiatLayout = Utils.findRequiredViewAsType(source, ViewIds.fiatlayout, "field 'fiatLayout'", RelativeLayout.class);
        target.cryptoLayout = Utils.findRequiredViewAsType(source, ViewIds.cyptolayout, "field 'cryptoLayout'", RelativeLayout.class);
        target.exitDecimal = Utils.findRequiredViewAsType(source, ViewIds.exitDecimal, "field 'exitDecimal'", ImageView.class);
        target.fiatText = Utils.findRequiredViewAsType(source, ViewIds.fiatmessage, "field 'fiatText'", TextView.class);
        target.cryptoText = Utils.findRequiredViewAsType(source, ViewIds.cyptomessage, "field 'cryptoText'", TextView.class);
    }

    @Override
    public void unbind() {
        DecimalView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later unbind fails the check above.
        this.target = null;

        target.fiatLayout = null;
        target.cryptoLayout = null;
        target.exitDecimal = null;
        target.fiatText = null;
        target.cryptoText = null;
    }
}
