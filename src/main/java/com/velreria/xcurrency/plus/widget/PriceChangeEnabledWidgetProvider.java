/*
 * Widget variant that draws non-inverted, hides the switch action and ignores its broadcast, and
 * logs analytics with the value 2 when enabled or deleted.
 */
package com.velreria.xcurrency.plus.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;

public class PriceChangeEnabledWidgetProvider extends BaseWidgetProvider {

    @Override
    protected boolean isInverted(Context context) {
        return false;
    }

    @Override
    protected void bindClickIntents(Context context, RemoteViews views) {
        super.bindClickIntents(context, views);
        // INVISIBLE keeps the switch's space in the layout, unlike GONE; set after super so it is
        // the last visibility applied.
        views.setViewVisibility(ViewIds.action_switch, View.INVISIBLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning before super means the base provider never sees the switch action from this
        // widget.
        if ("com.velreria.xcurrency.widget.action.SWITCH".equals(intent.getAction())) {
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AnalyticsEvents.logWidgetTypeOne(2);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AnalyticsEvents.logWidgetTypeTwo(2);
    }
}
