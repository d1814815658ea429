/*
 * Drives the drawer's menu list. Each row's height is a share of the screen height. A click on a
 * row is matched to a menu by comparing the item's id with DrawerMenuId ordinals, then starts the
 * tips web page, the feedback screen, the market rating page or the about screen. Each of these
 * also records its analytics event.
 */
package com.velreria.xcurrency.plus.realrate.drawer;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velreria.xcurrency.plus.AboutUsActivity;
import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.FeedbackActivity;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.WebActivity;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.realrate.main.RealRateListener;
import com.velreria.xcurrency.plus.util.HelpUrls;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.MarketUtils;
import com.velreria.xcurrency.plus.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private Context context;

    private List<DrawerItem> items;

    /**
     * Read once, at construction, from the application context's default display.
     */
    private int screenHeight;

    private LayoutInflater inflater;

    public DrawerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        WindowManager windowManager = (WindowManager) AppInitializer.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenHeight = display.getHeight();
    }

    public void setPresenter(RealRateListener listener) {

    }

    /**
     * Copies the items into the adapter's own list and sends no change notification. DrawerView
     * calls this before attaching the adapter.
     */
    public void setItems(List<DrawerItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.adapter_drawer, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Rows take 6.1% of the screen height. For example, 1920 px gives rows of 117 px.
        layoutParams.height = (int) (screenHeight * 0.061);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DrawerItem item = items.get(position);

        holder.iconImg.setImageResource(item.getIconRes());
        holder.titleTV.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are enum ordinals, so only TIPS, FEEDBACK, RATING and ABOUT_US rows react,
                // and an item with any other id does nothing when clicked.
                if (item.getMenuId() == DrawerManager.DrawerMenuId.TIPS.ordinal()) {
                    openWeb(holder);
                    AnalyticsEvents.drawerClickExchangeTips();
                } else if (item.getMenuId() == DrawerManager.DrawerMenuId.FEEDBACK.ordinal()) {
                    openFeedback();
                } else if (item.getMenuId() == DrawerManager.DrawerMenuId.RATING.ordinal()) {
                    // Opens this app's own package page in the market app chosen by MarketUtils.
                    MarketUtils.openMarketDetail(context, context.getPackageName(), MarketUtils.getMarketPackage(context));
                    AnalyticsEvents.drawerClickEvaluate();
                } else if (item.getMenuId() == DrawerManager.DrawerMenuId.ABOUT_US.ordinal()) {
                    openAbout();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon_img)
        ImageView iconImg;
        @BindView(R.id.title_tv)
        TextView titleTV;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void openWeb(DrawerAdapter.ViewHolder holder) {
        Intent intent = new Intent(context, WebActivity.class);
        // Reads the clicked item again at its current adapter position to get the id and title.
        int id = items.get(holder.getAdapterPosition()).getMenuId();
        String title = items.get(holder.getAdapterPosition()).getTitle();
        // The tips URL is built from the menu id and the current language tag.
        intent.putExtra("KEY_WEB_URL", HelpUrls.getTipsUrl(id, LocaleUtils.getLanguageTag(context)));
        intent.putExtra("KEY_WEB_TITLE", title);
        context.startActivity(intent);
    }

    private void openFeedback() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        AnalyticsEvents.drawerClickFeedback();
    }

    private void openAbout() {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
        AnalyticsEvents.drawerClickAbout();
    }
}
