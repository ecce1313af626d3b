package com.drarara.mdm.datahub.services.persist

import com.drarara.commons.util.lang.ObjectUtils
import com.drarara.mdm.datahub.services.query.datamgr.impl.LongText
import com.drarara.mdm.runtime.model.common.DataTypeInfo
import com.drarara.mdm.runtime.model.common.LogicalDataType
import java.math.BigDecimal
import java.math.RoundingMode

class StorabilityChecker {

    sealed class StorabilityResult {

        data class Success(val value: Any?) : StorabilityResult() {

            override fun storable(): Boolean {
                return true
            }

            override fun message(): String {
                return "Value $value can be stored successfully"
            }
        }

        data class InvalidDataType(
            val value: Any,
            val valueType: Class<*>,
            val expectedTypes: List<Class<*>>
        ) : StorabilityResult() {

            /**
             * Returns the specified type as a human readable string. This method can avoid verbosity
             * for Number and String types and leave the Java class name for other types.
             *
             * @param type type to transform as a human readable string.
             * @return a human readable value of the specified type.
             */
            private fun humanReadableType(type: Class<out Any>): String {
                // Any Number subclass, such as Integer or BigDecimal, is shown as "Number".
                return if (Number::class.java.isAssignableFrom(type)) {
                    "Number"
                } else if (String::class.java.isAssignableFrom(type)) {
                    "String"
                } else {
                    type.simpleName
                }
            }

            override fun message(): String {
                // This message prints the full Class.toString() for each type. The expectedHRTypes
                // and valueHRType properties give the shorter names.
                return "Unexpected type for value $value, expecting ${expectedTypes.joinToString(" or ")}, got $valueType"
            }

            /**
             * Returns all the expected types as a human readable string. This method can avoid
             * verbosity for Number and String types and leave the Java class name for other types.
             *
             * @return the expected types as a human readable string.
             */
            val expectedHRTypes: String
                get() {
                    return expectedTypes.joinToString { humanReadableType(it) }
                }

            /**
             * Returns the value type as a human readable string. This method can avoid verbosity for
             * Number and String types and leave the Java class name for other types.
             *
             * @return the value type as a human readable string.
             */
            val valueHRType: String
                get() {
                    return humanReadableType(valueType)
                }
        }

        data class OutOfRange(
            val value: Number,
            val min: Number,
            val max: Number
        ) : StorabilityResult() {

            override fun message(): String {
                return "Value $value out of range [$min, $max]"
            }
        }

        data class DecimalOverflow(
            val value: Number,
            val precision: Int,
            val scale: Int
        ) : StorabilityResult() {

            override fun message(): String {
                return "Decimal overflow for value $value (type info: scale = $scale, precision = $precision)"
            }
        }

        data class RoundingNecessary(
            val value: Number,
            val rounded: BigDecimal,
            val precision: Int,
            val scale: Int
        ) : StorabilityResult() {

            override fun message(): String {
                return "Rounding necessary for value $value (type info: scale = $scale, precision = $precision)"
            }
        }

        data class ExceededLength(
            val value: String,
            val maxLength: Int
        ) : StorabilityResult() {

            override fun message(): String {
                return "Length exceeded for value $value (value length: ${value.length}, max length: $maxLength)"
            }
        }

        /**
         * Only Success overrides this, so every other result reports the value as not storable.
         */
        open fun storable(): Boolean {
            return false
        }

        abstract fun message(): String
    }

    fun checkValueStorable(
        value: Any?,
        dataTypeInfo: DataTypeInfo
    ): StorabilityResult {
        // A null value is always storable, whatever the type, and it skips the type checks below.
        if (value == null) {
            return StorabilityResult.Success(value)
        }
        // These type checks run before the when, and the casts to Number in the numeric branches
        // below rely on them.
        if (dataTypeInfo.logicalType.isNumber && value !is Number) {
            return StorabilityResult.InvalidDataType(value, value::class.java, listOf(Number::class.java))
        }
        if (dataTypeInfo.logicalType.isText && value !is String && value !is LongText) {
            return StorabilityResult.InvalidDataType(
                value,
                value::class.java,
                listOf(String::class.java, LongText::class.java)
            )
        }

        /**
         * Checks that a number can be stored by function `numberTransform`.
         *
         * @param number number to check.
         * @param numberTransform function that converts the number to another type.
         * @param min minimum value supported by the target type.
         * @param max Maximum value supported by the target type.
         * @return A check result.
         */
        fun checkRange(
            number: Number,
            numberTransform: BigDecimal.() -> Any,
            min: Number,
            max: Number
        ): StorabilityResult {
            // Exact conversions throw ArithmeticException both when the value is outside the
            // target range and when it has a nonzero fractional part. So 128 for BYTE_INTEGER and
            // 1.5 for INTEGER are both reported as OutOfRange, while 1.0 passes.
            val bigDecimal = ObjectUtils.numberToBigDecimal(number)
            return try {
                bigDecimal.numberTransform()
                // The converted value is discarded; Success carries the original value, not the
                // BigDecimal.
                StorabilityResult.Success(value)
            } catch (e: ArithmeticException) {
                StorabilityResult.OutOfRange(number, min, max)
            }
        }

        /**
         * Checks that a decimal can be stored by the decimal data type configured in dataTypeInfo.
         *
         * @param number decimal number to check for precision.
         * @param precision precision of the decimal.
         * @param scale scale of the decimal.
         * @return A check result.
         */
        fun checkPrecision(number: Number, precision: Int, scale: Int): StorabilityResult {
            val bigDecimal = ObjectUtils.numberToBigDecimal(number).stripTrailingZeros()
            return try {
                // Without a rounding mode, setScale throws only when nonzero digits would be
                // dropped. With precision 5 and scale 2, 123.4 becomes 123.40 (precision 5,
                // Success), while 1234.5 becomes 1234.50 (precision 6, DecimalOverflow).
                val roundedDecimal = bigDecimal.setScale(dataTypeInfo.scale!!)
                if (roundedDecimal.precision() > dataTypeInfo.precision!!) {
                    StorabilityResult.DecimalOverflow(number, precision, scale)
                } else {
                    StorabilityResult.Success(value)
                }
            } catch (e: ArithmeticException) {
                // Reached when the value has more nonzero fractional digits than the scale allows.
                // For example, 123.456 at scale 2 is reported with rounded = 123.46. HALF_EVEN
                // sends ties to the even digit, so 0.125 becomes 0.12.
                val rounded = bigDecimal.setScale(dataTypeInfo.scale!!, RoundingMode.HALF_EVEN)
                StorabilityResult.RoundingNecessary(
                    number,
                    rounded,
                    dataTypeInfo.precision!!,
                    dataTypeInfo.scale!!
                )
            }
        }

        /**
         * Checks that a string can be stored by a STRING data type configured in dataTypeInfo.
         *
         * @param text the text to check.
         * @param maxLength the max length permitted by the data type.
         * @return A check result.
         */
        fun checkLength(text: String, maxLength: Int): StorabilityResult {
            // String.length counts UTF-16 code units, so a character outside the Basic
            // Multilingual Plane counts as 2.
            return if (text.length > maxLength) {
                StorabilityResult.ExceededLength(text, maxLength)
            } else {
                StorabilityResult.Success(value)
            }
        }

        // This when is used as an expression without an else branch, so adding a LogicalDataType
        // entry fails compilation until the new entry is handled here.
        return when (dataTypeInfo.logicalType) {
            LogicalDataType.BYTE_INTEGER -> checkRange(
                value as Number,
                BigDecimal::byteValueExact,
                Byte.MIN_VALUE,
                Byte.MAX_VALUE
            )
            LogicalDataType.SHORT_INTEGER -> checkRange(
                value as Number,
                BigDecimal::shortValueExact,
                Short.MIN_VALUE,
                Short.MAX_VALUE
            )
            LogicalDataType.INTEGER -> checkRange(
                value as Number,
                BigDecimal::intValueExact,
                Int.MIN_VALUE,
                Int.MAX_VALUE
            )
            LogicalDataType.LONG_INTEGER -> checkRange(
                value as Number,
                BigDecimal::longValueExact,
                Long.MIN_VALUE,
                Long.MAX_VALUE
            )
            LogicalDataType.DECIMAL -> checkPrecision(value as Number, dataTypeInfo.precision!!, dataTypeInfo.scale!!)
            LogicalDataType.STRING -> checkLength(if (value is LongText) value.asString else value as String, dataTypeInfo.length!!)
            LogicalDataType.LONG_TEXT -> StorabilityResult.Success(value)
            LogicalDataType.BINARY -> StorabilityResult.Success(value)
            LogicalDataType.BOOLEAN -> StorabilityResult.Success(value)
            LogicalDataType.DATE -> StorabilityResult.Success(value)
            LogicalDataType.TIMESTAMP -> StorabilityResult.Success(value)
            LogicalDataType.UUID -> StorabilityResult.Success(value)
        }
    }
}
