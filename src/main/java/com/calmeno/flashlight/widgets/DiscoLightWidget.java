/*
 * Widget provider that, on any broadcast it gets, sets its tap action to open DiscoActivity and
 * pushes that view to the widget ids the broadcast carries.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.DiscoActivity;
import com.calmeno.flashlight.R;

public class DiscoLightWidget extends AppWidgetProvider {

/**
 * Overriding onReceive without calling super skips AppWidgetProvider's dispatch to onUpdate and
 * the other callbacks.
 */
@Override
public void onReceive(Context ctx, Intent intent) {
	
    RemoteViews Update = new RemoteViews(ctx.getPackageName(),
    		R.layout.discowidget);
    Intent discoInt = new Intent(ctx, DiscoActivity.class);
    // Create a PendingIntent to start the intent
    PendingIntent bPending1 = PendingIntent
        .getActivity(ctx, 0, discoInt, 0);
    Update.setOnClickPendingIntent(R.id.discoW, bPending1);
    AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
    // getIntArrayExtra gives null if the broadcast has no id array.
    awm.updateAppWidget(intent.getIntArrayExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS), Update);
   
}

}
