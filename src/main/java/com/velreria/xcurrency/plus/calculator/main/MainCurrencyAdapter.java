/*
 * Shows the user's currencies as swipeable list rows, each with its amount converted from the
 * selected currency. The selected row is the base: recalculateRates gives it rate 1 and gives
 * every other currency a rate from the EventTracker singleton. notifyDataSetChanged then refills
 * every generated row through fillValues. A tap reports the tapped row's amount through
 * AmountListener and makes that row the selection, which animates the row heights once. A drag
 * past a fifth of the screen width in either direction is handed to MainViewContract as a right or
 * left slide, and input stays blocked until the view unblocks it. setItemSizes must run before the
 * list asks for its count.
 */
package com.velreria.xcurrency.plus.calculator.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.velreria.xcurrency.plus.AnimRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import base.core.calc.CurrencyCodes;
import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import base.lib.rate.data.EventTracker;
import lib.base.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for list of currency in the ListView.
 */
public class MainCurrencyAdapter extends BaseSwipeAdapter {
    /**
     * Receives the swipe outcomes: blockInput, unblockInput, onRightSlide and onLeftSlide.
     */
    private MainViewContract view;
    private Context context;

    /**
     * Set on each hand release to the position the released row is showing, and passed to the view
     * with the slide.
     */
    private int swipedIndex;             //成功swipe出去的position

    // List of all available currencies.
    private List<Currency> currencies = new ArrayList<>();

    // Swipe layouts of the generated rows
    private ArrayList<SwipeLayout> swipeLayouts;

    /**
     * Holds the SwipeLayout of the most recently generated row; every call to generateView
     * overwrites it, while fillValues uses the row's own layout.
     */
    private SwipeLayout swipeLayout;
    /**
     * Holder of the last row filled at selectedIndex. shakeSelectedItem animates its texts, so it
     * stays null until a selected row has been filled once.
     */
    private ViewHolder selectedHolder;

    // Seletected currency index for filtering
    private int selectedIndex = 0;

    //用来记录上次选中的Item
    private int previousIndex = 0;

    //用来控制Item行的缩放
    private boolean animatingRows = false;

    // The item height of the selected and unselected rows
    private int selectedItemHeight;
    /**
     * Divisor in getCount and in the slide's displayCount, so it must be set through setItemSizes
     * before the list is laid out.
     */
    private int itemHeight;

    // Available height for currencies
    private double availableHeight;

    //是否是计算器
    public boolean isEditing = false;

    //初始化screenWidth
    private float screenWidth;

    // Fonts
    private Typeface regularTypeface;
    /**
     * Used only for the currency name text; the other texts take regularTypeface.
     */
    private Typeface symbolTypeface;

    //闪动的动画
    private AlphaAnimation blinkAnimation;

    //当前Adapter的位置信息
    private String locationCode;

    // best-effort filtering index for crypto -> fiat conversions
    private int lastInputIndex = -1;
    // saved input text for crypto rates;
    private String inputText = "";

    /**
     * Last input applied to the currencies as a filter; set by applyInputText and selectItem, and
     * read by updateItem and submitSelectedRate.
     */
    private String filterText;

    //是否显示汇率（因为拖动item只需将汇率置空），同时由于animate时不需要展示数字只需汇率
    private boolean showRates = true;

    // whether the saved input should be cleared on the next item update
    private boolean resetPending = false;

    // listener that is used to notify when the input changed
    private AmountListener amountListener;

    /**
     * The position doubles as the id, so ids follow positions rather than currencies.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one shared blink animation that fades from 0.1 to full alpha over 500 ms and reverses
     * forever; both focus views of the selected row attach it. The screen width is cached in
     * pixels because fillValues and the swipe thresholds work in pixels.
     */
    public MainCurrencyAdapter(Context context, MainViewContract view) {
        super();
        this.context = context;
        this.view = view;

        //初始化swipeLayouts
        swipeLayouts = new ArrayList<>();

        //创建闪动动画
        blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);

        //获取屏幕宽度
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Fonts
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "DINRoundPro-Regular.otf");
        symbolTypeface = FontUtil.getDefaultFont();
    }


    /**
     * Binds a row: name, code, amount, flag, focus blink, background, height (animated or direct),
     * map icon, the widths of the unit and result texts, and the swipe guide on the last two rows.
     * Placeholder rows past the end of the list get their holder but nothing else.
     */
    @Override
    public void fillValues(final int position, final View convertView) {
        // A throwaway holder; it is replaced by the cached one whenever the row already carries a
        // tag.
        ViewHolder holder = new ViewHolder();
        // The row's own swipe layout: a row the ListView recycles is filled for its new position.
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));//获取相应位置的父容器

        // Reread on every fill, so during a refill pass this value replaces whatever
        // setLocationCode stored before it.
        locationCode = CurrencySettings.getLastLocation(context);

        // View lookups and typefaces run only on a row's first fill; the holder is then cached as
        // the SwipeLayout's tag and reused for every later position.
        if (swipeLayout.getTag() == null) {
            holder.unitText = (TextView) convertView.findViewById(ViewIds.txtUnit);
            holder.resultText = (TextView) convertView.findViewById(ViewIds.txtResult);
            holder.changeText = (TextView) convertView.findViewById(ViewIds.txtResultChange);
            holder.nameText = (TextView) convertView.findViewById(ViewIds.currency_name_text);
            holder.calcText = (TextView) convertView.findViewById(ViewIds.txtCal);
            holder.flagImage = (ImageView) convertView.findViewById(ViewIds.imgFlag);
            // Tagged only on the first fill, so after recycling the tag keeps the position the row
            // was first filled for.
            holder.flagImage.setTag(position);
            holder.mapImage = (ImageView) convertView.findViewById(ViewIds.imgMap);
            holder.maskImage = (ImageView) convertView.findViewById(ViewIds.over_mask);
            ImageView swapImage = (ImageView) convertView.findViewById(ViewIds.swap_img);
            holder.container = convertView.findViewById(ViewIds.rel_container);
            holder.guideText = (TextView) convertView.findViewById(ViewIds.guideMaask);
            holder.guideLeftImage = (ImageView) convertView.findViewById(ViewIds.guideleftimage);
            holder.guideRightImage = (ImageView) convertView.findViewById(ViewIds.guiderightimage);
            holder.guideLayout = (RelativeLayout) convertView.findViewById(ViewIds.guideLayout);

            holder.unitText.setTypeface(regularTypeface);
            holder.resultText.setTypeface(regularTypeface);
            holder.changeText.setTypeface(regularTypeface);
            holder.calcText.setTypeface(regularTypeface);
            holder.nameText.setTypeface(symbolTypeface);
            holder.leftFocusView = convertView.findViewById(ViewIds.lfocusView);
            holder.rightFocusView = convertView.findViewById(ViewIds.sfocusView);
            holder.dividerLine = convertView.findViewById(ViewIds.line);

            TextView rateDetailsText = (TextView) convertView.findViewById(ViewIds.rate_details_text);
            TextView changeCurrencyText = (TextView) convertView.findViewById(ViewIds.change_currency_text);

            // Setup background view
            holder.background = (RelativeLayout) convertView.findViewById(ViewIds.rel_container);

            swipeLayout.setTag(holder);
        } else {
            holder = (ViewHolder) swipeLayout.getTag();
        }


        // getCount can exceed the currency count for short lists, so the trailing rows return
        // here, after the holder is cached but before any binding.
        if (currencies.size() <= position) {
            return;
        }

        // Fill in the values
        Currency currencyItem = currencies.get(position);
        if (currencyItem != null) {
            String code = currencyItem.getCode();
            String name = "";
            // With the preference on, the symbol follows the localized name after a space.
            if (!PreferenceHelper.getBooleanOrTrue(context, "SHARE_CURRENCYSYMBOL_ENABLE_KEY")) {
                name = currencyItem.getLocalizedName(LocaleUtils.getLanguageTag(context));
            } else {
                name = currencyItem.getLocalizedName(LocaleUtils.getLanguageTag(context)) + " " + currencyItem.getSymbol();
            }
            holder.nameText.setText(name);
            holder.unitText.setText(code);

            // When rates are hidden, the result text keeps its previous value; selectItem hides
            // them when it selects a row with a rate hint.
            if (showRates) {
                String displayCode = CurrencySettings.getDefaultValue(context);
                int decimal = 8;

                // While editing, crypto rows take getDefaultCryptoValue and other rows
                // getDefaultFiatValue; otherwise crypto shows 8 decimals and others 2.
                // refreshRates and its animation end repeat this rule.
                if (isEditing) {
                    if (currencyItem.isCrypto()) {
                        decimal = CurrencySettings.getDefaultCryptoValue(context);
                    } else {
                        decimal = CurrencySettings.getDefaultFiatValue(context);
                    }
                } else {
                    if (currencyItem.isCrypto()) {
                        decimal = 8;
                    } else {
                        decimal = 2;
                    }
                }
                String amountStr = "";
                // The selected row uses formatSelected and records its string with setLastResult;
                // every other row uses formatUnselected.
                if (position == selectedIndex) {
                    amountStr = currencyItem.formatSelected(displayCode, decimal);
                } else {
                    amountStr = currencyItem.formatUnselected(displayCode, decimal);
                }

                if (position == selectedIndex) {
                    currencyItem.setLastResult(amountStr);
                }
                holder.resultText.setText(amountStr);

            }

            // Load the flag image
            holder.flagImage.setImageDrawable(currencyItem.getFlagDrawable(context));

            // This is a substring test on the comma-joined list, so a code matches wherever its
            // text appears in that string; a matching row gets the metals unit appended to its
            // name.
            if ("XAU,XAG,XPT".contains(code)) {
                name = holder.nameText.getText() + " · " + context.getResources().getString(StringIds.plus_m_preciousmetals_unit);
                holder.nameText.setText(name);
            }
            // Rate hint if there was one and if the selected index matches the index of the current
            if (CurrencyCodes.hasRateHint(currencyItem.getFilter()) && selectedIndex == position) {
                holder.calcText.setVisibility(View.VISIBLE);
                holder.calcText.setText(currencyItem.getRateHint());
                holder.rightFocusView.setVisibility(View.VISIBLE);
                holder.leftFocusView.setVisibility(View.INVISIBLE);
                holder.leftFocusView.setAnimation(null);
                // The animation is attached only when none is present, but start() restarts the
                // one shared instance for every view that holds it.
                if (holder.rightFocusView.getAnimation() == null) {
                    holder.rightFocusView.setAnimation(blinkAnimation);
                    blinkAnimation.start();
                }

            } else {
                holder.calcText.setVisibility(View.INVISIBLE);
                holder.calcText.setText("");
                if (selectedIndex == position) {
                    holder.leftFocusView.setVisibility(View.VISIBLE);
                    holder.rightFocusView.setVisibility(View.INVISIBLE);
                    holder.rightFocusView.setAnimation(null);
                    if (holder.leftFocusView.getAnimation() == null) {
                        holder.leftFocusView.setAnimation(blinkAnimation);
                        blinkAnimation.start();
                    }
                }
            }
        }

        //改变背景
        if (!isEditing) {
            holder.resultText.setTextColor(Color.parseColor("#cbcfd3"));
        } else {
            holder.resultText.setTextColor(Color.parseColor("#2b3038"));
        }
        if (selectedIndex == position) {
            holder.background.setBackgroundColor(Color.parseColor("#f8f8f8"));
        } else {
            holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        SwipeLayout layout = swipeLayout;
        int targetHeight = 0;

        // Only the selected row records its holder and hides its divider. Other rows clear the
        // surface background and detach and hide both focus views, so a row that loses selection
        // stops blinking.
        if (selectedIndex == position) {
            targetHeight = selectedItemHeight;
            selectedHolder = holder;
            if(holder.dividerLine!=null){
                holder.dividerLine.setVisibility(View.INVISIBLE);
            }
        } else {
            targetHeight = itemHeight;
            layout.getSurfaceView().setBackgroundColor(Color.TRANSPARENT);
            holder.leftFocusView.setAnimation(null);
            holder.rightFocusView.setAnimation(null);
            holder.leftFocusView.setVisibility(View.INVISIBLE);
            holder.rightFocusView.setVisibility(View.INVISIBLE);
            if(holder.dividerLine!=null){
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
        }

        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        // The cast requires the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        // One refresh pass animates every row from its old height to its new one: the previously
        // selected row starts at selectedItemHeight, all others at itemHeight. notifyDataSetChanged
        // clears the flag once it has filled every generated row, so later passes set heights
        // directly.
        if (animatingRows) {
            int startHeight;
            if (previousIndex == position) {
                startHeight = selectedItemHeight;
            } else {
                startHeight = itemHeight;
            }
            // The resize acts on holder.container but is started on the whole row, over 300 ms.
            // For example, when the selection moves from row 2 to row 5, row 2 shrinks from
            // selectedItemHeight to itemHeight, row 5 grows, and the other rows animate from
            // itemHeight to itemHeight.
            Animation animation = new ResizeAnimation(holder.container, startHeight, targetHeight, true);
            animation.setDuration(300); // in ms
            convertView.startAnimation(animation);

        } else {
            // The height is changed on the existing params object without calling setLayoutParams.
            layoutParams.height = targetHeight;
        }

        //控制map的显示逻辑
        if (PreferenceHelper.getBooleanOrTrue(context, "SHARE_LOCATION_ENABLE_KEY") && currencyItem.matches(locationCode)) {
            holder.mapImage.setVisibility(holder.unitText.getVisibility());
        } else {
            holder.mapImage.setVisibility(View.INVISIBLE);
        }

        //用于存储值
        boolean locationValid = false;
        float desiredWidth = 0;
        TextView text = holder.resultText;
        TextPaint textPaint = text.getPaint();
        // The result width is truncated to an int, while the unit width is rounded up so the code
        // is never clipped.
        int desiredResultWidth = (int) Layout.getDesiredWidth(holder.resultText.getText().toString(), textPaint);
        desiredWidth = (float) Math.ceil(Layout.getDesiredWidth(holder.unitText.getText().toString(), holder.unitText.getPaint()));

        //获得所有view的layoutparms
        RelativeLayout.LayoutParams flagParams = (RelativeLayout.LayoutParams) holder.flagImage.getLayoutParams();
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) holder.unitText.getLayoutParams();
        RelativeLayout.LayoutParams mapViewParams = (RelativeLayout.LayoutParams) holder.mapImage.getLayoutParams();
        RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) holder.resultText.getLayoutParams();

        //隔开
        float gap = DensityUtil.dpToPx(context, 12);
        //计算UnitView最大可以存在的宽度
        float maxDisplayWidth = screenWidth - flagParams.leftMargin - holder.flagImage.getWidth() - textParams.leftMargin - desiredWidth - resultParams.rightMargin - gap;

        //判断地理位置显示
        if (currencyItem.matches(locationCode) && PreferenceHelper.getBooleanOrTrue(context, "SHARE_LOCATION_ENABLE_KEY")) {
            locationValid = true;
        }

        //减去mapView的长度
        if (locationValid || holder.mapImage.getVisibility() == View.VISIBLE) {
            maxDisplayWidth -= mapViewParams.leftMargin + holder.mapImage.getWidth();
        }

        //进行三种判断
        //Step1.正常，满足条件
        holder.maskImage.setVisibility(View.GONE);
        // First case: the result fits, so the unit keeps its natural width and the map may show
        // after it.
        if (desiredResultWidth < maxDisplayWidth) {

            RelativeLayout.LayoutParams unitViewParams = (RelativeLayout.LayoutParams) holder.unitText.getLayoutParams();
            unitViewParams.width = (int) desiredWidth;
            holder.unitText.setLayoutParams(unitViewParams);

            //如果需要显示，显示在unitView后面
            if (locationValid) {
                holder.mapImage.setVisibility(View.VISIBLE);
            }

        } else {
            //不满足条件
            holder.mapImage.setVisibility(View.INVISIBLE);
            float gapFilter = gap;
            //判断unitView是否可以正常展开？
            float unitGap = flagParams.leftMargin + holder.flagImage.getWidth() + textParams.leftMargin + gapFilter;
            // Example: 1080 − (30 + 90 + 20 + 36) − 900 − 40 = −36, which is clamped to 0 below. A
            // remainder of 60 against a unit width of 100 gives the unit 60 px instead.
            float remainWidth = screenWidth - unitGap - desiredResultWidth - resultParams.rightMargin;
            RelativeLayout.LayoutParams unitViewParams = (RelativeLayout.LayoutParams) holder.unitText.getLayoutParams();
            if (remainWidth < desiredWidth) {
                if (remainWidth < 0) {
                    remainWidth = 0;
                }
                unitViewParams.width = (int) remainWidth;
                if (remainWidth == 0) {
                    // With no room for the unit, the result takes the full span less the flag, the
                    // gap and its own margin, e.g. 1080 − 30 − 90 − 36 − 40 = 884, and the mask
                    // covers the overlap.
                    desiredResultWidth = (int) (screenWidth - flagParams.leftMargin - holder.flagImage.getWidth() - gapFilter - resultParams.rightMargin);
                    //蒙板显示
                    holder.maskImage.setVisibility(View.VISIBLE);
                    // The mask's selected state follows the row's selection, so its drawable can
                    // differ between selected and unselected rows.
                    if (selectedIndex == position) {
                        holder.maskImage.setSelected(true);
                    } else {
                        holder.maskImage.setSelected(false);
                    }
                }
            } else {
                unitViewParams.width = (int) desiredWidth;
            }
            holder.unitText.setLayoutParams(unitViewParams);
        }
        holder.resultText.refreshDrawableState(); //刷新resultText;

        RelativeLayout.LayoutParams resultParms = (RelativeLayout.LayoutParams) holder.resultText.getLayoutParams();
        // The result is fixed to the computed width: its measured width, or the widened width from
        // the no-room case.
        resultParms.width = desiredResultWidth;
        holder.resultText.setLayoutParams(resultParms);

        // The guides are keyed to the last two positions of getCount, which counts placeholder
        // rows, so on short lists they can sit on empty rows. While a guide shows, the surface is
        // not clickable.
        if (position == getCount() - 2) {
            if (!PreferenceHelper.getBooleanOrTrue(context, "KEY_LEFT_SILDE_SIGN")) {
                holder.guideLayout.setVisibility(View.GONE);
                layout.getSurfaceView().setClickable(true);
            } else {
                layout.getSurfaceView().setClickable(false);
                // On the second-last row the guide text is pinned to the right edge and centered
                // vertically with fresh params each fill; the last row keeps the text's existing
                // params.
                RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.guideLayout.setVisibility(View.VISIBLE);
                holder.guideText.setText(StringIds.left_silde_tips);
                holder.guideLeftImage.setVisibility(View.VISIBLE);
                holder.guideRightImage.setVisibility(View.GONE);
                textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.guideText.setLayoutParams(textLayoutParams);
            }
        } else if (position == getCount() - 1) {
            if (!PreferenceHelper.getBooleanOrTrue(context, "KEY_RIGHT_SILDE_SIGN")) {
                holder.guideLayout.setVisibility(View.GONE);
                layout.getSurfaceView().setClickable(true);
            } else {
                holder.guideLayout.setVisibility(View.VISIBLE);
                holder.guideText.setText(StringIds.right_silde_tips);
                holder.guideRightImage.setVisibility(View.VISIBLE);
                layout.getSurfaceView().setClickable(false);
            }
        }
    }

    /**
     * Inflates a row and wires its listeners. The position captured here is only the generation
     * position; once the row is recycled, the listeners look up the shown position through
     * getShownPosition.
     */
    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(
                LayoutRes.view_main_currency_item, parent, false);
        swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(ViewIds.left_view));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(ViewIds.right_view));

        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's amount is reported first; a tap on the already selected row
                // only reports. A row past the end of a short list has no currency to pick.
                int shownPosition = getShownPosition((SwipeLayout) v.getParent(), position);
                if (shownPosition >= currencies.size()) {
                    return;
                }
                notifyAmount(shownPosition);
                selectItem(shownPosition, isEditing);
            }
        });

        // Returning false leaves the touch to the click and swipe handling.
        swipeLayout.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Handle dragging of the views
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            // The latest horizontal surface offset from onUpdate, read when the finger lifts.
            private float offset;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onStartOpen(layout);
                int index = 0;
                index = swipeLayouts.indexOf(layout);
                for (int i = 0; i < swipeLayouts.size(); i++) {
                    if (i != index) {
                        swipeLayouts.get(i).setSwipeEnabled(false);
                    }
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                offset = leftOffset;

            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                enableSwipe();
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                // The position the row shows now, which differs from the one it was generated for
                // once the list has recycled it.
                swipedIndex = getShownPosition(layout, position);

                // This is the same row count as getCount for short lists, e.g. 1200 / 150 = 8, but
                // no more than there are currencies; the loops below read that many entries.
                int displayCount = Math.min((int) (availableHeight / itemHeight), currencies.size());
                if (offset > screenWidth / 5f) {
                    //禁用自身的swipe
                    view.blockInput();
                    layout.setSwipeEnabled(false);
                    layout.open(false);

                    // Lists the codes of the rows on screen, in list order, including the swiped
                    // one.
                    ArrayList<String> list = new ArrayList<>(currencies.size());
                    for (int i = 0; i < displayCount; i++) {
                        list.add(currencies.get(i).getCode());
                    }

                    view.onRightSlide(list, swipedIndex);
                } else if (offset < -screenWidth / 5f) {

                    view.blockInput();
                    // A left slide needs at least two currencies; otherwise the row snaps back and
                    // input is unblocked at once.
                    if (currencies.size() < 2) {
                        //保护措施
                        layout.close();
                        view.unblockInput();
                        return;
                    }
                    layout.setSwipeEnabled(false);
                    layout.open(false);
                    ArrayList<String> list = new ArrayList<>();

                    // Lists the codes of the rows on screen, leaving out the swiped row.
                    for (int i = 0; i < displayCount; i++) {
                        if (i != swipedIndex) {
                            list.add(currencies.get(i).getCode());
                        }
                    }

                    // The left slide is reported only when both the selection and the swiped
                    // position fall inside the currency list.
                    if (selectedIndex < currencies.size() && swipedIndex < currencies.size()) {
                        view.onLeftSlide(currencies.get(swipedIndex).getCode(), list, swipedIndex);
                    }
                } else {
                    layout.close();
                    view.unblockInput();
                }
            }


        });

        // swipeLayouts holds the generated rows. A slot matches the row's position only until the
        // list scrolls and recycles rows, so the rows are filled for getShownPosition; a
        // regenerated row replaces the slot of its position.
        if (swipeLayouts.size() < getCount()) {
            swipeLayouts.add(swipeLayout);
        } else {
            swipeLayouts.set(position, swipeLayout);
        }

        return v;
    }

    /**
     * With ten or fewer currencies the count fills the available height, e.g. 1200 / 150 = 8 rows
     * whatever the currency count, so it can be more or fewer than the currencies. With more than
     * ten there is one row per currency.
     */
    @Override
    public int getCount() {
        if (currencies.size() <= 10) {
            return (int) (availableHeight / itemHeight);
        }
        return currencies.size();
    }

    @Override
    public Object getItem(int position) {
        // Only positions below currencies.size() have an item; placeholder rows do not.
        return currencies.get(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same SwipeLayout id, so the position argument is ignored.
        return ViewIds.swipe;
    }

    /**
     * Refills every generated row in place through its stored SwipeLayout, without calling the
     * base implementation, then re-enables swipe. Clearing animatingRows after the loop limits a
     * selection's height animation to this one pass.
     */
    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < swipeLayouts.size(); i++) {
            SwipeLayout layout = swipeLayouts.get(i);
            // The SwipeLayout's parent is the row root that fillValues expects as convertView.
            fillValues(getShownPosition(layout, i), (View) layout.getParent());
            layout.setSwipeEnabled(true);
        }
        animatingRows = false;
    }

    /**
     * The position the ListView shows a generated row at; a row that is off the list keeps the
     * given position.
     */
    private int getShownPosition(SwipeLayout layout, int position) {
        // getPositionForView returns INVALID_POSITION for a view that is not currently in the
        // list, and the fallback is the stored slot index.
        View row = (View) layout.getParent();
        if (row.getParent() instanceof AdapterView) {
            int shownPosition = ((AdapterView<?>) row.getParent()).getPositionForView(row);
            if (shownPosition != AdapterView.INVALID_POSITION) {
                return shownPosition;
            }
        }
        return position;
    }

    /**
     * Rebuilds every currency's rate against the selected currency; an empty list or an
     * out-of-range selection leaves the rates untouched.
     */
    public void recalculateRates() {
        if (selectedIndex < currencies.size()) {
            Currency selected = currencies.get(selectedIndex);
            for (int i = 0; i < currencies.size(); i++) {
                Currency item = currencies.get(i);
                // The selected currency is the base, so its own rate is 1. Crypto-to-crypto pairs
                // use getCryptoRate; every other pair uses getRate.
                if (selectedIndex == i) { // identity rate
                    item.setRate(1.0d);
                } else {
                    if (selected.isCrypto() && item.isCrypto()) {
                        item.setRate(EventTracker.getInstance().getCryptoRate(selected.getCode(), item.getCode(), LocaleUtils.getLanguageTag(context)));
                    } else {
                        EventTracker calculator = EventTracker.getInstance();
                        double rate = calculator.getRate(selected.getCode(), item.getCode(), LocaleUtils.getLanguageTag(context));
                        item.setRate(rate);
                    }
                }
            }
        }
    }

    /**
     * Get the currently selected index.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Logs the selected currency with the current input only when there is input. A currency with
     * a rate hint also logs its formatted amount, using the editing decimal counts.
     */
    public void submitSelectedRate() {
        if (selectedIndex < currencies.size()) {
            Currency item = currencies.get(selectedIndex);
            if (item != null && !TextUtils.isEmpty(filterText)) {
                if (CurrencyCodes.hasRateHint(item.getFilter())) {
                    String displayCode = CurrencySettings.getDefaultValue(context);
                    int decimal = 8;
                    if (item.isCrypto()) {
                        decimal = CurrencySettings.getDefaultCryptoValue(context);
                    } else {
                        decimal = CurrencySettings.getDefaultFiatValue(context);
                    }
                    String amount = item.formatSelected(displayCode, decimal);
                    AnalyticsEvents.logCalculatorInputCurrency(item.getCode(), filterText, amount);
                } else {
                    AnalyticsEvents.logCalculatorCurrencyValue(item.getCode(), filterText);
                }
            }
        }
    }

    /**
     * Searches only the first min(getCount, size) currencies for the saved code. A missing or
     * empty saved code falls back to index 0, and nothing is rebuilt when the index is unchanged.
     */
    public void restoreLastInputCurrency() {
        String lastInputCurrency = PreferenceHelper.getStringOrEmpty(context, "SHARE_LAST_INPUT_CURRENCY_KEY");
        int index = 0;
        for (int i = 0; i < getCount() && i < currencies.size(); i++) {
            if (lastInputCurrency.equals(currencies.get(i).getCode())) {
                index = i;
                break;
            }
        }
        if (index != selectedIndex) {
            selectedIndex = index;
            recalculateRates();
            notifyDataSetChanged();
        }

    }

    //抖动选中Item的动画
    public void shakeSelectedItem() {
        if (CurrencyCodes.hasRateHint(currencies.get(selectedIndex).getFilter()) == true) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(context, AnimRes.plus_shake);
            selectedHolder.calcText.startAnimation(shakeAnimation);
        } else {
            Animation shakeAnimation = AnimationUtils.loadAnimation(context, AnimRes.plus_shake);
            selectedHolder.resultText.startAnimation(shakeAnimation);
        }
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    // best-effort filtering to handle crypto rate conversions
    // set the last input index and the text supplied.
    public void applyInputText(String text) {
        //1.进行数字的操作[过滤器]
        showRates = true;

        if (!TextUtils.isEmpty(text)) {
            // The rate hint check looks at the text from its second character on; the isEmpty
            // guard ensures there is one character to skip. A hit saves the selected index and the
            // raw text for notifyAmount and selectItem.
            if (CurrencyCodes.hasRateHint(text.substring(1, text.length()))) {
                lastInputIndex = selectedIndex;
                inputText = text;
            } else {
                lastInputIndex = -1;
            }
        } else {
            lastInputIndex = -1;
        }

        filterText = text;
        for (int i = 0; i < currencies.size(); i++) {
            currencies.get(i).setFilter(text);
        }

        //2.进行计算规则的设置
        if (text.length() <= 0) {
            isEditing = false;
        } else {
            isEditing = true;
        }

        //3.get a ListView and the data and fill it
        notifyDataSetChanged();
    }

    /**
     * Stores the row heights in pixels and the list height used to size short lists; getCount
     * divides by itemHeight.
     */
    public void setItemSizes(int selectedItemHeight, int itemHeight, double availableHeight) {
        this.selectedItemHeight = selectedItemHeight;
        this.itemHeight = itemHeight;
        this.availableHeight = availableHeight;
    }

    /**
     * Replaces the currency at idx only when idx is in range, but always saves the list, clears
     * the location_top flag, recomputes rates and refills. A pending reset from selectItem clears
     * the saved crypto input here, once.
     */
    public void updateItem(Currency item, int idx) {
        if (currencies.size() > idx) {
            if (resetPending) {
                lastInputIndex = -1;
                inputText = "";
                resetPending = false;
            }

            // The new item takes the current input as its filter while editing, and no filter
            // otherwise.
            if (isEditing) {
                //更新状态
                item.setFilter(filterText);
            } else {
                item.setFilter(null);
            }
            currencies.set(idx, item);

        }

        CurrencySettings.saveCommonCurrencies(context, currencies);
        PreferenceHelper.putBoolean(context, "location_top", false);
        recalculateRates();
        notifyDataSetChanged();
    }

    //重置enableSwipe
    public void enableSwipe() {
        // Turns swipe back on for every generated row, undoing onStartOpen and the lock after a
        // slide.
        for (int i = 0; i < swipeLayouts.size(); i++) {
            swipeLayouts.get(i).setSwipeEnabled(true);
        }
    }

    //关闭选中的item
    public void closeItem(int position) {
        // Matches rows by their shown position, so recycled rows close correctly, and closes each
        // match with animation.
        for (int i = 0; i < swipeLayouts.size(); i++) {
            if (getShownPosition(swipeLayouts.get(i), i) == position) {
                swipeLayouts.get(i).close(true);
            }
        }
    }

    // see if there is an amount set for this position. pass the amount to the list listener.
    private void notifyAmount(int position) {
        String amount = currencies.get(position).getAmount();
        if (amount != null) {
            if (amount.length() == 0 || Double.parseDouble(amount) == 0) {
                amount = "0";
            }
            // resolve the best-effort case if a crypto is being used for conversions
            if (position == lastInputIndex) {
                amount = inputText;
            }
            if (amountListener != null) {
                amountListener.onAmountChanged(amount);
            }
        }
    }

    // Call back definition for notifying of an amount for calculations
    public interface AmountListener {
        /**
         * Receives the amount text to load into the calculator input when a row is tapped.
         */
        void onAmountChanged(String rawAmount);
    }


    /**
     * Refills after this call leave the result text as it was while rates are hidden.
     */
    public void setRateVisible(boolean visible) {
        this.showRates = visible;
    }

    public void setInputMode(boolean editing) {
        this.isEditing = editing;
    }

    public void setAmountListener(AmountListener amountListener) {
        // saves the listener reference to be notified when the input changes.
        this.amountListener = amountListener;
    }

    /**
     * Moves the selection. It records the old index for the height animation, saves the currency
     * code, rebases the rates on the new currency, and carries the row's amount over as the input.
     * A tap on the current row does nothing.
     */
    private void selectItem(int position, boolean showRateHint) {

        if (position == selectedIndex) return; //短路操作，防止重复点击

        isEditing = showRateHint;

        // A reset is flagged unless the new row is the one where crypto input was typed;
        // updateItem consumes the flag.
        if (position != selectedIndex && position != lastInputIndex) {
            resetPending = true;
        } else {
            resetPending = false;
        }

        previousIndex = selectedIndex; //保存上次选中的Item
        selectedIndex = position;
        animatingRows = true; //开启行动画

        //保存当前选择的货币
        PreferenceHelper.putString(context, "SHARE_LAST_INPUT_CURRENCY_KEY", currencies.get(position).getCode());

        recalculateRates();

        filterText = currencies.get(position).getAmount();

        // filterText depends only on position, so each pass produces the same value. When
        // showRateHint is set, the loop hides rates and gives every currency that filter; with a
        // null amount no currency is touched.
        for (int i = 0; i < currencies.size(); i++) {
            if (filterText == null) {
                continue;
            }
            if (position == lastInputIndex) {
                filterText = inputText;
            } else {
                if (filterText.length() == 0 || Double.parseDouble(filterText) == 0) {
                    filterText = "0";
                }
            }
            Currency item = currencies.get(i);
            if (showRateHint) {
                showRates = false;
                item.setFilter(filterText);
            }
        }
        //重置Adapter
        notifyDataSetChanged();
    }

    /**
     * Set the list of items.
     */
    public void setItems(List<Currency> currencies) {
        this.currencies.clear();
        this.currencies.addAll(currencies);

        recalculateRates();
        notifyDataSetChanged();
    }

    // A view holder for holding the reusable widgets in the rows for currencies.
    private class ViewHolder {
        TextView unitText;              // EUR
        TextView resultText;            // 654.77
        TextView changeText;            //进行number显示形变后的效果
        TextView nameText;              //显示currency_name_text 因为设置字体会卡加上
        TextView calcText;            // Rate hint for selected row
        ImageView flagImage;            // Flag image
        ImageView mapImage;            // Map img
        ImageView maskImage;            // Mask img

        View dividerLine;
        View container;

        RelativeLayout background;
        TextView guideText;
        ImageView guideLeftImage;
        ImageView guideRightImage;
        RelativeLayout guideLayout;

        View leftFocusView;             //聚焦left view
        View rightFocusView;
    }

    //代表当前编辑的本地地址
    public void setLocationCode(String code) {
        if (!PreferenceHelper.getBooleanOr(context, "location_top", false)) {
            //正常设置
            locationCode = code;
            notifyDataSetChanged();
        } else {
            if (!TextUtils.isEmpty(code)) {
                this.locationCode = code;
                if (code == null || code.length() == 0) {
                    //调用通知本身的adapter
                    notifyDataSetChanged();
                    return;
                }
                try {
                    Currency location = CurrencyManager.getInstance().getCurrency(locationCode);
                    // These returns skip the save at the end; an exception is printed and the save
                    // still runs.
                    if (location.getCode() == null) {
                        return;
                    }
                    ArrayList<Currency> temp = new ArrayList<>();
                    temp.add(location);
                    boolean hasInList = false;

                    for (int i = 0; i < currencies.size(); i++) {
                        Currency item = currencies.get(i);
                        // Only the first currency with the location's key is dropped; later
                        // duplicates stay.
                        if (item.getKey().equals(location.getKey()) && !hasInList) {
                            hasInList = true;
                        } else {
                            temp.add(item);
                        }
                    }

                    currencies = temp;
                    if (!hasInList) {
                        currencies.remove(currencies.size() - 1);
                    }
                    recalculateRates();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CurrencySettings.saveCommonCurrencies(context, currencies);
    }

    /**
     * Recomputes rates, then for each generated row shows the new value on changeText while
     * resultText animates, and writes the value into resultText when that animation ends. The
     * first row whose shown position is past the list ends the whole pass.
     */
    public void refreshRates() {
        recalculateRates();
        for (int i = 0; i < swipeLayouts.size(); i++) {
            SwipeLayout layout = swipeLayouts.get(i);

            ViewHolder holder = (ViewHolder) layout.getTag();
            final int itemIndex = getShownPosition(layout, i);

            if (holder != null) {
                if (itemIndex >= currencies.size()) {
                    return;
                }
                Currency item = currencies.get(itemIndex);
                String displayCode = CurrencySettings.getDefaultValue(context);

                int decimal = 8;

                if (isEditing) {
                    if (item.isCrypto()) {
                        decimal = CurrencySettings.getDefaultCryptoValue(context);
                    } else {
                        decimal = CurrencySettings.getDefaultFiatValue(context);
                    }
                } else {
                    if (item.isCrypto()) {
                        decimal = 8;
                    } else {
                        decimal = 2;
                    }
                }

                String change = "";
                if (itemIndex == selectedIndex) {
                    change = item.formatSelected(displayCode, decimal);
                } else {
                    change = item.formatUnselected(displayCode, decimal);
                }

                holder.changeText.setText(change);
                holder.changeText.setVisibility(View.VISIBLE);
                // The overlay copies the result's alpha, so it matches a faded or visible result.
                holder.changeText.setAlpha(holder.resultText.getAlpha());

                final ViewHolder finalHolder = holder;
                Animation myScale = AnimationUtils.loadAnimation(context, AnimRes.plus_change_rate_downstandard);
                myScale.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finalHolder.changeText.setVisibility(View.INVISIBLE);
                    }

                });
                holder.changeText.startAnimation(myScale);

                Animation myScale2 = AnimationUtils.loadAnimation(context, AnimRes.plus_change_rate_downlower);
                myScale2.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reads the currency again when the animation ends, using the index
                        // captured when it started.
                        final Currency item = currencies.get(itemIndex);
                        String displayCode = CurrencySettings.getDefaultValue(context);

                        int decimal = 8;

                        if (isEditing) {
                            if (item.isCrypto()) {
                                decimal = CurrencySettings.getDefaultCryptoValue(context);
                            } else {
                                decimal = CurrencySettings.getDefaultFiatValue(context);
                            }
                        } else {
                            if (item.isCrypto()) {
                                decimal = 8;
                            } else {
                                decimal = 2;
                            }
                        }

                        String amountStr = "";
                        if (itemIndex == selectedIndex) {
                            amountStr = item.formatSelected(displayCode, decimal);
                        } else {
                            amountStr = item.formatUnselected(displayCode, decimal);
                        }

                        finalHolder.resultText.setText(amountStr);

                        TextView text = finalHolder.resultText;
                        TextPaint textPaint = text.getPaint();
                        int desiredResultWidth = (int) Layout.getDesiredWidth(finalHolder.resultText.getText().toString(), textPaint);

                        // The width is changed on the params object, and setLayoutParams is passed
                        // that same object so the new width takes effect.
                        ViewGroup.LayoutParams resultParms = finalHolder.resultText.getLayoutParams();
                        resultParms.width = desiredResultWidth;
                        finalHolder.resultText.setLayoutParams(finalHolder.resultText.getLayoutParams());
                    }

                });
                holder.resultText.startAnimation(myScale2);

            }
        }
    }
}
