/*
 * Widget provider whose every received broadcast resets the tap action to open LightbulbAtivity,
 * applied to the ids the broadcast lists.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.LightbulbAtivity;
import com.calmeno.flashlight.R;

public class LightBulbWidget extends AppWidgetProvider {

/**
 * onReceive is replaced without super, so onUpdate and similar callbacks never fire.
 */
@Override
public void onReceive(Context ctx, Intent intent) {
	
    RemoteViews Update = new RemoteViews(ctx.getPackageName(),
    		R.layout.lightbulbwidget);
    Intent bulbInt = new Intent(ctx, LightbulbAtivity.class);
    // Create a PendingIntent to start the intent
    PendingIntent bPending1 = PendingIntent
        .getActivity(ctx, 0, bulbInt, 0);
    Update.setOnClickPendingIntent(R.id.lightbulbW, bPending1);
    AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
    // If the broadcast has no id array, getIntArrayExtra returns null.
    awm.updateAppWidget(intent.getIntArrayExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS), Update);
   
}

}
