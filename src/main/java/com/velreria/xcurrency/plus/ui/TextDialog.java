/*
 * Shows a dialog with an optional title, message, OK button and Cancel button, and passes button
 * clicks to a listener. The constructor inflates and sets the layout at once but only stores the
 * texts. onCreate, which runs when the dialog is first shown or created, finds the views, binds
 * the texts and attaches the click handler, hiding each part whose text is null or empty. The
 * setters for text color, link handling and text size look their view up again, so they also work
 * before the dialog has been shown.
 */
package com.velreria.xcurrency.plus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.ViewIds;

public class TextDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;

    private CharSequence title;
    private CharSequence message;
    private CharSequence okText;
    private CharSequence cancelText;

    /**
     * Callbacks for the two buttons; neither button dismisses the dialog by itself, so the
     * listener must do so if that is wanted.
     */
    public interface TextDialogListener {
        void onOk();

        void onCancel();
    }

    private TextDialogListener listener;

    public TextDialog(Context context, CharSequence title, CharSequence message, CharSequence
            okText, CharSequence cancelText) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.base_textdialog_layout, null);
        setContentView(view);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    /**
     * Runs inside onCreate, after the constructor has set the content view, so these lookups
     * search the inflated layout.
     */
    private void findViews() {
        titleView = (TextView) findViewById(ViewIds.dialog_title);
        messageView = (TextView) findViewById(ViewIds.dialog_message);
        okButton = (Button) findViewById(ViewIds.ok_buttton);
        cancelButton = (Button) findViewById(ViewIds.cancel_buttton);
        okButton.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.base_ripple_rounded_rectangle_bg));
        cancelButton.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.base_ripple_rounded_rectangle_bg));
    }

    private void bindText() {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        if (TextUtils.isEmpty(okText)) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setText(okText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(TextDialogListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (null != listener) {
                listener.onOk();
            }
        }

        if (v == cancelButton) {
            if (null != listener) {
                listener.onCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();
        bindText();
        bindListeners();
    }

    @Override
    public void setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Replaces any earlier key listener. Returning true consumes the back key, so when touches
        // outside do not cancel the dialog, back does not either; otherwise back is left to the
        // default handling. The check sees both key-down and key-up events.
        setOnKeyListener(new OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !canceledOnTouchOutside;
                }
                return false;
            }
        });
    }

    public void setOkButtonTextColor(int color) {
        okButton = (Button) findViewById(ViewIds.ok_buttton);

        if (null != okButton)
            okButton.setTextColor(color);
    }

    /**
     * LinkMovementMethod makes clickable spans in the message respond to taps; the fully
     * transparent highlight color hides the selection tint drawn on the tapped span.
     */
    public void enableMessageLinks() {
        messageView = (TextView) findViewById(ViewIds.dialog_message);

        if (null != messageView) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(0x00000000);
        }
    }

    public void setMessageTextSize(float size) {
        messageView = (TextView) findViewById(ViewIds.dialog_message);
        if(null != messageView)
            messageView.setTextSize(size);
    }
}
