/*
 * Marker type for preference values that a PreferencesDao reads and writes.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs

interface Preferences
