/*
 * Describes one rejected row of a mass update as an immutable value: an error type, an icon,
 * primary and secondary texts, a label, the line number, the record id, and an optional
 * display-card source and data map for the record. The nested Builder collects these values and
 * build refuses to create the value unless every required one is present. toBuilder seeds a
 * Builder from an existing Error so that one value can be changed and a new Error produced.
 * Because the Builder guarantees that every reference field is non-null, toString, equals and
 * hashCode dereference the fields without checks.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.Optional;

final class AutoValue_MassUpdateResult_Error extends MassUpdateResult.Error {

    private final MassUpdateResult.Error.Type errorType;

    private final String errorIcon;

    private final String errorPrimaryText;

    private final String errorSecondaryText;

    private final String errorLabel;

    private final int lineNumber;

    /**
     * Never null: the Builder starts it as Optional.empty() and only replaces it with Optional.of
     * of a supplied value.
     */
    private final Optional<DisplayCardValueSource> recordDisplayCardSource;

    private final Optional<DataMap> recordDataMap;

    private final RecordID recordId;

    private AutoValue_MassUpdateResult_Error(
            MassUpdateResult.Error.Type errorType,
            String errorIcon,
            String errorPrimaryText,
            String errorSecondaryText,
            String errorLabel,
            int lineNumber,
            Optional<DisplayCardValueSource> recordDisplayCardSource,
            Optional<DataMap> recordDataMap,
            RecordID recordId) {
        this.errorType = errorType;
        this.errorIcon = errorIcon;
        this.errorPrimaryText = errorPrimaryText;
        this.errorSecondaryText = errorSecondaryText;
        this.errorLabel = errorLabel;
        this.lineNumber = lineNumber;
        this.recordDisplayCardSource = recordDisplayCardSource;
        this.recordDataMap = recordDataMap;
        this.recordId = recordId;
    }

    @JsonProperty("errorType")
    @Override
    public MassUpdateResult.Error.Type errorType() {
        return errorType;
    }

    @JsonProperty("errorIcon")
    @Override
    public String errorIcon() {
        return errorIcon;
    }

    @JsonProperty("errorPrimaryText")
    @Override
    public String errorPrimaryText() {
        return errorPrimaryText;
    }

    @JsonProperty("errorSecondaryText")
    @Override
    public String errorSecondaryText() {
        return errorSecondaryText;
    }

    @JsonProperty("errorLabel")
    @Override
    public String errorLabel() {
        return errorLabel;
    }

    @JsonProperty("lineNumber")
    @Override
    public int lineNumber() {
        return lineNumber;
    }

    /**
     * NON_EMPTY drops this property from the JSON when the Optional is empty, instead of writing
     * an empty value.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    @JsonProperty("recordDisplayCardSource")
    @Override
    public Optional<DisplayCardValueSource> recordDisplayCardSource() {
        return recordDisplayCardSource;
    }

    /**
     * Omitted from the JSON under the same rule when no data map was supplied.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    @JsonProperty("recordDataMap")
    @Override
    public Optional<DataMap> recordDataMap() {
        return recordDataMap;
    }

    @JsonProperty("recordId")
    @Override
    public RecordID recordId() {
        return recordId;
    }

    @Override
    public String toString() {
        return "Error{"
                + "errorType=" + errorType + ", "
                + "errorIcon=" + errorIcon + ", "
                + "errorPrimaryText=" + errorPrimaryText + ", "
                + "errorSecondaryText=" + errorSecondaryText + ", "
                + "errorLabel=" + errorLabel + ", "
                + "lineNumber=" + lineNumber + ", "
                + "recordDisplayCardSource=" + recordDisplayCardSource + ", "
                + "recordDataMap=" + recordDataMap + ", "
                + "recordId=" + recordId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any MassUpdateResult.Error. The two Optionals are compared as wrappers, so an
        // empty one equals only another empty one.
        if (o instanceof MassUpdateResult.Error) {
            MassUpdateResult.Error that = (MassUpdateResult.Error) o;
            return this.errorType.equals(that.errorType())
                    && this.errorIcon.equals(that.errorIcon())
                    && this.errorPrimaryText.equals(that.errorPrimaryText())
                    && this.errorSecondaryText.equals(that.errorSecondaryText())
                    && this.errorLabel.equals(that.errorLabel())
                    && this.lineNumber == that.lineNumber()
                    && this.recordDisplayCardSource.equals(that.recordDisplayCardSource())
                    && this.recordDataMap.equals(that.recordDataMap())
                    && this.recordId.equals(that.recordId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the nine fields in declaration order using the same multiply-by-1000003-then-XOR
        // step. Reordering the steps changes every hash value but leaves equality unaffected.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= errorType.hashCode();
        h$ *= 1000003;
        h$ ^= errorIcon.hashCode();
        h$ *= 1000003;
        h$ ^= errorPrimaryText.hashCode();
        h$ *= 1000003;
        h$ ^= errorSecondaryText.hashCode();
        h$ *= 1000003;
        h$ ^= errorLabel.hashCode();
        h$ *= 1000003;
        h$ ^= lineNumber;
        h$ *= 1000003;
        h$ ^= recordDisplayCardSource.hashCode();
        h$ *= 1000003;
        h$ ^= recordDataMap.hashCode();
        h$ *= 1000003;
        h$ ^= recordId.hashCode();
        return h$;
    }

    @Override
    MassUpdateResult.Error.Builder toBuilder() {
        // The copy starts with every property marked as set, so build on an unchanged copy
        // succeeds and returns a value equal to this one. Setters on the copy do not touch this
        // instance, because its fields are final.
        return new AutoValue_MassUpdateResult_Error.Builder(this);
    }

    /**
     * The setters and build are package-private, so Errors can be assembled only from code in this
     * package.
     */
    static final class Builder extends MassUpdateResult.Error.Builder {
        private MassUpdateResult.Error.Type errorType;
        private String errorIcon;
        private String errorPrimaryText;
        private String errorSecondaryText;
        private String errorLabel;
        private int lineNumber;
        /**
         * The two Optionals start empty, so their setters are optional and build never finds them
         * missing.
         */
        private Optional<DisplayCardValueSource> recordDisplayCardSource = Optional.empty();
        private Optional<DataMap> recordDataMap = Optional.empty();
        private RecordID recordId;
        /**
         * Bit 1 records that lineNumber was set. The other required properties are objects, so a
         * null check is enough for them.
         */
        private byte set$0;
        Builder() {
        }
        private Builder(MassUpdateResult.Error source) {
            this.errorType = source.errorType();
            this.errorIcon = source.errorIcon();
            this.errorPrimaryText = source.errorPrimaryText();
            this.errorSecondaryText = source.errorSecondaryText();
            this.errorLabel = source.errorLabel();
            this.lineNumber = source.lineNumber();
            this.recordDisplayCardSource = source.recordDisplayCardSource();
            this.recordDataMap = source.recordDataMap();
            this.recordId = source.recordId();
            // Marks lineNumber as set, because its value was copied from a complete Error.
            set$0 = (byte) 1;
        }
        @Override
        MassUpdateResult.Error.Builder errorType(MassUpdateResult.Error.Type errorType) {
            if (errorType == null) {
                throw new NullPointerException("Null errorType");
            }
            this.errorType = errorType;
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder errorIcon(String errorIcon) {
            if (errorIcon == null) {
                throw new NullPointerException("Null errorIcon");
            }
            this.errorIcon = errorIcon;
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder errorPrimaryText(String errorPrimaryText) {
            if (errorPrimaryText == null) {
                throw new NullPointerException("Null errorPrimaryText");
            }
            this.errorPrimaryText = errorPrimaryText;
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder errorSecondaryText(String errorSecondaryText) {
            if (errorSecondaryText == null) {
                throw new NullPointerException("Null errorSecondaryText");
            }
            this.errorSecondaryText = errorSecondaryText;
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder errorLabel(String errorLabel) {
            if (errorLabel == null) {
                throw new NullPointerException("Null errorLabel");
            }
            this.errorLabel = errorLabel;
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder lineNumber(int lineNumber) {
            this.lineNumber = lineNumber;
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder recordDisplayCardSource(DisplayCardValueSource recordDisplayCardSource) {
            // Optional.of throws NullPointerException on null, so a missing card source must be
            // expressed by not calling this setter at all.
            this.recordDisplayCardSource = Optional.of(recordDisplayCardSource);
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder recordDataMap(DataMap recordDataMap) {
            // As with the card source, null is rejected here, and leaving the map unset keeps it
            // empty.
            this.recordDataMap = Optional.of(recordDataMap);
            return this;
        }
        @Override
        MassUpdateResult.Error.Builder recordId(RecordID recordId) {
            if (recordId == null) {
                throw new NullPointerException("Null recordId");
            }
            this.recordId = recordId;
            return this;
        }
        @Override
        MassUpdateResult.Error build() {
            // Every missing property is listed, not just the first. For example, a Builder given
            // everything except lineNumber and recordId fails with "Missing required properties:
            // lineNumber recordId".
            if (set$0 != (byte) 1
                    || this.errorType == null
                    || this.errorIcon == null
                    || this.errorPrimaryText == null
                    || this.errorSecondaryText == null
                    || this.errorLabel == null
                    || this.recordId == null) {
                StringBuilder missing = new StringBuilder();
                if (this.errorType == null) {
                    missing.append(" errorType");
                }
                if (this.errorIcon == null) {
                    missing.append(" errorIcon");
                }
                if (this.errorPrimaryText == null) {
                    missing.append(" errorPrimaryText");
                }
                if (this.errorSecondaryText == null) {
                    missing.append(" errorSecondaryText");
                }
                if (this.errorLabel == null) {
                    missing.append(" errorLabel");
                }
                if ((set$0 & 1) == 0) {
                    missing.append(" lineNumber");
                }
                if (this.recordId == null) {
                    missing.append(" recordId");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_MassUpdateResult_Error(
                    this.errorType,
                    this.errorIcon,
                    this.errorPrimaryText,
                    this.errorSecondaryText,
                    this.errorLabel,
                    this.lineNumber,
                    this.recordDisplayCardSource,
                    this.recordDataMap,
                    this.recordId);
        }
    }

}
