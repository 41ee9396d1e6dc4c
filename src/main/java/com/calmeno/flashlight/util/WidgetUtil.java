/*
 * Redraws every placed FlashlightWidget with the given image and a tap action that opens
 * FlashActivity. Callers pass the image resource that shows the on or off state.
 */
package com.calmeno.flashlight.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.FlashActivity;
import com.calmeno.flashlight.R;
import com.calmeno.flashlight.widgets.FlashlightWidget;

/**
 * Util that updates the flashlight icon in the home screen to on or off.
 */
public class WidgetUtil {
	

	public static void updateBlackLargeWidgets(String packageName, Context ctx, int resourceId) {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
		ComponentName thisWidget = new ComponentName(ctx,
				FlashlightWidget.class);

		// The array is empty when no such widget is placed, so the loop then does nothing.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(packageName, R.layout.flashlightwidget);

			remoteViews.setImageViewResource(R.id.flashlightW, resourceId);
			// Register an onClickListener
			Intent intent = new Intent(ctx, FlashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Request code 0 and flags 0 are used. Matching ignores extras and launch flags, so
			// this shares one PendingIntent with FlashlightWidget's, and the one created first is
			// kept.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					ctx, 0, intent, 0);

			remoteViews.setOnClickPendingIntent(R.id.flashlightW,
					pendingIntent);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}
	
}
