/*
 * Widget provider that, for every broadcast it receives, binds a tap on the widget to
 * PoliceLightActivity and updates the widget ids listed in the broadcast.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.PoliceLightActivity;
import com.calmeno.flashlight.R;

public class PoliceLightWidget extends AppWidgetProvider {

    /**
     * This handles all broadcasts directly, and since super is skipped, onUpdate, onDeleted and
     * the like are not called.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
	    
        RemoteViews Update = new RemoteViews(ctx.getPackageName(),
                        R.layout.policelightswidget);
        Intent sosInt = new Intent(ctx, PoliceLightActivity.class);
        // Create a PendingIntent to start the intent
        PendingIntent sosPending1 = PendingIntent
            .getActivity(ctx, 0, sosInt, 0);
        Update.setOnClickPendingIntent(R.id.policelightW, sosPending1);
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        // The ids come from the broadcast's EXTRA_APPWIDGET_IDS, which is null when absent.
        awm.updateAppWidget(intent.getIntArrayExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS), Update);
       
    }

}
