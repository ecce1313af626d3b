/*
 * Connects REST user metadata to the user application service. Reads turn each domain User into a
 * UserMetadata. Writes build service commands from metadata through toProfile, which fills every
 * property the request did not set from an optional existing profile. Every public operation
 * except getAllNames runs inside execute, which turns UserAdminException and AccessDeniedException
 * into REST errors. The dmInPlatform flag blanks the internal IdP fields when users are read. A
 * put has no existing user to fall back on, while a patch loads the stored user first so that
 * unset properties keep their stored values.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport
import com.drarara.mdm.api.rest.errors.RestApiForbiddenException
import com.drarara.mdm.api.rest.errors.RestApiMissingProperty
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound
import com.drarara.mdm.api.rest.errors.RestApiServiceUnavailableException
import com.drarara.mdm.api.rest.platform.admin.metadata.UserMetadata
import com.drarara.mdm.api.rest.platform.admin.requests.EnableInternalIDP
import com.drarara.mdm.api.rest.platform.admin.requests.ResetUserPassword
import com.drarara.platform.idm.core.user.AvatarImage
import com.drarara.platform.idm.core.user.DateFormat
import com.drarara.platform.idm.core.user.DateTimeFormat
import com.drarara.platform.idm.core.user.DisplaySettings
import com.drarara.platform.idm.core.user.EmailAddress
import com.drarara.platform.idm.core.user.Language
import com.drarara.platform.idm.core.user.PersonalInformation
import com.drarara.platform.idm.core.user.Profile
import com.drarara.platform.idm.core.user.Timezone
import com.drarara.platform.idm.core.user.User
import com.drarara.platform.idm.service.admin.UserAdminException
import com.drarara.platform.idm.service.admin.UserApplicationService
import com.drarara.platform.idm.service.admin.command.AssignRolesToUsersCommand
import com.drarara.platform.idm.service.admin.command.DisableInternalIdPUserLoginCommand
import com.drarara.platform.idm.service.admin.command.EnableInternalIdPUserLoginCommand
import com.drarara.platform.idm.service.admin.command.ProvisionAllUsersCommand
import com.drarara.platform.idm.service.admin.command.ProvisionOrResetUserCommand
import com.drarara.platform.idm.service.admin.command.RemoveUsersCommand
import com.drarara.platform.idm.service.admin.command.UnassignRolesFromUsersCommand
import com.drarara.platform.idm.service.admin.data.UserProvisioningData
import org.springframework.security.access.AccessDeniedException

/**
 * When dmInPlatform is true, reads report internalIDPEnabled and latestAuthenticationIDP as null;
 * writes do not depend on it.
 */
class UserManager(
    private val userApplicationService: UserApplicationService,
    private val dmInPlatform: Boolean
) {
    /**
     * Each domain user is converted with toUserMetadata, so the dmInPlatform blanking applies to
     * the whole list as well.
     */
    fun getAll(): Collection<UserMetadata> = execute {
        userApplicationService.allUsers().map { it.toUserMetadata() }
    }

    /**
     * All metadata are converted before the service is called, so one entry missing a name, roles
     * or a display setting fails the whole call with a missing property and nothing is
     * provisioned.
     */
    fun putAll(users: Collection<UserMetadata>) = execute {
        userApplicationService.provisionAllUsers(ProvisionAllUsersCommand.create(users.map { it.toUserProvisioningData() }))
    }

    /**
     * Returns null for an unknown user instead of raising NotFound, because the service result is
     * only mapped with a safe call.
     */
    operator fun get(name: String) = execute {
        userApplicationService.user(name)?.toUserMetadata()
    }

    /**
     * No existing user is passed as the fallback, so roles and every display setting must be
     * present, while unset personal fields and the image become null or empty.
     */
    fun put(user: UserMetadata) = execute {
        userApplicationService.provisionOrResetUser(user.toProvisionOrResetUserCommand())
    }

    fun patch(user: UserMetadata) = execute {
        // A missing name is reported as a missing property, like the other required values.
        val userName = required(user.name, "name")
        // The stored user becomes the fallback for toProfile and for roles, so a patch carrying
        // only name and city replaces the city and keeps every other value; an unknown name
        // becomes a 404 through execute.
        val existingUser = userApplicationService.user(userName) ?: throw UserAdminException.NotFound(userName)
        userApplicationService.provisionOrResetUser(user.toProvisionOrResetUserCommand(existingUser))
    }

    /**
     * Removal always targets a single-name set; the service decides what happens for an unknown
     * name, and its NotFound is mapped like any other.
     */
    fun delete(name: String) = execute {
        userApplicationService.removeUsers(RemoveUsersCommand.create(setOf(name)))
    }

    /**
     * Both checks run before the service is reached, so a request without a password may neither
     * force a password change nor send a notification email; a request with only the password
     * absent and both flags false passes through.
     */
    fun enableInternalIDP(name: String, request: EnableInternalIDP) = execute {
        if (request.password == null && request.requestPasswordChange) {
            throw RestApiBadRequestException("Cannot request password change when no password is provided")
        }
        if (request.password == null && request.sendNotificationEmail) {
            throw RestApiBadRequestException("Cannot send notification when no password is provided")
        }
        // The password may be null here; the flags are then false because of the checks above.
        userApplicationService.enableInternalIdPUserLogin(
            EnableInternalIdPUserLoginCommand.create(
                name,
                request.password,
                request.requestPasswordChange,
                request.sendNotificationEmail
            )
        )
    }

    fun disableInternalIDP(name: String) = execute {
        userApplicationService.disableInternalIdPUserLogin(DisableInternalIdPUserLoginCommand.create(name))
    }

    /**
     * Unlike enableInternalIDP, this requires internal IdP login to be already enabled and rejects
     * the request otherwise, then reuses the same enable command to apply the new password and
     * flags.
     */
    fun resetUserPassword(name: String, request: ResetUserPassword) = execute {
        val user = userApplicationService.user(name) ?: throw UserAdminException.NotFound(name)
        if (!user.internalIdpConfiguration.isLoginEnabled) {
            throw RestApiBadRequestException("Internal IDP not enabled")
        }
        userApplicationService.enableInternalIdPUserLogin(
            EnableInternalIdPUserLoginCommand.create(
                name,
                request.password,
                request.requestPasswordChange,
                request.sendNotificationEmail
            )
        )
    }

    /**
     * The explicit lookup makes an unknown user raise NotFound, which execute turns into a 404
     * with name suggestions, before any role change; roles are deduplicated through toSet.
     */
    fun assignRoles(name: String, roles: Collection<String>) = execute {
        if (userApplicationService.user(name) == null) {
            throw UserAdminException.NotFound(name)
        }
        userApplicationService.assignRolesToUsers(AssignRolesToUsersCommand.create(setOf(name), roles.toSet()))
    }

    /**
     * Mirrors assignRoles: the existence check comes first, then the deduplicated roles are
     * removed from the single named user.
     */
    fun unassignRoles(name: String, roles: Collection<String>) = execute {
        if (userApplicationService.user(name) == null) {
            throw UserAdminException.NotFound(name)
        }
        userApplicationService.unassignRolesFromUsers(UnassignRolesFromUsersCommand.create(setOf(name), roles.toSet()))
    }

    /**
     * Not wrapped in execute; the NotFound branch of execute calls it to list the known names, so
     * that lookup does not pass back through the error mapping.
     */
    fun getAllNames(): Collection<String> = userApplicationService.allUsers().map { it.username }

    // Translates user administration failures into REST API errors.
    private fun <T> execute(block: () -> T): T {
        // Only the two caught exception types are translated; anything else thrown by the block,
        // such as RestApiBadRequestException or RestApiMissingProperty from the conversions,
        // propagates unchanged.
        return try {
            block()
        } catch (e: AccessDeniedException) {
            throw RestApiForbiddenException("Permission denied (the user has probably higher privileges)")
        } catch (e: UserAdminException) {
            when (e) {
                is UserAdminException.CannotRemoveCurrentUser -> throw RestApiBadRequestException("Current user cannot be removed (you might want to you use an API Key for this call)")
                is UserAdminException.DisablingCurrentIDP -> throw RestApiBadRequestException("You cannot disable the internal IDP if you are connected with it")
                is UserAdminException.NoEmailAddress -> throw RestApiBadRequestException("User ${e.username} has no email address")
                is UserAdminException.NoEmailServerConfigured -> throw RestApiServiceUnavailableException("No email notification server is configured")
                is UserAdminException.NoPassword -> throw RestApiBadRequestException("Password should be provided")
                is UserAdminException.NotFound -> throw RestApiResourceNotFound {
                    // The resource-not-found message is built from the missing username, the USER
                    // resource type and the current list of all usernames.
                    RestApiExceptionMessageSupport.missingResource(
                        e.username,
                        RestApiExceptionMessageSupport.ResourceType.USER,
                        getAllNames()
                    )
                }
                is UserAdminException.UnsecurePassword -> throw RestApiBadRequestException("Password is not strong enough")
            }
        }
    }

    /**
     * Flattens the nested profile into the flat metadata; the email is unwrapped to its address
     * string, or null when the user has none.
     */
    private fun User.toUserMetadata() = UserMetadata().also {
        it.name = username
        it.firstName = profile.personalInformation.firstName
        it.lastName = profile.personalInformation.lastName
        it.email = profile.personalInformation.emailAddress?.address
        it.primaryPhoneNumber = profile.personalInformation.primaryPhone
        it.secondaryPhoneNumber = profile.personalInformation.secondaryPhone
        it.jobTitle = profile.personalInformation.jobTitle
        it.companyName = profile.personalInformation.companyName
        it.department = profile.personalInformation.department
        it.address = profile.personalInformation.address
        it.city = profile.personalInformation.city
        it.country = profile.personalInformation.country
        it.postalCode = profile.personalInformation.postalCode
        // Display settings are exposed through their string forms (tag, zoneName, pattern), the
        // same forms that the string converters below parse on the way back in.
        it.language = profile.displaySettings.language.tag
        it.timezone = profile.displaySettings.timezone.zoneName
        it.dateFormat = profile.displaySettings.dateFormat.pattern
        it.dateTimeFormat = profile.displaySettings.dateTimeFormat.pattern
        it.decimalSeparator = profile.displaySettings.decimalSeparator
        it.thousandSeparator = profile.displaySettings.thousandSeparator
        it.densityMode = profile.displaySettings.densityMode
        it.image = profile.avatarImage.content
        it.roles = assignedRoles
        // Internal IdP state and the IdP of the latest login are hidden as null when dmInPlatform
        // is set; the login timestamp is reported either way.
        it.internalIDPEnabled = if (dmInPlatform) null else internalIdpConfiguration.isLoginEnabled
        it.latestAuthenticationTimestamp = latestLoginResult?.loginDate
        it.latestAuthenticationIDP = if (dmInPlatform) null else latestLoginResult?.idpName
    }

    // Properties not explicitly set on the metadata fall back to the default profile, if any.
    private fun UserMetadata.toProfile(defaultProfile: Profile? = null) = Profile(
        PersonalInformation.builder()
            .firstName(
                if (isSet("firstName")) firstName else defaultProfile?.personalInformation?.firstName
            )
            .lastName(
                if (isSet("lastName")) lastName else defaultProfile?.personalInformation?.lastName
            )
            .emailAddress(
                if (isSet("email")) email?.toEmailAddress() else defaultProfile?.personalInformation?.emailAddress
            )
            .primaryPhone(
                if (isSet("primaryPhoneNumber")) primaryPhoneNumber else defaultProfile?.personalInformation?.primaryPhone
            )
            .secondaryPhone(
                if (isSet("secondaryPhoneNumber")) secondaryPhoneNumber else defaultProfile?.personalInformation?.secondaryPhone
            )
            .jobTitle(
                if (isSet("jobTitle")) jobTitle else defaultProfile?.personalInformation?.jobTitle
            )
            .companyName(
                if (isSet("companyName")) companyName else defaultProfile?.personalInformation?.companyName
            )
            .department(
                if (isSet("department")) department else defaultProfile?.personalInformation?.department
            )
            .address(
                if (isSet("address")) address else defaultProfile?.personalInformation?.address
            )
            .city(
                if (isSet("city")) city else defaultProfile?.personalInformation?.city
            )
            .country(
                if (isSet("country")) country else defaultProfile?.personalInformation?.country
            )
            .postalCode(
                if (isSet("postalCode")) postalCode else defaultProfile?.personalInformation?.postalCode
            )
            .build(),
        if (isSet("image")) image?.let { AvatarImage.of(it) } ?: AvatarImage.emptyAvatarImage() else defaultProfile?.avatarImage
            ?: AvatarImage.emptyAvatarImage(),
        DisplaySettings.builder()
            .language(
                if (!isSet("language") && defaultProfile != null) defaultProfile.displaySettings.language else required(
                    language,
                    "language"
                ).toLanguage()
            )
            .timezone(
                if (!isSet("timezone") && defaultProfile != null) defaultProfile.displaySettings.timezone else required(
                    timezone,
                    "timezone"
                ).toTimezone()
            )
            .dateFormat(
                if (!isSet("dateFormat") && defaultProfile != null) defaultProfile.displaySettings.dateFormat else required(
                    dateFormat,
                    "dateFormat"
                ).toDateFormat()
            )
            .dateTimeFormat(
                if (!isSet("dateTimeFormat") && defaultProfile != null) defaultProfile.displaySettings.dateTimeFormat else required(
                    dateTimeFormat,
                    "dateTimeFormat"
                ).toDateTimeFormat()
            )
            .decimalSeparator(
                if (!isSet("decimalSeparator") && defaultProfile != null) defaultProfile.displaySettings.decimalSeparator else required(
                    decimalSeparator,
                    "decimalSeparator"
                )
            )
            .thousandSeparator(
                if (!isSet("thousandSeparator") && defaultProfile != null) defaultProfile.displaySettings.thousandSeparator else required(
                    thousandSeparator,
                    "thousandSeparator"
                )
            )
            .densityMode(
                if (!isSet("densityMode") && defaultProfile != null) defaultProfile.displaySettings.densityMode else required(
                    densityMode,
                    "densityMode"
                )
            )
            .build()
    )

    /**
     * Builds the profile with no fallback, so a set-but-null personal field and an unset one both
     * become null, and every display setting plus roles must be non-null or RestApiMissingProperty
     * is thrown.
     */
    private fun UserMetadata.toUserProvisioningData(): UserProvisioningData = UserProvisioningData.create(
        required(name, "name"),
        toProfile(),
        required(roles, "roles"),
        null
    )

    /**
     * With a defaultUser, an unset property falls back to the stored value, but a property set
     * explicitly to null behaves differently by kind: personal fields are cleared, the image
     * becomes empty, and roles or display settings fail as missing; without a defaultUser, roles
     * and all display settings are required.
     */
    private fun UserMetadata.toProvisionOrResetUserCommand(defaultUser: User? = null): ProvisionOrResetUserCommand = ProvisionOrResetUserCommand.create(
        required(name, "name"),
        toProfile(defaultUser?.profile),
        if (!isSet("roles") && defaultUser != null) defaultUser.assignedRoles else required(roles, "roles"),
        false,
        null
    )

    /**
     * The email constructor's IllegalArgumentException becomes a 400 that quotes the rejected
     * value; this runs only when email is set and non-null.
     */
    private fun String.toEmailAddress() = try {
        EmailAddress(this)
    } catch (e: IllegalArgumentException) {
        throw RestApiBadRequestException("Invalid email address provided for user ($this)")
    }

    /**
     * The language tag is validated by the Language constructor, and its rejection is reported as
     * a 400 naming the value.
     */
    private fun String.toLanguage() = try {
        Language(this)
    } catch (e: IllegalArgumentException) {
        throw RestApiBadRequestException("Unexpected value for language ($this)")
    }

    /**
     * The date pattern is checked by the DateFormat constructor, and an IllegalArgumentException
     * is returned to the client as a 400.
     */
    private fun String.toDateFormat() = try {
        DateFormat(this)
    } catch (e: IllegalArgumentException) {
        throw RestApiBadRequestException("Unexpected date format pattern ($this)")
    }

    /**
     * Same translation as toDateFormat, applied to the combined date-time pattern.
     */
    private fun String.toDateTimeFormat() = try {
        DateTimeFormat(this)
    } catch (e: IllegalArgumentException) {
        throw RestApiBadRequestException("Unexpected date time format pattern ($this)")
    }

    /**
     * Only IllegalArgumentException from Timezone.of is translated into a 400; the non-null
     * assertion is outside that mapping.
     */
    private fun String.toTimezone() = try {
        Timezone.of(this)!!
    } catch (e: IllegalArgumentException) {
        throw RestApiBadRequestException("Unexpected zone name ($this)")
    }

    /**
     * Only null counts as missing, so an empty roles collection or an empty string passes; the
     * name argument is the property name reported in RestApiMissingProperty.
     */
    private fun <T : Any> required(value: T?, name: String) = value ?: throw RestApiMissingProperty(name)
}
