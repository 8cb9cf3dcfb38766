package com.minelio.ringtones.ringtoneapp;

/**
 * The app's settings. ActivityHome holds a field of this type and reads nothing from it yet.
 */
public class Preference {
}
