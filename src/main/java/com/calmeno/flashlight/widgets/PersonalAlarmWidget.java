/*
 * Widget provider that rebuilds the personalalarmwidget layout on each broadcast, with a tap that
 * opens PersonalAlarmActivity, and sends it to the widget ids named in that broadcast.
 */
package com.calmeno.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calmeno.flashlight.PersonalAlarmActivity;
import com.calmeno.flashlight.R;

public class PersonalAlarmWidget extends AppWidgetProvider {

    /**
     * Because super is not called, AppWidgetProvider never routes this broadcast to onUpdate or
     * its other callbacks.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
	    
        RemoteViews Update = new RemoteViews(ctx.getPackageName(),
                        R.layout.personalalarmwidget);
        Intent alarmInt = new Intent(ctx, PersonalAlarmActivity.class);
        // Create a PendingIntent to start the intent
        PendingIntent bPending1 = PendingIntent
            .getActivity(ctx, 0, alarmInt, 0);
        Update.setOnClickPendingIntent(R.id.personalalarmW, bPending1);
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        awm.updateAppWidget(intent.getIntArrayExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS), Update);
       
    }

}
