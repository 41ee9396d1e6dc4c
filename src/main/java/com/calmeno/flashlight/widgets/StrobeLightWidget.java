/*
 * Widget provider that, on every broadcast it receives, binds a tap to StrobeLightActivity with
 * the "widget" extra and updates the ids that broadcast lists.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.R;
import com.calmeno.flashlight.StrobeLightActivity;

public class StrobeLightWidget extends AppWidgetProvider {

/**
 * This overrides onReceive without super, which bypasses dispatch to onUpdate and the related
 * callbacks.
 */
@Override
public void onReceive(Context ctx, Intent intent) {
	
    RemoteViews Update = new RemoteViews(ctx.getPackageName(),
    		R.layout.strobelightwidget);
    Intent strobeInt = new Intent(ctx, StrobeLightActivity.class);
    // PendingIntent matching ignores this extra, so with flags 0 a matching PendingIntent that
    // already exists keeps its first extras.
    strobeInt.putExtra("widget", true);
    // Create a PendingIntent to start the intent
    PendingIntent strobePending1 = PendingIntent
        .getActivity(ctx, 0, strobeInt, 0);
    Update.setOnClickPendingIntent(R.id.strobelightW, strobePending1);
    AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
    awm.updateAppWidget(
    		intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS),
    		Update);
   
}

}
