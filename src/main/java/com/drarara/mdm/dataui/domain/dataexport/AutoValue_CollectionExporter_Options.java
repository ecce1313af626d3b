/*
 * Immutable value holding five export text settings: creator, title, date format, date-time format
 * and decimal separator. Instances are made through the nested builder. Its setters reject null
 * immediately, and build reports every property that is still unset. Equality and hashing cover
 * all five strings, and equals accepts any Options instance by comparing through its accessors.
 */
package com.drarara.mdm.dataui.domain.dataexport;

final class AutoValue_CollectionExporter_Options extends CollectionExporter.Options {

  private final String creator;

  private final String title;

  private final String dateFormat;

  private final String dateTimeFormat;

  private final String decimalSeparator;

  /**
   * Only Builder.build calls this constructor, and build has already checked that no argument is
   * null. equals, hashCode and toString depend on that, because they use the fields without null
   * checks.
   */
  private AutoValue_CollectionExporter_Options(
      String creator,
      String title,
      String dateFormat,
      String dateTimeFormat,
      String decimalSeparator) {
    this.creator = creator;
    this.title = title;
    this.dateFormat = dateFormat;
    this.dateTimeFormat = dateTimeFormat;
    this.decimalSeparator = decimalSeparator;
  }

  @Override
  public String creator() {
    return creator;
  }

  @Override
  public String title() {
    return title;
  }

  @Override
  public String dateFormat() {
    return dateFormat;
  }

  @Override
  public String dateTimeFormat() {
    return dateTimeFormat;
  }

  @Override
  public String decimalSeparator() {
    return decimalSeparator;
  }

  @Override
  public String toString() {
    return "Options{"
        + "creator=" + creator + ", "
        + "title=" + title + ", "
        + "dateFormat=" + dateFormat + ", "
        + "dateTimeFormat=" + dateTimeFormat + ", "
        + "decimalSeparator=" + decimalSeparator
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CollectionExporter.Options) {
      CollectionExporter.Options that = (CollectionExporter.Options) o;
      // Compares through the other object's accessors, so any Options whose five strings are equal
      // counts as equal, whatever its concrete class.
      return (this.creator.equals(that.creator()))
           && (this.title.equals(that.title()))
           && (this.dateFormat.equals(that.dateFormat()))
           && (this.dateTimeFormat.equals(that.dateTimeFormat()))
           && (this.decimalSeparator.equals(that.decimalSeparator()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1, then for each field in declaration order it multiplies by 1000003 and
    // XORs in that field's hash, wrapping on int overflow. After the first field the value is
    // 1000003 ^ creator.hashCode(). Because field order matters, swapping two values usually
    // changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= creator.hashCode();
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= dateFormat.hashCode();
    h$ *= 1000003;
    h$ ^= dateTimeFormat.hashCode();
    h$ *= 1000003;
    h$ ^= decimalSeparator.hashCode();
    return h$;
  }

  /**
   * Mutable and reusable: each build call creates a new Options from the fields as they are at
   * that moment.
   */
  static final class Builder extends CollectionExporter.Options.Builder {
    private String creator;
    private String title;
    private String dateFormat;
    private String dateTimeFormat;
    private String decimalSeparator;
    @Override
    public CollectionExporter.Options.Builder creator(String creator) {
      // Failing here means a null value never reaches build. The exception is thrown at the setter
      // call, where the caller can see it.
      if (creator == null) {
        throw new NullPointerException("Null creator");
      }
      this.creator = creator;
      return this;
    }
    @Override
    public CollectionExporter.Options.Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    public CollectionExporter.Options.Builder dateFormat(String dateFormat) {
      if (dateFormat == null) {
        throw new NullPointerException("Null dateFormat");
      }
      this.dateFormat = dateFormat;
      return this;
    }
    @Override
    public CollectionExporter.Options.Builder dateTimeFormat(String dateTimeFormat) {
      if (dateTimeFormat == null) {
        throw new NullPointerException("Null dateTimeFormat");
      }
      this.dateTimeFormat = dateTimeFormat;
      return this;
    }
    @Override
    public CollectionExporter.Options.Builder decimalSeparator(String decimalSeparator) {
      if (decimalSeparator == null) {
        throw new NullPointerException("Null decimalSeparator");
      }
      this.decimalSeparator = decimalSeparator;
      return this;
    }
    @Override
    public CollectionExporter.Options build() {
      // All five fields are checked before anything is built. Each missing name is added with a
      // leading space. For example, if only creator and title were set, the message is "Missing
      // required properties: dateFormat dateTimeFormat decimalSeparator".
      if (this.creator == null
          || this.title == null
          || this.dateFormat == null
          || this.dateTimeFormat == null
          || this.decimalSeparator == null) {
        StringBuilder missing = new StringBuilder();
        if (this.creator == null) {
          missing.append(" creator");
        }
        if (this.title == null) {
          missing.append(" title");
        }
        if (this.dateFormat == null) {
          missing.append(" dateFormat");
        }
        if (this.dateTimeFormat == null) {
          missing.append(" dateTimeFormat");
        }
        if (this.decimalSeparator == null) {
          missing.append(" decimalSeparator");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CollectionExporter_Options(
          this.creator,
          this.title,
          this.dateFormat,
          this.dateTimeFormat,
          this.decimalSeparator);
    }
  }

}
