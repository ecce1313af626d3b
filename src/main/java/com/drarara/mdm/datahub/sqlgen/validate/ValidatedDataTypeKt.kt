/*
 * Provides the conversion from SourceDataType to ValidatedDataType, as an extension and as a
 * Java-friendly static function.
 */
@file:JvmName("ValidatedDataTypeKt")

package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.SourceDataType.AUTHORING_DATA
import com.drarara.mdm.core.domain.SourceDataType.EXTERNAL_DATA

/**
 * The when has no else branch, so it must cover every SourceDataType value; it reverses
 * toSourceDataType.
 */
fun SourceDataType.toValidatedDataType(): ValidatedDataType {
    return when (this) {
        AUTHORING_DATA -> ValidatedDataType.SOURCE_AUTHORING_DATA
        EXTERNAL_DATA -> ValidatedDataType.SOURCE_EXTERNAL_DATA
    }
}

/**
 * Without this name both functions compile to static toValidatedDataType(SourceDataType) methods
 * on ValidatedDataTypeKt and their JVM signatures would clash.
 */
@JvmName("toValidatedDataTypeOf")
fun toValidatedDataType(sourceDataType: SourceDataType): ValidatedDataType = sourceDataType.toValidatedDataType()
