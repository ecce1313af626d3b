/*
 * Converts notification server records from the MDA repository to REST metadata and back, as the
 * two overrides of AbstractRootResourceManager. The property info provider decides whether each
 * property is a password, and by default it asks the notification server registry. On read, stored
 * password values are wrapped as secrets. On write, all existing properties are removed and
 * rebuilt from the metadata map, and plain password values are encrypted with the secrets service
 * under the plugin's secret context.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.admin.metadata.NotificationServerMetadata
import com.drarara.notifications.secret.NotificationServerSecretContextFactory
import com.drarara.notifications.server.NoSuchNotificationServerException
import com.drarara.notifications.server.NotificationServerRegistry
import com.drarara.platform.repository.domain.repository.PluginNotificationServer
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import com.drarara.platform.secrets.PlaintextSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretsManagementService
import java.util.LinkedList
import java.util.Locale

class NotificationServerManager @JvmOverloads constructor(
        mdaProvider: IRepositoryConfiguredMDAProvider,
        private val secretsManagementService: SecretsManagementService,
        private val notificationServerPluginPropertyInfoProvider: NotificationServerPluginPropertyInfoProvider = RegistryBasedNotificationServerPluginPropertyInfoProvider
) : AbstractRootResourceManager<NotificationServerMetadata, PluginNotificationServer>(mdaProvider, PluginNotificationServer::class.java) {

    /**
     * The answer controls how a value is shown on read and whether it is encrypted or checked on
     * write.
     */
    interface NotificationServerPluginPropertyInfoProvider {
        fun isPassword(notificationServerPluginId: String, propName: String): Boolean
    }

    object RegistryBasedNotificationServerPluginPropertyInfoProvider : NotificationServerPluginPropertyInfoProvider {
        /**
         * An unknown plugin ID gives false instead of an error, so every property of an
         * unregistered plugin is treated as plain text.
         */
        override fun isPassword(notificationServerPluginId: String, propName: String): Boolean {
            return try {
                NotificationServerRegistry.getServerPropertiesMetadata(notificationServerPluginId, Locale.getDefault()).isPassword(propName)
            } catch (e: NoSuchNotificationServerException) {
                false
            }
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    class InvalidPropertyRepresentation
    /**
     * Carries the offending property name. It is raised by computeMdaPropertyValue when a
     * non-password property receives an ActualSecret.
     */
    internal constructor(@Suppress("MemberVisibilityCanPrivate") val propName: String, message: String) : RuntimeException(message)

    /**
     * Properties are sorted by name before toMap, so the resulting map lists them in name order.
     * If a name appears twice, the later entry wins.
     */
    override fun fromMdaObject(pluginNotificationServer: PluginNotificationServer): NotificationServerMetadata {
        return NotificationServerMetadata.builder()
                .name(pluginNotificationServer.name)
                .label(pluginNotificationServer.label)
                .description(pluginNotificationServer.description)
                .pluginId(pluginNotificationServer.serverPluginID)
                .workflow(pluginNotificationServer.isDefault)
                .pluginProperties(pluginNotificationServer.notificationServerProperties
                        .sortedBy { it.name }
                        .map { prop ->
                            val name = prop.name
                            val value = prop.value
                            name to
                                    if (value == null) {
                                        // A null stored value comes back as an empty plain value.
                                        // Writing it back then stores "" (encrypted if the
                                        // property is a password), not null.
                                        MaybeSecretRepresentation.NonSecret("")
                                    } else {
                                        val serverPluginID = pluginNotificationServer.serverPluginID
                                        // Uses the stored plugin ID. For password properties, the
                                        // stored string is parsed with Secret.fromString and
                                        // exposed as an ActualSecret.
                                        if (notificationServerPluginPropertyInfoProvider.isPassword(serverPluginID, name))
                                            MaybeSecretRepresentation.ActualSecret.fromSecret(Secret.fromString(value))
                                        else
                                            MaybeSecretRepresentation.NonSecret(value)
                                    }
                        }
                        .toMap()
                )
                .build()

    }

    override fun toMdaObject(notificationServerMetadata: NotificationServerMetadata, pluginNotificationServer: PluginNotificationServer) {
        pluginNotificationServer.apply {
            name = notificationServerMetadata.name()
            label = notificationServerMetadata.label()
            description = notificationServerMetadata.description()
            serverPluginID = notificationServerMetadata.pluginId()
            isDefault = notificationServerMetadata.workflow()
        }
        // The properties are copied first, so the loop never iterates the collection it is
        // removing from. After this loop, any property missing from the metadata map is gone.
        LinkedList(pluginNotificationServer.notificationServerProperties).forEach { pluginNotificationServer.removeNotificationServerProperty(it) }
        // Each password check uses the incoming plugin ID, so changing a server's plugin
        // reclassifies its properties.
        notificationServerMetadata.pluginProperties().forEach { (propName, maybeSecretRepresentation) ->
            pluginNotificationServer.addNotificationServerProperty().apply {
                name = propName
                value = computeMdaPropertyValue(
                    notificationServerMetadata.pluginId(),
                    maybeSecretRepresentation,
                    notificationServerPluginPropertyInfoProvider.isPassword(notificationServerMetadata.pluginId(), propName),
                    propName)
            }
        }
    }

    /**
     * Example: NonSecret("abc") on a password property is encrypted and its string form is stored.
     * On a plain property it is stored as "abc". ActualSecret on a plain property throws. A null
     * representation stores null.
     */
    private fun computeMdaPropertyValue(plugindId: String,
                                        maybeSecretRepresentation: MaybeSecretRepresentation?,
                                        isPassword: Boolean,
                                        propName: String
    ): String? {
        return when (maybeSecretRepresentation) {
            null -> null
            is MaybeSecretRepresentation.NonSecret ->
                if (isPassword) {
                    val plaintextSecret = PlaintextSecret.fromString(maybeSecretRepresentation.value)
                    secretsManagementService.encryptSecretData(
                        NotificationServerSecretContextFactory.getSecretContext(plugindId),
                        plaintextSecret
                    ).toString()
                }
                else
                    maybeSecretRepresentation.value
            is MaybeSecretRepresentation.ActualSecret -> {
                // This check keeps secret representations limited to password properties.
                if (!isPassword) throw InvalidPropertyRepresentation(propName, "Non password property [" + propName + "] should not use an ActualSecret representation.")
                val secretContext = NotificationServerSecretContextFactory.getSecretContext(plugindId)
                // The supplied secret is resolved through the secrets service in this plugin's
                // context, and its string form becomes the stored value.
                val secret = maybeSecretRepresentation.secret.toSecret(secretsManagementService, secretContext)
                secret.toString()
            }
        }
    }
}
