/*
 * Widget provider that, on each broadcast, sets a tap to open ScreenLightActivity with the
 * "widget" extra and applies the view to the broadcast's ids.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.R;
import com.calmeno.flashlight.ScreenLightActivity;

public class ScreenLightWidget extends AppWidgetProvider {

/**
 * Super is not called, so none of AppWidgetProvider's own callbacks run.
 */
@Override
public void onReceive(Context ctx, Intent intent) {
	
    RemoteViews Update = new RemoteViews(ctx.getPackageName(),
    		R.layout.screenlightwidget);
    Intent sInt = new Intent(ctx, ScreenLightActivity.class);
    // Extras are ignored when PendingIntents are matched, so under flags 0 an existing one keeps
    // whatever extras it was made with.
    sInt.putExtra("widget", true);
    // Create a PendingIntent to start the intent
    PendingIntent sPending1 = PendingIntent
        .getActivity(ctx, 0, sInt, 0);
    Update.setOnClickPendingIntent(R.id.screenlightW, sPending1);
    AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
    awm.updateAppWidget(intent.getIntArrayExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS), Update);
   
}

}
