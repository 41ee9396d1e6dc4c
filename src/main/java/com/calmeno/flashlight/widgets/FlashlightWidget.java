/*
 * Widget provider that, on each broadcast it receives, points its tap action at FlashActivity with
 * the "widget" extra and applies it to the ids in the broadcast.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.FlashActivity;
import com.calmeno.flashlight.R;

public class FlashlightWidget extends AppWidgetProvider {

	/**
	 * Replacing onReceive without super means onUpdate and the other AppWidgetProvider callbacks
	 * are never dispatched.
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		RemoteViews update = new RemoteViews(ctx.getPackageName(),
				R.layout.flashlightwidget);
		Intent flashInt = new Intent(ctx, FlashActivity.class);
		// Extras play no part in PendingIntent matching, so with flags 0 an existing one for
		// FlashActivity keeps its earlier extras.
		flashInt.putExtra("widget", true);
		flashInt.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Create a PendingIntent to start the intent
		PendingIntent bPending1 = PendingIntent.getActivity(ctx, 0, flashInt, 0);
		update.setOnClickPendingIntent(R.id.flashlightW, bPending1);

		AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
		awm.updateAppWidget(
				intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS),
				update);

	}

}
