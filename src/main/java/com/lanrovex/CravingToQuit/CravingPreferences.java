package com.lanrovex.CravingToQuit;

/**
 * Preferences for Craving To Quit
 */

public class CravingPreferences {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
