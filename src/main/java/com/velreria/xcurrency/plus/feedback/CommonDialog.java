/*
 * A two-button dialog whose content is built only when setup is called. setup inflates the layout,
 * binds the no and yes buttons, sets the window's gravity, background and size, and fills in the
 * title, message and button texts. The no button only ever dismisses the dialog. Callers fetch the
 * yes button through getYesBtn after setup and attach their own action to it.
 */
package com.velreria.xcurrency.plus.feedback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lib.base.ui.util.DensityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.ViewIds;

public class CommonDialog extends Dialog {

    @BindView(R.id.no)
    TextView noBtn;
    @BindView(R.id.yes)
    TextView yesBtn;

    public CommonDialog(Context context) {
        this(context, 0);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run before show and before getYesBtn, because the button fields stay null until the
     * bind here. Calling it again inflates and binds a fresh layout.
     */
    public void setup(String title, String message, String noText, String yesText) {
        View dialog_style = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_common, null);
        this.setContentView(dialog_style);
        ButterKnife.bind(this, dialog_style);
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(DrawableRes.shape_dialog);

        // The size is 280 by 187 dp, converted to pixels for the current screen density.
        lp.width = DensityUtil.dpToPx(getContext(), 280);
        lp.height = DensityUtil.dpToPx(getContext(), 187);

        TextView title_tv = (TextView) dialog_style.findViewById(ViewIds.title_tv);
        title_tv.setText(title);

        TextView msg_tv = (TextView) dialog_style.findViewById(ViewIds.msg);
        msg_tv.setText(message);

        // TextUtils.isEmpty treats null and "" alike, so either one gives a single-button dialog
        // with the yes text recolored.
        if (TextUtils.isEmpty(noText)) {
            noBtn.setVisibility(View.GONE);
            yesBtn.setTextColor(Color.parseColor("#a1a7ab"));
        } else {
            noBtn.setText(noText);
        }

        yesBtn.setText(yesText);

        yesBtn.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
        noBtn.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getYesBtn() {
        return yesBtn;
    }

    public void cancelDialog() {
        this.cancel();
    }
}
