/*
 * Builds readable error message text: resource types render as lower-hyphen names, and the static
 * helpers compose missing-resource and missing-edition sentences.
 */
package com.drarara.mdm.api.rest.errors

import com.google.common.base.CaseFormat
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ModelEditionKey

/**
 * Helper methods to format exception messages.
 */
class RestApiExceptionMessageSupport {
    enum class ResourceType {
        USER, VARIABLE_PROVIDER, REST_CLIENT, NOTIFICATION_SERVER, PLUGIN_BUNDLE, IMAGE_LIBRARY, API_KEYS, DATASOURCE, MODEL, DATA_LOCATION, NOTIFICATION_POLICY, CONTINUOUS_LOAD, DATA_NOTIFICATION, DASHBOARD_APPLICATION;

        fun displayName(): String {
            // Converts the constant name, e.g. NOTIFICATION_POLICY becomes notification-policy.
            return CaseFormat.UPPER_UNDERSCORE.converterTo(CaseFormat.LOWER_HYPHEN).convert(name)!!
        }
    }

    companion object {
        @JvmStatic
        fun missingResource(
            resourceName: String,
            resourceType: ResourceType,
            knownResources: Collection<String>
        ): String {
            var message = "$resourceName: unknown '${resourceType.displayName()}' resource"
            // The suffix depends on how many known names exist: none, exactly one with singular
            // wording, or several joined by comma and space, e.g. a and b give "Known resources at
            // this location: a, b."
            message += when (knownResources.size) {
                0 -> ". No known resource at this location."
                1 -> ". Known resource at this location: ${knownResources.first()}."
                else -> ". Known resources at this location: ${knownResources.joinToString(", ")}."
            }
            return message
        }

        @JvmStatic
        fun missingModelEdition(modelName: String, key: ModelEditionKey): String {
            // The key is rendered by its string form inside quotes.
            return "No edition '$key' for model '$modelName'"
        }
    }
}
