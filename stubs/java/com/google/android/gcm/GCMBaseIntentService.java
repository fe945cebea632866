/*
 * Stand-in for the GCM client helper's com.google.android.gcm.GCMBaseIntentService (the
 * deprecated gcm.jar), which no registry serves. An IntentService that hands each GCM intent it
 * receives to the app's overrides: a REGISTRATION intent with a registration id is stored and
 * goes to onRegistered, one marked unregistered clears the id and goes to onUnregistered, one with
 * an error goes to onRecoverableError (SERVICE_NOT_AVAILABLE, registering again when it answers
 * true) or onError, and a RECEIVE intent goes to onMessage (GCM's own notices, which carry a
 * message_type such as deleted_messages, hold no message for the app and are not passed on).
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + join(senderIds));
        this.senderIds = senderIds;
    }

    private static String join(String[] ids) {
        StringBuilder name = new StringBuilder();
        for (String id : ids) {
            if (name.length() > 0) {
                name.append(',');
            }
            name.append(id);
        }
        return name.toString();
    }

    /** A message sent to the app. */
    protected abstract void onMessage(Context context, Intent intent);

    /** A registration or unregistration failed for good. */
    protected abstract void onError(Context context, String errorId);

    /** A registration failed for now; answer true to register again. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            if (intent.getStringExtra(GCMRegistrar.EXTRA_SPECIAL_MESSAGE) == null) {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (unregistered != null) {
            String oldRegistrationId = GCMRegistrar.clearRegistrationId(context);
            onUnregistered(context, oldRegistrationId);
        } else if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            if (onRecoverableError(context, error)) {
                GCMRegistrar.register(context, senderIds);
            }
        } else if (error != null) {
            onError(context, error);
        }
    }
}
