/*
 * Holds an immutable pair made of a cache table base name and an integer validity, built through a
 * nested Builder. The Builder rejects a null base name when it is set, and build() fails unless
 * both values were given. No range is enforced on the validity, so zero or a negative value is
 * accepted.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_CacheConfiguration extends CacheConfiguration {

  private final String cacheTableBaseName;

  private final int cacheValidity;

  /**
   * build() is the only caller, and it has already verified that cacheTableBaseName is non-null.
   */
  private AutoValue_CacheConfiguration(
      String cacheTableBaseName,
      int cacheValidity) {
    this.cacheTableBaseName = cacheTableBaseName;
    this.cacheValidity = cacheValidity;
  }

  @Override
  public String getCacheTableBaseName() {
    return cacheTableBaseName;
  }

  @Override
  public int getCacheValidity() {
    return cacheValidity;
  }

  @Override
  public String toString() {
    return "CacheConfiguration{"
        + "cacheTableBaseName=" + cacheTableBaseName + ", "
        + "cacheValidity=" + cacheValidity
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CacheConfiguration) {
      CacheConfiguration that = (CacheConfiguration) o;
      return this.cacheTableBaseName.equals(that.getCacheTableBaseName())
          && this.cacheValidity == that.getCacheValidity();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.cacheTableBaseName.hashCode();
    h$ *= 1000003;
    // The int is XORed in directly, so a validity of 0 leaves the running value unchanged after
    // the multiply.
    h$ ^= this.cacheValidity;
    return h$;
  }

  static final class Builder extends CacheConfiguration.Builder {

    private String cacheTableBaseName;

    private int cacheValidity;

    // Bit flags recording which primitive properties have been set.
    private byte set$0;

    @Override
    public CacheConfiguration.Builder cacheTableBaseName(String cacheTableBaseName) {
      if (cacheTableBaseName == null) {
        throw new NullPointerException("Null cacheTableBaseName");
      }
      this.cacheTableBaseName = cacheTableBaseName;
      return this;
    }

    @Override
    public CacheConfiguration.Builder cacheValidity(int cacheValidity) {
      this.cacheValidity = cacheValidity;
      // Bit 1 records that cacheValidity was set, so an explicit 0 is accepted, while leaving it
      // unset fails in build().
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public CacheConfiguration build() {
      // If neither value was set, set$0 is 0 and the message reads "Missing required properties:
      // cacheTableBaseName cacheValidity".
      if (set$0 != 1
          || this.cacheTableBaseName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.cacheTableBaseName == null) {
          missing.append(" cacheTableBaseName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" cacheValidity");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CacheConfiguration(
          this.cacheTableBaseName,
          this.cacheValidity);
    }
  }

}
