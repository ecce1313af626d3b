/*
 * Holds a mutable, patch-aware description of a data notification, covering its name, named-query
 * source, trigger, payload, retry and target settings. Each JSON-facing setter passes the incoming
 * value and the property's name to Patchable's registerValue and stores whatever that call
 * returns. Every assignment goes through it, including those Jackson makes while reading a
 * request. Target-specific settings live in the nested sealed Target types, which are Patchable
 * objects of their own. withName renames in place and returns the same object, and
 * processingStatus stays outside both JSON and registerValue.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.api.infra.json.Patchable
import com.drarara.mdm.api.rest.platform.NamedMetadata
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType
import com.drarara.mdm.datahub.admin.model.ViewType

@JsonInclude(JsonInclude.Include.NON_NULL)
class DataNotificationMetadata : Patchable(), NamedMetadata {

    var name: String? = null
        set(value) {
            // The label repeats the property name, so keep the two in step if the property is
            // renamed.
            field = registerValue(value, "name")
        }
    var description: String? = null
        set(value) {
            field = registerValue(value, "description")
        }

    // High Watermark related properties
    var lowBatchId: Long? = null
        set(value) {
            field = registerValue(value, "lowBatchId")
        }

    // Named Query related properties
    var namedQuery: String? = null
        set(value) {
            field = registerValue(value, "namedQuery")
        }
    var runAsUser: String? = null
        set(value) {
            field = registerValue(value, "runAsUser")
        }
    var namedQueryViewType: ViewType? = null
        set(value) {
            field = registerValue(value, "namedQueryViewType")
        }
    var rootRecordsLimit: Int? = null
        set(value) {
            field = registerValue(value, "rootRecordsLimit")
        }
    var namedQueryParams: Map<String, NamedQueryParam>? = null
        set(value) {
            // Maps each string key to a typed parameter whose value may itself be null.
            field = registerValue(value, "namedQueryParams")
        }

    // Trigger related properties
    var triggerActive: Boolean? = null
        set(value) {
            field = registerValue(value, "triggerActive")
        }
    var triggerType: DataNotificationTriggerType? = null
        set(value) {
            field = registerValue(value, "triggerType")
        }
    var cronExpression: String? = null
        set(value) {
            field = registerValue(value, "cronExpression")
        }

    // Payload related properties
    var watchedEntities: Set<String>? = null
        set(value) {
            field = registerValue(value, "watchedEntities")
        }
    var recordsPerMessage: Int? = null
        set(value) {
            field = registerValue(value, "recordsPerMessage")
        }
    var notifyOnEmptyDataset: Boolean? = null
        set(value) {
            field = registerValue(value, "notifyOnEmptyDataset")
        }

    var maxRetries: Int? = null
        set(value) {
            field = registerValue(value, "maxRetries")
        }
    var retryInterval: Int? = null
        set(value) {
            field = registerValue(value, "retryInterval")
        }

    // Target related properties
    var targetType: DataNotificationTargetType? = null
        set(value) {
            field = registerValue(value, "targetType")
        }
    /**
     * Entries may map to null, which is separate from the whole map being null.
     */
    var targetProperties: Map<String, MaybeSecretRepresentation?>? = null
        set(value) {
            field = registerValue(value, "targetProperties")
        }

    /**
     * Each target kind has its own typed property, alongside targetType and the generic
     * targetProperties map.
     */
    var jms: Target.Jms? = null
        set(value) {
            field = registerValue(value, "jms")
        }
    var kafka: Target.Kafka? = null
        set(value) {
            field = registerValue(value, "kafka")
        }
    var rest: Target.Rest? = null
        set(value) {
            field = registerValue(value, "rest")
        }

    /**
     * It never passes through registerValue and is neither read from nor written to JSON, so it
     * only changes by direct assignment in code.
     */
    @JsonIgnore
    var processingStatus: DataNotificationProcessingStatus? = null

    /**
     * Goes through the name setter, so the change is registered like any other assignment, then
     * returns this same mutated object rather than a copy.
     */
    override fun withName(name: String): NamedMetadata {
        this.name = name
        return this
    }

    /**
     * Null while no name has been assigned.
     */
    override fun name(): String? = name

    /**
     * Sealed, so Jms, Kafka and Rest below are its only subclasses; each calls registerValue on
     * itself rather than on the outer metadata.
     */
    sealed class Target : Patchable() {

        /**
         * Each subclass carries its own NON_NULL annotation, so its unset fields are also left out
         * of the serialized output.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        class Jms : Target() {
            var destination: String? = null
                set(value) {
                    field = registerValue(value, "destination")
                }
            var username: MaybeSecretRepresentation? = null
                set(value) {
                    field = registerValue(value, "username")
                }
            /**
             * Unlike username, typed as SecretRepresentation rather than
             * MaybeSecretRepresentation.
             */
            var password: SecretRepresentation? = null
                set(value) {
                    field = registerValue(value, "password")
                }
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        class Kafka : Target() {
            var topic: String? = null
                set(value) {
                    field = registerValue(value, "topic")
                }
            var key: String? = null
                set(value) {
                    field = registerValue(value, "key")
                }
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        class Rest : Target() {
            var requestUrl: String? = null
                set(value) {
                    field = registerValue(value, "requestUrl")
                }
            var httpTimeout: Int? = null
                set(value) {
                    field = registerValue(value, "httpTimeout")
                }
        }

    }

    /**
     * An immutable pair of a required type and an optional value; unlike the outer properties, it
     * does not pass through registerValue.
     */
    data class NamedQueryParam(
            val type: DataNotificationNamedQueryParameterType,
            val value: String?,
    )

}
