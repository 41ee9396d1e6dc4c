/*
 * Widget provider that, for each broadcast, rebuilds the taserwidget layout so a tap opens
 * TaserActivity and sends it to the ids in the broadcast.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.R;
import com.calmeno.flashlight.TaserActivity;

public class TaserWidget extends AppWidgetProvider {

/**
 * Skipping super here means AppWidgetProvider never calls onUpdate or its sibling callbacks.
 */
@Override
public void onReceive(Context ctx, Intent intent) {
	
    RemoteViews Update = new RemoteViews(ctx.getPackageName(),
    		R.layout.taserwidget);
    Intent taserInt = new Intent(ctx, TaserActivity.class);
    // Create a PendingIntent to start the intent
    PendingIntent taserPending1 = PendingIntent
        .getActivity(ctx, 0, taserInt, 0);
    Update.setOnClickPendingIntent(R.id.taserW, taserPending1);
    AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
    // When the broadcast holds no EXTRA_APPWIDGET_IDS, the array passed here is null.
    awm.updateAppWidget(intent.getIntArrayExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS), Update);
   
}

}
