/*
 * Stand-in for the GCM client helper's com.google.android.gcm.GCMRegistrar (the deprecated
 * gcm.jar), which no registry serves. Registration needs no network: register makes a new
 * registration id and hands it, as GCM's broadcast would, to the app's GCMBaseIntentService
 * subclass (<package>.GCMIntentService), which stores it and calls onRegistered. The id is kept
 * in the same preferences as the real helper keeps it. Only the members the app calls are here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Base64;

import java.security.SecureRandom;

public final class GCMRegistrar {

    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_SENDER = "sender";
    static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_ON_SERVER = "onServer";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTime";
    private static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 1000L * 3600 * 24 * 7;

    private static final SecureRandom RANDOM = new SecureRandom();

    private GCMRegistrar() {
    }

    /**
     * Checks that the app declares the service that registrations and messages are handed to,
     * <package>.GCMIntentService; throws IllegalStateException if it does not.
     */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        String serviceName = intentServiceClassName(context);
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get services for package " + packageName);
        }
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                if (serviceName.equals(service.name)) {
                    return;
                }
            }
        }
        throw new IllegalStateException("No service " + serviceName + " declared for package " + packageName);
    }

    /** The stored registration id, or "" when there is none or the app was updated since. */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = preferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        int oldVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        if (oldVersion != Integer.MIN_VALUE && oldVersion != appVersion(context)) {
            clearRegistrationId(context);
            return "";
        }
        return registrationId;
    }

    /**
     * Registers for the senders: a new registration id goes to the app's intent service, as GCM's
     * REGISTRATION broadcast would bring it.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder senders = new StringBuilder(senderIds[0]);
        for (int i = 1; i < senderIds.length; i++) {
            senders.append(',').append(senderIds[i]);
        }
        byte[] token = new byte[105];
        RANDOM.nextBytes(token);
        String registrationId = "APA91" + Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.setClassName(context, intentServiceClassName(context));
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        intent.putExtra(EXTRA_SENDER, senders.toString());
        context.startService(intent);
    }

    /** Records whether the app's own server knows this device's registration id. */
    public static void setRegisteredOnServer(Context context, boolean flag) {
        SharedPreferences.Editor editor = preferences(context).edit();
        editor.putBoolean(PROPERTY_ON_SERVER, flag);
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, System.currentTimeMillis() + DEFAULT_ON_SERVER_LIFESPAN_MS);
        editor.commit();
    }

    static String setRegistrationId(Context context, String registrationId) {
        SharedPreferences prefs = preferences(context);
        String oldRegistrationId = prefs.getString(PROPERTY_REG_ID, "");
        prefs.edit().putString(PROPERTY_REG_ID, registrationId)
                .putInt(PROPERTY_APP_VERSION, appVersion(context)).commit();
        return oldRegistrationId;
    }

    static String clearRegistrationId(Context context) {
        return setRegistrationId(context, "");
    }

    static String intentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    private static int appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package version", e);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
