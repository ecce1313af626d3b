/*
 * Storage contract for preferences keyed by a context: one select and two writes, insert and
 * update, each write returning an Int.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs

interface PreferencesDao<P : Preferences, in C : PreferencesContext> {

    fun select(context: C): P

    fun insert(context: C, preferences: P): Int

    fun update(context: C, preferences: P): Int
}
