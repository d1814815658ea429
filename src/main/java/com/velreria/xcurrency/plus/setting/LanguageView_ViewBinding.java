/*
 * Fills LanguageView's exit button and language list fields from the source view by id, and throws
 * on a missing or mismatched view. unbind() clears both fields and the stored target, and calling
 * it a second time throws IllegalStateException.
 */
package com.velreria.xcurrency.plus.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class LanguageView_ViewBinding implements Unbinder {
    private LanguageView target;

    public LanguageView_ViewBinding(LanguageView target, View source) {
        this.target = target;

        target.exit = Utils.findRequiredViewAsType(source, ViewIds.exitLanguage, "field 'exit'", ImageView.class);
        target.languageList = Utils.findRequiredViewAsType(source, ViewIds.languagelist, "field 'languageList'", ListView.class);
    }

    @Override
    public void unbind() {
        LanguageView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.exit = null;
        target.languageList = null;
    }
}
