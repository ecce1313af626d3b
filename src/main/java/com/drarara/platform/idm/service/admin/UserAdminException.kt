/*
 * A sealed set of unchecked refusals thrown by user administration, so a Kotlin when over them can
 * cover every case without an else branch. Each case fixes its own message, and NoEmailAddress and
 * NotFound also keep the username.
 */
package com.drarara.platform.idm.service.admin

/**
 * The ways a user administration request of [UserApplicationService] is refused.
 */
sealed class UserAdminException(message: String) : RuntimeException(message) {

    class CannotRemoveCurrentUser : UserAdminException("The current user cannot be removed")

    class DisablingCurrentIDP : UserAdminException("The identity provider of the current user cannot be disabled")

    class NoEmailAddress(val username: String) : UserAdminException("User $username has no email address")

    class NoEmailServerConfigured : UserAdminException("No email notification server is configured")

    class NoPassword : UserAdminException("A password is required")

    class NotFound(val username: String) : UserAdminException("No user named $username")

    class UnsecurePassword : UserAdminException("The password is not strong enough")
}
