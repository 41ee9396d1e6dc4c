/*
 * Widget provider that, on each incoming broadcast, rebuilds its view so a tap opens
 * SafetyLightActivity and applies it to the ids the broadcast names.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.R;
import com.calmeno.flashlight.SafetyLightActivity;

public class SafetyLightWidget extends AppWidgetProvider {

/**
 * Without a super call, AppWidgetProvider's routing to onUpdate and the other callbacks does not
 * happen.
 */
@Override
public void onReceive(Context ctx, Intent intent) {
	
    RemoteViews Update = new RemoteViews(ctx.getPackageName(),
    		R.layout.safetylightwidget);
    Intent safInt = new Intent(ctx, SafetyLightActivity.class);
    // Create a PendingIntent to start the intent
    PendingIntent safPending1 = PendingIntent
        .getActivity(ctx, 0, safInt, 0);
    Update.setOnClickPendingIntent(R.id.safetylightW, safPending1);
    AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
    // getIntArrayExtra returns null if no id array was sent.
    awm.updateAppWidget(intent.getIntArrayExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS), Update);
   
}
 
}
