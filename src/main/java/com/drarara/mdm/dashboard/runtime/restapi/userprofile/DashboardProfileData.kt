/*
 * Builds the dashboard's view of a user's number, date, language and timezone settings together
 * with their roles. fromUsername reads the stored profile from the repository; if there is none,
 * it builds one here without saving it, taking the language from the request headers. The
 * profile's fields are then copied across, and the caller's roles are added unchanged.
 */
package com.drarara.mdm.dashboard.runtime.restapi.userprofile

import com.drarara.mdm.platform.userprofile.UserProfile
import com.drarara.mdm.platform.userprofile.UserProfileRepository
import jakarta.ws.rs.core.HttpHeaders

data class DashboardProfileData (
    val decimalSeparator: String?,
    val thousandsSeparator: String?,
    val dateFormat: String?,
    val dateTimeFormat: String?,
    val language: String?,
    val timezone: String?,
    val userRoles: Set<String>) {

    companion object {

        /**
         * JAX-RS sorts acceptableLanguages by quality value, so the first entry is the most
         * preferred. An empty list yields null.
         */
        private fun getDefaultLanguageFromHttpHeaders(headers: HttpHeaders): String? {
            val languages = headers.acceptableLanguages
            return if (languages.isNotEmpty()) {
                languages[0].toLanguageTag()
            } else null
        }

        @JvmStatic
        fun fromUsername(
            username: String,
            userRoles: Set<String>,
            userProfileRepository: UserProfileRepository,
            headers: HttpHeaders
        ): DashboardProfileData {
            // Without a stored profile, fall back to one using the request's preferred language
            val profile = userProfileRepository.selectProfile(username) ?: run {
                // Applies when the header lists no languages.
                val defaultLanguage = this.getDefaultLanguageFromHttpHeaders(headers) ?: UserProfile.DEFAULT_LANGUAGE_TAG
                UserProfile(username, defaultLanguage)
            }
            return DashboardProfileData(
                profile.profileData.decimalSeparator,
                profile.profileData.thousandSeparator,
                profile.profileData.dateFormat,
                profile.profileData.dateTimeFormat,
                profile.profileData.language,
                profile.profileData.timezone,
                userRoles)
        }

    }

}
