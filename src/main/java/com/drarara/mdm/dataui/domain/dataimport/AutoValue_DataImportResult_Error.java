/*
 * Immutable description of one problem found during an import. It holds a position (line number
 * and column position), an error type, four display strings, and, optionally, a display-card
 * source and a data map for the affected record. Accessors are public for Jackson, while toBuilder
 * and the Builder's methods are package-private, so only this package can create or copy an Error.
 * The Builder rejects null in each required reference setter. build() fails with a list of
 * whatever is still missing. The two Optional properties default to empty and are left out of JSON
 * when empty.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.Optional;

final class AutoValue_DataImportResult_Error extends DataImportResult.Error {

  /**
   * Taken as given; neither the builder nor the constructor checks the range of this value or of
   * columnPosition.
   */
  private final int lineNumber;

  private final int columnPosition;

  private final DataImportResult.Error.Type errorType;

  private final String errorIcon;

  private final String errorPrimaryText;

  private final String errorSecondaryText;

  private final String errorLabel;

  /**
   * Never null: the builder starts it as Optional.empty() and only replaces it through
   * Optional.of.
   */
  private final Optional<DisplayCardValueSource> recordDisplayCardSource;

  private final Optional<DataMap> recordDataMap;

  /**
   * Does no validation; build() has already ensured that every reference argument is non-null.
   */
  private AutoValue_DataImportResult_Error(
      int lineNumber,
      int columnPosition,
      DataImportResult.Error.Type errorType,
      String errorIcon,
      String errorPrimaryText,
      String errorSecondaryText,
      String errorLabel,
      Optional<DisplayCardValueSource> recordDisplayCardSource,
      Optional<DataMap> recordDataMap) {
    this.lineNumber = lineNumber;
    this.columnPosition = columnPosition;
    this.errorType = errorType;
    this.errorIcon = errorIcon;
    this.errorPrimaryText = errorPrimaryText;
    this.errorSecondaryText = errorSecondaryText;
    this.errorLabel = errorLabel;
    this.recordDisplayCardSource = recordDisplayCardSource;
    this.recordDataMap = recordDataMap;
  }

  @Override
  @JsonProperty("lineNumber")
  public int lineNumber() {
    return lineNumber;
  }

  @Override
  @JsonProperty("columnPosition")
  public int columnPosition() {
    return columnPosition;
  }

  @Override
  @JsonProperty("errorType")
  public DataImportResult.Error.Type errorType() {
    return errorType;
  }

  @Override
  @JsonProperty("errorIcon")
  public String errorIcon() {
    return errorIcon;
  }

  @Override
  @JsonProperty("errorPrimaryText")
  public String errorPrimaryText() {
    return errorPrimaryText;
  }

  @Override
  @JsonProperty("errorSecondaryText")
  public String errorSecondaryText() {
    return errorSecondaryText;
  }

  @Override
  @JsonProperty("errorLabel")
  public String errorLabel() {
    return errorLabel;
  }

  /**
   * NON_EMPTY tells Jackson to omit this property when the Optional holds nothing, instead of
   * writing an empty value.
   */
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonProperty("recordDisplayCardSource")
  public Optional<DisplayCardValueSource> recordDisplayCardSource() {
    return recordDisplayCardSource;
  }

  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonProperty("recordDataMap")
  public Optional<DataMap> recordDataMap() {
    return recordDataMap;
  }

  @Override
  public String toString() {
    return "Error{"
        + "lineNumber=" + lineNumber + ", "
        + "columnPosition=" + columnPosition + ", "
        + "errorType=" + errorType + ", "
        + "errorIcon=" + errorIcon + ", "
        + "errorPrimaryText=" + errorPrimaryText + ", "
        + "errorSecondaryText=" + errorSecondaryText + ", "
        + "errorLabel=" + errorLabel + ", "
        + "recordDisplayCardSource=" + recordDisplayCardSource + ", "
        + "recordDataMap=" + recordDataMap
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataImportResult.Error) {
      DataImportResult.Error that = (DataImportResult.Error) o;
      // Compares all nine fields through the other object's accessors. The strings and the type
      // are dereferenced directly, relying on build() having rejected nulls. The two Optionals use
      // Optional.equals, so two empty ones are equal.
      return (this.lineNumber == that.lineNumber())
           && (this.columnPosition == that.columnPosition())
           && (this.errorType.equals(that.errorType()))
           && (this.errorIcon.equals(that.errorIcon()))
           && (this.errorPrimaryText.equals(that.errorPrimaryText()))
           && (this.errorSecondaryText.equals(that.errorSecondaryText()))
           && (this.errorLabel.equals(that.errorLabel()))
           && (this.recordDisplayCardSource.equals(that.recordDisplayCardSource()))
           && (this.recordDataMap.equals(that.recordDataMap()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR fold as the other value types, over all nine fields in
    // declaration order. This keeps it consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= lineNumber;
    h$ *= 1000003;
    h$ ^= columnPosition;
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
    h$ ^= recordDisplayCardSource.hashCode();
    h$ *= 1000003;
    h$ ^= recordDataMap.hashCode();
    return h$;
  }

  /**
   * Returns a new Builder preloaded from this value. Changing the Builder leaves this instance
   * unchanged, since its fields are final.
   */
  @Override
  DataImportResult.Error.Builder toBuilder() {
    return new AutoValue_DataImportResult_Error.Builder(this);
  }

  static final class Builder extends DataImportResult.Error.Builder {
    private int lineNumber;

    private int columnPosition;

    private DataImportResult.Error.Type errorType;

    private String errorIcon;

    private String errorPrimaryText;

    private String errorSecondaryText;

    private String errorLabel;

    /**
     * These Optional properties default to empty so build() can skip them, and the resulting Error
     * never holds a null Optional.
     */
    private Optional<DisplayCardValueSource> recordDisplayCardSource = Optional.empty();

    private Optional<DataMap> recordDataMap = Optional.empty();

    /**
     * Bit 1 records that lineNumber was set and bit 2 that columnPosition was set. This lets
     * build() detect an int that was never supplied, as distinct from an explicit 0.
     */
    private byte set$0;

    Builder() {
    }

    private Builder(DataImportResult.Error source) {
      this.lineNumber = source.lineNumber();
      this.columnPosition = source.columnPosition();
      this.errorType = source.errorType();
      this.errorIcon = source.errorIcon();
      this.errorPrimaryText = source.errorPrimaryText();
      this.errorSecondaryText = source.errorSecondaryText();
      this.errorLabel = source.errorLabel();
      this.recordDisplayCardSource = source.recordDisplayCardSource();
      this.recordDataMap = source.recordDataMap();
      // Both position bits are marked (value 3), because the copied source already has both
      // positions.
      set$0 = (byte) 3;
    }

    @Override
    DataImportResult.Error.Builder lineNumber(int lineNumber) {
      this.lineNumber = lineNumber;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    DataImportResult.Error.Builder columnPosition(int columnPosition) {
      this.columnPosition = columnPosition;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    DataImportResult.Error.Builder errorType(DataImportResult.Error.Type errorType) {
      // Rejecting null here surfaces the mistake at the call that caused it, not later in build().
      if (errorType == null) {
        throw new NullPointerException("Null errorType");
      }
      this.errorType = errorType;
      return this;
    }

    @Override
    DataImportResult.Error.Builder errorIcon(String errorIcon) {
      if (errorIcon == null) {
        throw new NullPointerException("Null errorIcon");
      }
      this.errorIcon = errorIcon;
      return this;
    }

    @Override
    DataImportResult.Error.Builder errorPrimaryText(String errorPrimaryText) {
      if (errorPrimaryText == null) {
        throw new NullPointerException("Null errorPrimaryText");
      }
      this.errorPrimaryText = errorPrimaryText;
      return this;
    }

    @Override
    DataImportResult.Error.Builder errorSecondaryText(String errorSecondaryText) {
      if (errorSecondaryText == null) {
        throw new NullPointerException("Null errorSecondaryText");
      }
      this.errorSecondaryText = errorSecondaryText;
      return this;
    }

    @Override
    DataImportResult.Error.Builder errorLabel(String errorLabel) {
      if (errorLabel == null) {
        throw new NullPointerException("Null errorLabel");
      }
      this.errorLabel = errorLabel;
      return this;
    }

    @Override
    DataImportResult.Error.Builder recordDisplayCardSource(
        DisplayCardValueSource recordDisplayCardSource) {
      // Optional.of throws NullPointerException for a null argument, so passing null fails here
      // rather than producing an empty Optional.
      this.recordDisplayCardSource = Optional.of(recordDisplayCardSource);
      return this;
    }

    @Override
    DataImportResult.Error.Builder recordDataMap(DataMap recordDataMap) {
      // Like the display-card setter, a null argument fails inside Optional.of.
      this.recordDataMap = Optional.of(recordDataMap);
      return this;
    }

    @Override
    DataImportResult.Error build() {
      // Passes only when both position bits are set and all five required references are present.
      // Otherwise the missing names are appended in declaration order. Example: with every string
      // and the type set and only columnPosition(4) called, set$0 is 2, so the message is "Missing
      // required properties: lineNumber".
      if (set$0 != 3
          || this.errorType == null
          || this.errorIcon == null
          || this.errorPrimaryText == null
          || this.errorSecondaryText == null
          || this.errorLabel == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" lineNumber");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" columnPosition");
        }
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Optionals are passed as held, so an unset one reaches the value as Optional.empty().
      return new AutoValue_DataImportResult_Error(
          this.lineNumber,
          this.columnPosition,
          this.errorType,
          this.errorIcon,
          this.errorPrimaryText,
          this.errorSecondaryText,
          this.errorLabel,
          this.recordDisplayCardSource,
          this.recordDataMap);
    }
  }

}
