/*
 * Holds an immutable set of options for processing one import: the number of displayed rows, the
 * import mode, whether the first line holds headers, a sheet list, a selected sheet, and the date,
 * date-time, field-separator, quotation and decimal-separator strings. Values are assembled in the
 * nested Builder, either from scratch or copied from an existing instance through toBuilder.
 * build() refuses to construct until all eight required properties are present; only sheets and
 * selectedSheet may be null. The two primitive properties cannot use null to mark "unset", so the
 * builder tracks them in a bitmask. The Jackson property names on the accessors match those on
 * DataImport.Settings.Builder, so the same names are used when writing and reading JSON.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_DataImport_Settings extends DataImport.Settings {

  /**
   * Any int is accepted here, including zero and negative values; no range is enforced.
   */
  private final int numberOfDisplayedRows;

  private final ImportMode importMode;

  private final boolean headers;

  /**
   * Nullable, unlike the string settings below; DataImport.Settings.builder() presets it to an
   * empty list, but an explicit sheets(null) leaves it null.
   */
  private final @Nullable ImmutableList<String> sheets;

  private final @Nullable String selectedSheet;

  private final String dateFormat;

  private final String dateTimeFormat;

  private final String fieldSeparator;

  private final String quotationCharacter;

  private final String decimalSeparator;

  /**
   * Takes values as given with no checks; build() is the only caller and has already verified
   * every non-nullable argument.
   */
  private AutoValue_DataImport_Settings(
      int numberOfDisplayedRows,
      ImportMode importMode,
      boolean headers,
      @Nullable ImmutableList<String> sheets,
      @Nullable String selectedSheet,
      String dateFormat,
      String dateTimeFormat,
      String fieldSeparator,
      String quotationCharacter,
      String decimalSeparator) {
    this.numberOfDisplayedRows = numberOfDisplayedRows;
    this.importMode = importMode;
    this.headers = headers;
    this.sheets = sheets;
    this.selectedSheet = selectedSheet;
    this.dateFormat = dateFormat;
    this.dateTimeFormat = dateTimeFormat;
    this.fieldSeparator = fieldSeparator;
    this.quotationCharacter = quotationCharacter;
    this.decimalSeparator = decimalSeparator;
  }

  @JsonProperty("numberOfDisplayedRows")
  @Override
  public int numberOfDisplayedRows() {
    return numberOfDisplayedRows;
  }

  @JsonProperty("importMode")
  @Override
  public ImportMode importMode() {
    return importMode;
  }

  @JsonProperty("headers")
  @Override
  public boolean headers() {
    return headers;
  }

  @JsonProperty("sheets")
  @Override
  public @Nullable ImmutableList<String> sheets() {
    return sheets;
  }

  @JsonProperty("selectedSheet")
  @Override
  public @Nullable String selectedSheet() {
    return selectedSheet;
  }

  @JsonProperty("dateFormat")
  @Override
  public String dateFormat() {
    return dateFormat;
  }

  @JsonProperty("dateTimeFormat")
  @Override
  public String dateTimeFormat() {
    return dateTimeFormat;
  }

  @JsonProperty("fieldSeparator")
  @Override
  public String fieldSeparator() {
    return fieldSeparator;
  }

  @JsonProperty("quotationCharacter")
  @Override
  public String quotationCharacter() {
    return quotationCharacter;
  }

  @JsonProperty("decimalSeparator")
  @Override
  public String decimalSeparator() {
    return decimalSeparator;
  }

  @Override
  public String toString() {
    return "Settings{"
        + "numberOfDisplayedRows=" + numberOfDisplayedRows + ", "
        + "importMode=" + importMode + ", "
        + "headers=" + headers + ", "
        + "sheets=" + sheets + ", "
        + "selectedSheet=" + selectedSheet + ", "
        + "dateFormat=" + dateFormat + ", "
        + "dateTimeFormat=" + dateTimeFormat + ", "
        + "fieldSeparator=" + fieldSeparator + ", "
        + "quotationCharacter=" + quotationCharacter + ", "
        + "decimalSeparator=" + decimalSeparator
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataImport.Settings) {
      DataImport.Settings that = (DataImport.Settings) o;
      // Compares the primitives with ==, the two nullable fields with a null-aware test where null
      // equals only null, and the rest with equals; the other side may be any DataImport.Settings
      // implementation.
      return this.numberOfDisplayedRows == that.numberOfDisplayedRows()
          && this.importMode.equals(that.importMode())
          && this.headers == that.headers()
          && (this.sheets == null ? that.sheets() == null : this.sheets.equals(that.sheets()))
          && (this.selectedSheet == null ? that.selectedSheet() == null : this.selectedSheet.equals(that.selectedSheet()))
          && this.dateFormat.equals(that.dateFormat())
          && this.dateTimeFormat.equals(that.dateTimeFormat())
          && this.fieldSeparator.equals(that.fieldSeparator())
          && this.quotationCharacter.equals(that.quotationCharacter())
          && this.decimalSeparator.equals(that.decimalSeparator());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The int is XORed in directly, acting as its own hash.
    h$ ^= numberOfDisplayedRows;
    h$ *= 1000003;
    h$ ^= importMode.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag
    // contributes what a boxed Boolean would.
    h$ ^= headers ? 1231 : 1237;
    h$ *= 1000003;
    // A null list contributes 0 while an empty list contributes 1, the List hash of no elements;
    // this matches equals, which treats null and empty as different.
    h$ ^= (sheets == null) ? 0 : sheets.hashCode();
    h$ *= 1000003;
    h$ ^= (selectedSheet == null) ? 0 : selectedSheet.hashCode();
    h$ *= 1000003;
    h$ ^= dateFormat.hashCode();
    h$ *= 1000003;
    h$ ^= dateTimeFormat.hashCode();
    h$ *= 1000003;
    h$ ^= fieldSeparator.hashCode();
    h$ *= 1000003;
    h$ ^= quotationCharacter.hashCode();
    h$ *= 1000003;
    h$ ^= decimalSeparator.hashCode();
    return h$;
  }

  @Override
  public DataImport.Settings.Builder toBuilder() {
    // Copies every value into a new builder, so changes to it never touch this instance;
    // settings.toBuilder().headers(false).build() yields a new Settings that differs only in
    // headers.
    return new AutoValue_DataImport_Settings.Builder(this);
  }

  static final class Builder extends DataImport.Settings.Builder {
    private int numberOfDisplayedRows;
    private ImportMode importMode;
    private boolean headers;
    private @Nullable ImmutableList<String> sheets;
    private @Nullable String selectedSheet;
    private String dateFormat;
    private String dateTimeFormat;
    private String fieldSeparator;
    private String quotationCharacter;
    private String decimalSeparator;
    /**
     * Records which primitive properties have been set: bit value 1 for numberOfDisplayedRows, 2
     * for headers; 3 means both.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * The source's accessors always yield values for the two primitives, so both bits are marked
     * set at once and build() will not report them missing.
     */
    private Builder(DataImport.Settings source) {
      this.numberOfDisplayedRows = source.numberOfDisplayedRows();
      this.importMode = source.importMode();
      this.headers = source.headers();
      this.sheets = source.sheets();
      this.selectedSheet = source.selectedSheet();
      this.dateFormat = source.dateFormat();
      this.dateTimeFormat = source.dateTimeFormat();
      this.fieldSeparator = source.fieldSeparator();
      this.quotationCharacter = source.quotationCharacter();
      this.decimalSeparator = source.decimalSeparator();
      set$0 = (byte) 3;
    }
    @Override
    public DataImport.Settings.Builder numberOfDisplayedRows(int numberOfDisplayedRows) {
      this.numberOfDisplayedRows = numberOfDisplayedRows;
      // Marks the value as supplied, since 0 is also the default of an unset int and could not
      // otherwise be told apart from it.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DataImport.Settings.Builder importMode(ImportMode importMode) {
      if (importMode == null) {
        throw new NullPointerException("Null importMode");
      }
      this.importMode = importMode;
      return this;
    }
    @Override
    public DataImport.Settings.Builder headers(boolean headers) {
      this.headers = headers;
      // Marks the value as supplied, since false is also the default of an unset boolean.
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DataImport.Settings.Builder sheets(@Nullable ImmutableList<String> sheets) {
      // No null check: null is allowed and replaces the empty list preset by
      // DataImport.Settings.builder().
      this.sheets = sheets;
      return this;
    }
    @Override
    public DataImport.Settings.Builder selectedSheet(@Nullable String selectedSheet) {
      this.selectedSheet = selectedSheet;
      return this;
    }
    @Override
    public DataImport.Settings.Builder dateFormat(String dateFormat) {
      if (dateFormat == null) {
        throw new NullPointerException("Null dateFormat");
      }
      this.dateFormat = dateFormat;
      return this;
    }
    @Override
    public DataImport.Settings.Builder dateTimeFormat(String dateTimeFormat) {
      if (dateTimeFormat == null) {
        throw new NullPointerException("Null dateTimeFormat");
      }
      this.dateTimeFormat = dateTimeFormat;
      return this;
    }
    @Override
    public DataImport.Settings.Builder fieldSeparator(String fieldSeparator) {
      if (fieldSeparator == null) {
        throw new NullPointerException("Null fieldSeparator");
      }
      this.fieldSeparator = fieldSeparator;
      return this;
    }
    @Override
    public DataImport.Settings.Builder quotationCharacter(String quotationCharacter) {
      if (quotationCharacter == null) {
        throw new NullPointerException("Null quotationCharacter");
      }
      this.quotationCharacter = quotationCharacter;
      return this;
    }
    @Override
    public DataImport.Settings.Builder decimalSeparator(String decimalSeparator) {
      if (decimalSeparator == null) {
        throw new NullPointerException("Null decimalSeparator");
      }
      this.decimalSeparator = decimalSeparator;
      return this;
    }
    @Override
    public DataImport.Settings build() {
      // set$0 != 3 catches a missing primitive, and each null test catches an object setter that
      // was never called, because a fresh builder starts with those fields null and the setters
      // themselves refuse null.
      if (set$0 != 3
          || importMode == null
          || dateFormat == null
          || dateTimeFormat == null
          || fieldSeparator == null
          || quotationCharacter == null
          || decimalSeparator == null) {
        StringBuilder missing = new StringBuilder();
        // Reports by bit: after only headers(true), set$0 is 2, 2 & 1 is 0, so
        // numberOfDisplayedRows is listed, while 2 & 2 is nonzero, so headers is not.
        if ((set$0 & 1) == 0) {
          missing.append(" numberOfDisplayedRows");
        }
        if (importMode == null) {
          missing.append(" importMode");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" headers");
        }
        if (dateFormat == null) {
          missing.append(" dateFormat");
        }
        if (dateTimeFormat == null) {
          missing.append(" dateTimeFormat");
        }
        if (fieldSeparator == null) {
          missing.append(" fieldSeparator");
        }
        if (quotationCharacter == null) {
          missing.append(" quotationCharacter");
        }
        if (decimalSeparator == null) {
          missing.append(" decimalSeparator");
        }
        // Names appear in property order, each after a space, so missing both primitives gives
        // "Missing required properties: numberOfDisplayedRows headers".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // sheets and selectedSheet pass through unchecked and may be null in the result.
      return new AutoValue_DataImport_Settings(
          this.numberOfDisplayedRows,
          this.importMode,
          this.headers,
          this.sheets,
          this.selectedSheet,
          this.dateFormat,
          this.dateTimeFormat,
          this.fieldSeparator,
          this.quotationCharacter,
          this.decimalSeparator);
    }
  }

}
