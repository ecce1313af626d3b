/*
 * Writes a Version as a single string such as "1.2" rather than a two-field object; reading goes
 * through Version.of, so malformed text fails with its exception.
 */
package com.drarara.mdm.metamodel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class VersionSerializer : KSerializer<Version> {
    /**
     * A primitive STRING kind makes formats treat the value as a plain scalar.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ModelObjectSpecVersionAsStringSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Version {
        return Version.of(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Version) {
        return encoder.encodeString(value.toDisplayString())
    }

}
