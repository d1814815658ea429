/*
 * Shows a two-button dialog built from a custom layout. One button just closes it; the other
 * closes it and opens the system's app details settings screen for this app's package. That screen
 * is started for a result, so the passed activity gets request code 777 in onActivityResult when
 * the user comes back.
 */
package com.velreria.xcurrency.plus.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.ViewIds;

public class PermissionDialog {

    private Activity activity;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public void showSettingsDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View contentView = LayoutInflater.from(activity).inflate(LayoutRes.settingactivity_permission_dialog, null);

        // Both branches show the dialog before setting the content, because AlertDialog installs
        // its own layout when shown and would replace content set earlier; before API 21 the view
        // goes onto the window directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(contentView);
        } else {
            dialog.show();
            dialog.setContentView(contentView);
        }

        Button confirmButton = (Button) contentView.findViewById(ViewIds.continue_send);
        Button cancleButton = (Button) contentView.findViewById(ViewIds.cancel_order);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", AppInitializer.getInstance().getContext().getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 777);
            }
        });

    }
}
