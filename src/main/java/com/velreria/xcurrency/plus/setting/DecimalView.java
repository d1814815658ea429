/*
 * Slide-in settings panel with one row for the default fiat currency, one row for the default
 * crypto currency, and an exit button. After XML inflation it binds its children through
 * ButterKnife, loads both currency name arrays and shows the saved names. Tapping a row builds the
 * matching dialog once and reuses it afterwards. A choice is saved through CurrencySettings,
 * written to preferences, logged, shown in the row and reported through DecimalListener.onChanged,
 * and the dialog is dismissed 600 ms later. The exit button and hide() slide the panel out and
 * report onHidden once it is gone, and release() drops the listener and clears the bindings.
 */
package com.velreria.xcurrency.plus.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

public class DecimalView extends LinearLayout implements View.OnClickListener {


    @BindView(R.id.fiatlayout)
    RelativeLayout fiatLayout;
    @BindView(R.id.cyptolayout)
    RelativeLayout cryptoLayout;
    @BindView(R.id.exitDecimal)
    ImageView exitDecimal;
    @BindView(R.id.fiatmessage)
    TextView fiatText;
    @BindView(R.id.cyptomessage)
    TextView cryptoText;
    /**
     * Set in initViews and non-null only after inflation, which is why release() checks it.
     */
    private Unbinder unbinder;

    /**
     * Both dialogs are created on the first tap of their row and kept for later taps.
     */
    private CurrencyValuesSpannedDialog fiatDialog;
    private CryptoCurrencyDialog cryptoDialog;

    private String[] fiatCurrencies;
    private String[] cryptoCurrencies;

    /**
     * After this call the bound view fields are null, and the listener no longer receives
     * onChanged or onHidden.
     */
    public void release() {
        listener = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * VISIBLE is set before the 130 ms slide-in starts, so the animation is drawn; no listener
     * call happens on show.
     */
    public void show() {
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.makeInAnimation(getContext(), false);
        animation.setDuration(130);
        startAnimation(animation);
    }

    /**
     * onHidden fires only after the slide-out has ended and the view is GONE. onChanged fires
     * after a new value has been saved.
     */
    public interface DecimalListener {
        void onHidden();

        void onChanged();
    }

    private DecimalListener listener;

    public DecimalView(Context context) {
        this(context, null);
    }

    private void showCryptoDialog() {
        // The title, labels, initial checked index and listener are set only here, when the dialog
        // is first built; later taps reuse it as it is.
        if (cryptoDialog == null) {
            cryptoDialog = new CryptoCurrencyDialog(getContext());
            cryptoDialog.setValues(getResources().getString(StringIds.plus_crypto_currency), cryptoCurrencies);
            // Passes the stored crypto value, which the dialog maps to an option in steps of two.
            cryptoDialog.setCheckedIndex(CurrencySettings.getDefaultCryptoValue(getContext()));
            cryptoDialog.setListener(new CryptoCurrencyDialog.CryptoCurrencyListener() {
                @Override
                public void onSelected(String value) {
                    // The value is saved before the listener is told, so onChanged already sees
                    // the new setting. The old value is read first, for the log.
                    String old = String.valueOf(CurrencySettings.getDefaultCryptoValue(getContext()));
                    // value is the label text picked in the dialog, and saveDefaultCrypto receives
                    // it together with the full name array.
                    CurrencySettings.saveDefaultCrypto(getContext(), cryptoCurrencies, value);
                    PreferenceHelper.putString(getContext(), "CRYPTO_TEXT_MESSAGE", value);
                    AnalyticsEvents.logSettingDecimal(false, old, value);
                    cryptoText.setText(value);
                    if (listener != null) {
                        listener.onChanged();
                    }
                    // Dismissal waits 600 ms, so the newly checked option stays on screen briefly
                    // before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cryptoDialog != null) {
                                cryptoDialog.dismiss();
                            }
                        }
                    }, 600);

                }
            });
        }
        // The window background is cleared before every show, so only the layout's own drawables
        // are visible.
        cryptoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Prevents a second show while the dialog is already on screen.
        if (!cryptoDialog.isShowing()) {
            cryptoDialog.show();
        }

    }

    private void showFiatDialog() {
        if (fiatDialog == null) {
            fiatDialog = new CurrencyValuesSpannedDialog(getContext());
            fiatDialog.setData(getResources().getString(StringIds.plus_fiat_currency), fiatCurrencies);
            fiatDialog.setSelectedIndex(CurrencySettings.getDefaultFiatValue(getContext()));

            fiatDialog.setOnValueSelectedListener(new CurrencyValuesSpannedDialog.OnValueSelectedListener() {
                @Override
                public void onValueSelected(String value) {
                    // Follows the same steps as the crypto listener: the old stored index is read
                    // before saveDefaultFiat overwrites it, and true marks the log entry as the
                    // fiat row.
                    String old = String.valueOf(CurrencySettings.getDefaultFiatValue(getContext()));
                    CurrencySettings.saveDefaultFiat(getContext(), fiatCurrencies, value);
                    PreferenceHelper.putString(getContext(), "FAIT_TEXT_MESSAGE", value);
                    AnalyticsEvents.logSettingDecimal(true, old, value);
                    fiatText.setText(value);
                    if (listener != null) {
                        listener.onChanged();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fiatDialog != null) {
                                fiatDialog.dismiss();
                            }
                        }
                    }, 600);

                }
            });
        }
        fiatDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!fiatDialog.isShowing()) {
            fiatDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the bound fields.
        if (v == fiatLayout) {
            showFiatDialog();
        } else if (v == cryptoLayout) {
            showCryptoDialog();
        } else if (v == exitDecimal && getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.makeOutAnimation(getContext(), true);
            animation.setDuration(130);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the animation ends, so onHidden runs after the panel
                    // is off screen.
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(animation);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        setClickListeners();
    }

    public void setListener(DecimalListener listener) {
        this.listener = listener;
    }

    public DecimalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setClickListeners() {
        fiatLayout.setOnClickListener(this);
        cryptoLayout.setOnClickListener(this);
        exitDecimal.setOnClickListener(this);
    }

    private void initViews() {
        // Must run first, because every field read below depends on DecimalView_ViewBinding
        // filling the views.
        unbinder = ButterKnife.bind(this, this);
        fiatCurrencies = LanguageUtil.getFiatCurrencyNames(getContext());
        cryptoCurrencies = LanguageUtil.getCryptoCurrencyNames(getContext());

        fiatLayout.setBackgroundDrawable(getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
        cryptoLayout.setBackgroundDrawable(getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
        exitDecimal.setBackgroundDrawable(getResources().getDrawable(DrawableRes.plus_ripple_rounded_oval_bg));

        // The row texts come from the saved settings, looked up against the name arrays just
        // loaded.
        fiatText.setText(CurrencySettings.getDefaultFiatName(getContext(), fiatCurrencies));
        cryptoText.setText(CurrencySettings.getDefaultCryptoName(getContext(), cryptoCurrencies));
    }

    /**
     * Returns true when a slide-out was started, and false when the panel was not visible and
     * nothing happened.
     */
    public boolean hide() {
        if (getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.makeOutAnimation(getContext(), true);
            animation.setDuration(130);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(animation);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every constructor chains here. No child views exist yet, so setup waits for onFinishInflate.
     */
    public DecimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
