/*
 * Mutable user record built for partial updates. Each property setter passes the incoming value
 * and the property's name to registerValue, then stores whatever that call returns. The setter
 * calls registerValue even when the value is null, so an explicit null assignment is recorded as
 * well. Every property starts as null, and null properties are left out of serialized JSON.
 * Changing the name through the NamedMetadata interface goes through the same setter, so it counts
 * as an assignment too.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.api.infra.json.Patchable
import com.drarara.mdm.api.rest.platform.NamedMetadata
import com.drarara.platform.idm.core.user.Country
import com.drarara.platform.idm.core.user.DensityMode
import java.util.Date

/**
 * Because null properties are omitted, an unset field and a field set to null serialize
 * identically; only the registration made by the setter tells them apart.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class UserMetadata: Patchable(), NamedMetadata {

    // Every setter records the assigned property so partial updates can be detected
    var name: String? = null
        set(value) { field = registerValue(value, "name") }
    var firstName: String? = null
        set(value) { field = registerValue(value, "firstName") }
    var lastName: String? = null
        set(value) { field = registerValue(value, "lastName") }
    var email: String? = null
        set(value) { field = registerValue(value, "email") }
    var primaryPhoneNumber: String? = null
        set(value) { field = registerValue(value, "primaryPhoneNumber") }
    var secondaryPhoneNumber: String? = null
        set(value) { field = registerValue(value, "secondaryPhoneNumber") }
    var jobTitle: String? = null
        set(value) { field = registerValue(value, "jobTitle") }
    var companyName: String? = null
        set(value) { field = registerValue(value, "companyName") }
    var department: String? = null
        set(value) { field = registerValue(value, "department") }
    var address: String? = null
        set(value) { field = registerValue(value, "address") }
    var city: String? = null
        set(value) { field = registerValue(value, "city") }
    var country: Country? = null
        set(value) { field = registerValue(value, "country") }
    var postalCode: String? = null
        set(value) { field = registerValue(value, "postalCode") }
    var language: String? = null
        set(value) { field = registerValue(value, "language") }
    var timezone: String? = null
        set(value) { field = registerValue(value, "timezone") }
    var dateFormat: String? = null
        set(value) { field = registerValue(value, "dateFormat") }
    var dateTimeFormat: String? = null
        set(value) { field = registerValue(value, "dateTimeFormat") }
    var decimalSeparator: String? = null
        set(value) { field = registerValue(value, "decimalSeparator") }
    var thousandSeparator: String? = null
        set(value) { field = registerValue(value, "thousandSeparator") }
    var densityMode: DensityMode? = null
        set(value) { field = registerValue(value, "densityMode") }
    /**
     * Jackson writes a ByteArray as a Base64 string and reads it back the same way.
     */
    var image: ByteArray? = null
        set(value) { field = registerValue(value, "image") }

    /**
     * A null set is omitted from the JSON, while an empty set is written as an empty array, so the
     * two mean different things to a client.
     */
    var roles: Set<String>? = null
        set(value) { field = registerValue(value, "roles") }
    var internalIDPEnabled: Boolean? = null
        set(value) { field = registerValue(value, "internalIDPEnabled") }
    /**
     * By default, Jackson writes a Date as a numeric epoch timestamp unless the mapper is
     * configured otherwise.
     */
    var latestAuthenticationTimestamp: Date? = null
        set(value) { field = registerValue(value, "latestAuthenticationTimestamp") }
    var latestAuthenticationIDP: String? = null
        set(value) { field = registerValue(value, "latestAuthenticationIDP") }

    /**
     * Reads the property through its default getter, which does not call registerValue.
     */
    override fun name(): String? {
        return name
    }

    /**
     * Assigns through the name setter, so the name is registered as set. It returns this same
     * instance rather than a copy.
     */
    override fun withName(name: String): NamedMetadata {
        this.name = name
        return this
    }
}
