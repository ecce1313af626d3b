/*
 * Looks up localized text by key; as a fun interface, a lambda can implement it.
 */
package com.drarara.mdm.datahub.admin

import java.util.Locale

fun interface MessageProvider {
    fun get(locale: Locale, key: String, vararg args: Any): String
}
