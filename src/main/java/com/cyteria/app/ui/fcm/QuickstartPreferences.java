/*
 * Shared-preference keys and the broadcast action name used by the FCM token registration service.
 */
package com.cyteria.app.ui.fcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String GCM_TOKEN = "gcmToken";
}
