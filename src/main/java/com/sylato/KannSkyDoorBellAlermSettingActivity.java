package com.sylato;

/**
 * The door bell alarm settings as the KannSky build opens them; the same settings as
 * DoorBellAlermSettingActivity.
 */
public class KannSkyDoorBellAlermSettingActivity extends DoorBellAlermSettingActivity {
}
