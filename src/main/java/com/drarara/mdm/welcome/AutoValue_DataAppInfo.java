/*
 * Holds one data application entry, made of four non-null strings plus an availability flag, and
 * supplies the nested builder returned by DataAppInfo.builder(). Each string setter refuses null
 * at once, while the boolean setter records in a bit field that it was called, because a primitive
 * false cannot mark "unset". build() needs all five to have been set and otherwise throws with the
 * missing names, and only then does the private constructor run. Equality and hashing cover all
 * five values, so two entries that differ only in availability are distinct.
 */
package com.drarara.mdm.welcome;

final class AutoValue_DataAppInfo extends DataAppInfo {

  private final String applicationLabel;

  private final String applicationImageUrl;

  private final String dataLocName;

  private final String applicationName;

  private final boolean available;

  /**
   * Private, so every instance comes from Builder.build(), which guarantees no string field is
   * null; equals and hashCode rely on that and dereference each one without a check.
   */
  private AutoValue_DataAppInfo(
      String applicationLabel,
      String applicationImageUrl,
      String dataLocName,
      String applicationName,
      boolean available) {
    this.applicationLabel = applicationLabel;
    this.applicationImageUrl = applicationImageUrl;
    this.dataLocName = dataLocName;
    this.applicationName = applicationName;
    this.available = available;
  }

  @Override
  public String getApplicationLabel() {
    return applicationLabel;
  }

  @Override
  public String getApplicationImageUrl() {
    return applicationImageUrl;
  }

  @Override
  public String getDataLocName() {
    return dataLocName;
  }

  @Override
  public String getApplicationName() {
    return applicationName;
  }

  @Override
  public boolean isAvailable() {
    return available;
  }

  @Override
  public String toString() {
    return "DataAppInfo{"
        + "applicationLabel=" + applicationLabel + ", "
        + "applicationImageUrl=" + applicationImageUrl + ", "
        + "dataLocName=" + dataLocName + ", "
        + "applicationName=" + applicationName + ", "
        + "available=" + available
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's getters, so it matches any DataAppInfo subclass holding
    // equal values, not only this class.
    if (o instanceof DataAppInfo) {
      DataAppInfo that = (DataAppInfo) o;
      return (this.applicationLabel.equals(that.getApplicationLabel()))
          && (this.applicationImageUrl.equals(that.getApplicationImageUrl()))
          && (this.dataLocName.equals(that.getDataLocName()))
          && (this.applicationName.equals(that.getApplicationName()))
          && (this.available == that.isAvailable());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= applicationLabel.hashCode();
    h$ *= 1000003;
    h$ ^= applicationImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= dataLocName.hashCode();
    h$ *= 1000003;
    h$ ^= applicationName.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag
    // contributes what a boxed Boolean would.
    h$ ^= available ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends DataAppInfo.Builder {
    private String applicationLabel;
    private String applicationImageUrl;
    private String dataLocName;
    private String applicationName;
    private boolean available;
    /**
     * Bit 0 becomes 1 once available(...) is called; without it build() could not tell an explicit
     * false from a setter that was never called.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DataAppInfo.Builder applicationLabel(String applicationLabel) {
      if (applicationLabel == null) {
        throw new NullPointerException("Null applicationLabel");
      }
      this.applicationLabel = applicationLabel;
      return this;
    }
    @Override
    public DataAppInfo.Builder applicationImageUrl(String applicationImageUrl) {
      if (applicationImageUrl == null) {
        throw new NullPointerException("Null applicationImageUrl");
      }
      this.applicationImageUrl = applicationImageUrl;
      return this;
    }
    @Override
    public DataAppInfo.Builder dataLocName(String dataLocName) {
      if (dataLocName == null) {
        throw new NullPointerException("Null dataLocName");
      }
      this.dataLocName = dataLocName;
      return this;
    }
    @Override
    public DataAppInfo.Builder applicationName(String applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public DataAppInfo.Builder available(boolean available) {
      this.available = available;
      // Calling the setter again leaves the bit at 1 and overwrites the value, so the last call
      // wins.
      set$0 |= 1;
      return this;
    }
    @Override
    public DataAppInfo build() {
      // set$0 != 1 catches a missing available call. Example: with every string set but no
      // available call, set$0 is 0 and the message reads "Missing required properties: available";
      // with applicationName also unset it reads " applicationName available", since names are
      // appended in field order.
      if (set$0 != 1
          || this.applicationLabel == null
          || this.applicationImageUrl == null
          || this.dataLocName == null
          || this.applicationName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.applicationLabel == null) {
          missing.append(" applicationLabel");
        }
        if (this.applicationImageUrl == null) {
          missing.append(" applicationImageUrl");
        }
        if (this.dataLocName == null) {
          missing.append(" dataLocName");
        }
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" available");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataAppInfo(
          this.applicationLabel,
          this.applicationImageUrl,
          this.dataLocName,
          this.applicationName,
          this.available);
    }
  }

}
