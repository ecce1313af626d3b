/*
 * Immutable named dashboard parameter that stores its value as text, together with a value
 * interpreter and a logical data type. getObjectValue uses the data type to decide whether the
 * text is read as a BigDecimal, read as an ISO 8601 timestamp or kept as text.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

/**
 * Dashboard parameters value.
 */
@AutoValue
public abstract class DashboardParameter implements Serializable {
    /**
     * Parameter name.
     */
    public abstract String getName();

    /**
     * Parameter text value.
     */
    public abstract String getTextValue();

    /**
     * The parameter value interpreter.
     */
    public abstract PropertyValueInterpreter getValueInterpreter();

    /**
     * The value datatype
     */
    public abstract LogicalDataType getValueDataType();

    /**
     * Creates a dashboard parameter
     */
    public static DashboardParameter create(final String name, final String value, final PropertyValueInterpreter interpreter,
            LogicalDataType valueDataType) {
        return new AutoValue_DashboardParameter(name, value, interpreter, valueDataType);
    }

    public BigDecimal getNumberValue() {
        // Text that is not numeric makes the BigDecimal constructor throw NumberFormatException;
        // "42" yields 42.
        return new BigDecimal(getTextValue());
    }

    public Date getTimestampValue() {
        try {
            // Parsed with the format returned by DateUtils.createIso8601DateFormat; a
            // ParseException is rethrown wrapped in an unchecked RuntimeException.
            return DateUtils.createIso8601DateFormat().parse(getTextValue());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public Object getObjectValue() {
        // Every integer width and DECIMAL share the BigDecimal result, so an INTEGER parameter "7"
        // returns BigDecimal 7. Any data type not listed throws RuntimeException.
        switch (getValueDataType()) {
            case BYTE_INTEGER:
            case SHORT_INTEGER:
            case INTEGER:
            case LONG_INTEGER:
            case DECIMAL:
                return getNumberValue();
            case TIMESTAMP:
                return getTimestampValue();
            case LONG_TEXT:
            case STRING:
                return getTextValue();
            default:
                throw new RuntimeException("Unsupported datatype " + getValueDataType());
        }
    }
}
