/*
 * Turns every broadcast it receives into a start of ReminderService; the incoming intent and its
 * extras are not passed on.
 */
package de.nortezo.lebenistmehr.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the reminder alarm, it starts ReminderService. From API 26 a service may not be started
 * straight from an alarm while the app is in the background, but a receiver of an alarm that is
 * allowed while idle may start one.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The new intent names the service class directly.
        context.startService(new Intent(context, ReminderService.class));
    }
}
