/*
 * Marker type for the key that picks which stored preferences apply.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs

interface PreferencesContext
