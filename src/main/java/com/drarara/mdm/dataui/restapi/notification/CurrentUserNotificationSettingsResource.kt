/*
 * Reads and saves the current user's notification preferences for one application in one data
 * location. The user always comes from SecurityContextHolder, not from the request, and together
 * with the application name forms the settings id. GET looks the settings up by that id and, when
 * nothing is stored, answers with defaults that enable all four notifications. PUT sends a change
 * command carrying all four flags from the JSON body. NotificationSettings is the shape of both
 * the GET response body and the PUT payload.
 */
package com.drarara.mdm.dataui.restapi.notification

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.domain.users.User
import com.drarara.datahub.runtime.workflow.domain.users.notification.UserNotificationSettingsId
import com.drarara.datahub.runtime.workflow.service.management.command.ChangeUserNotificationSettingsCommand
import com.drarara.datahub.runtime.workflow.service.notifsettings.UserNotificationSettingsApplicationService
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.infra.security.SecurityContextHolder

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.PUT
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType

@Path("/dlocs/{dlocName}/apps/{appName}/current-user-notification-settings")
@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class CurrentUserNotificationSettingsResource(
    @Context private val userNotificationSettingsApplicationService: UserNotificationSettingsApplicationService
) : ResourceSupport() {

    /**
     * Runtime class of this resource, used to build the Endpoint for the self link in
     * notificationSettings.
     */
    private val resourceClass = javaClass

    @GET
    @JvmName("notificationSettings")
    fun notificationSettings(
        @BeanParam context: ApplicationContext
    ): Representation {
        // The Optional from the service becomes nullable; stored settings are copied flag by flag,
        // and an empty result falls back to the defaults, so a user who never saved anything gets
        // all four flags true.
        val notificationSettings = userNotificationSettingsApplicationService
            .userNotificationSettingsOfId(
                id = UserNotificationSettingsId(
                    applicationName = context.applicationName.nameString(),
                    userName = User(SecurityContextHolder.getUserName())
                ),
                dataLocationName = context.dataLocationName.nameString()
            ).orElse(null)
            ?.let {
                NotificationSettings(
                    enableCandidateNotifications = it.enableCandidateNotifications,
                    enableAssigneeNotifications = it.enableAssigneeNotifications,
                    enableUserTaskTimeLimitNotifications = it.enableUserTaskTimeLimitNotifications,
                    enableWorkflowDueDateNotifications = it.enableWorkflowDueDateNotifications
                )
            }
            ?: DEFAULT_NOTIFICATION_SETTINGS
        // The response carries the four flags and a self link to the GET endpoint found by the
        // NOTIFICATION_SETTINGS name.
        return Representation(notificationSettings)
            .addLinks(
                linkTo(Endpoint.of(resourceClass, NOTIFICATION_SETTINGS), context.toUriParams()).withSelfRel()
            )
    }

    /**
     * Returns nothing, so JAX-RS answers a successful save with 204 No Content.
     */
    @PUT
    @JvmName("saveSettings")
    fun saveSettings(
        @BeanParam context: ApplicationContext,
        payload: NotificationSettings
    ) {
        // All four flags are replaced together; the command carries no partial update, so each
        // field of the payload overwrites the stored value.
        userNotificationSettingsApplicationService
            .changeUserNotificationSettings(
                ChangeUserNotificationSettingsCommand(
                    dataLocationName = context.dataLocationName.nameString(),
                    userNotificationSettingsId = UserNotificationSettingsId(
                        applicationName = context.applicationName.nameString(),
                        userName = User(userName = SecurityContextHolder.getUserName())
                    ),
                    enableCandidateNotifications = payload.enableCandidateNotifications,
                    enableAssigneeNotifications = payload.enableAssigneeNotifications,
                    enableUserTaskTimeLimitNotifications = payload.enableUserTaskTimeLimitNotifications,
                    enableWorkflowDueDateNotifications = payload.enableWorkflowDueDateNotifications
                )
            )
    }

    companion object {
        const val NOTIFICATION_SETTINGS = "notificationSettings"
        const val SAVE_SETTINGS = "saveSettings"
        /**
         * All four notifications enabled; used only when no settings are stored for the user and
         * application.
         */
        private val DEFAULT_NOTIFICATION_SETTINGS =
            NotificationSettings(true, true, true, true)
    }

    /**
     * Field for field the same four flags as the stored settings and the change command, in the
     * same order as the defaults' positional arguments.
     */
    data class NotificationSettings(
        val enableCandidateNotifications: Boolean,
        val enableAssigneeNotifications: Boolean,
        val enableUserTaskTimeLimitNotifications: Boolean,
        val enableWorkflowDueDateNotifications: Boolean
    )
}
