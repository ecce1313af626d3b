/*
 * Immutable value implementation of RestAccessLogInfo, with its mutable Builder. The Builder
 * collects seven fields and rejects null for originIp, endpoint and responseCode as they are set.
 * It tracks the two primitive fields in a bitmask, since a long has no null to mark it unset.
 * autobuild() either constructs the immutable instance or throws IllegalStateException naming
 * every missing field. equals, hashCode and toString cover all seven fields, including the
 * package-private startTime.
 */
package com.drarara.mdm.api.rest.accesslog;

import javax.annotation.Nullable;

final class AutoValue_RestAccessLogInfo extends RestAccessLogInfo {

  /**
   * userName and keyPrefix are the only nullable fields, and equals and hashCode handle their null
   * case explicitly.
   */
  @Nullable private final String userName;

  @Nullable private final String keyPrefix;

  private final String originIp;

  private final long executionDurationInMillis;

  private final long startTime;

  private final String endpoint;

  private final String responseCode;

  /**
   * Private, so instances come only from Builder.autobuild(), which has already checked the
   * required fields.
   */
  private AutoValue_RestAccessLogInfo(
      @Nullable String userName,
      @Nullable String keyPrefix,
      String originIp,
      long executionDurationInMillis,
      long startTime,
      String endpoint,
      String responseCode) {
    this.userName = userName;
    this.keyPrefix = keyPrefix;
    this.originIp = originIp;
    this.executionDurationInMillis = executionDurationInMillis;
    this.startTime = startTime;
    this.endpoint = endpoint;
    this.responseCode = responseCode;
  }

  @Nullable
  @Override
  public String getUserName() {
    return userName;
  }

  @Nullable
  @Override
  public String getKeyPrefix() {
    return keyPrefix;
  }

  @Override
  public String getOriginIp() {
    return originIp;
  }

  @Override
  public long getExecutionDurationInMillis() {
    return executionDurationInMillis;
  }

  /**
   * Package-private, as declared in RestAccessLogInfo, whose getDateTime reads it.
   */
  @Override
   long getStartTime() {
    return startTime;
  }

  @Override
  public String getEndpoint() {
    return endpoint;
  }

  @Override
  public String getResponseCode() {
    return responseCode;
  }

  @Override
  public String toString() {
    return "RestAccessLogInfo{"
        + "userName=" + userName + ", "
        + "keyPrefix=" + keyPrefix + ", "
        + "originIp=" + originIp + ", "
        + "executionDurationInMillis=" + executionDurationInMillis + ", "
        + "startTime=" + startTime + ", "
        + "endpoint=" + endpoint + ", "
        + "responseCode=" + responseCode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RestAccessLogInfo, not only this class, and compares through its getters.
    if (o instanceof RestAccessLogInfo) {
      RestAccessLogInfo that = (RestAccessLogInfo) o;
      // Nullable fields are compared null-safely; the others are non-null by construction and use
      // equals directly.
      return (this.userName == null ? that.getUserName() == null : this.userName.equals(that.getUserName()))
          && (this.keyPrefix == null ? that.getKeyPrefix() == null : this.keyPrefix.equals(that.getKeyPrefix()))
          && this.originIp.equals(that.getOriginIp())
          && this.executionDurationInMillis == that.getExecutionDurationInMillis()
          && this.startTime == that.getStartTime()
          && this.endpoint.equals(that.getEndpoint())
          && this.responseCode.equals(that.getResponseCode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-and-xor scheme: the hash is multiplied by 1000003 before each field is folded in,
    // so field order matters. For example, with userName null, h is 1 * 1000003 ^ 0 = 1000003
    // after the first field.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= userName == null ? 0 : userName.hashCode();
    h$ *= 1000003;
    h$ ^= keyPrefix == null ? 0 : keyPrefix.hashCode();
    h$ *= 1000003;
    h$ ^= originIp.hashCode();
    h$ *= 1000003;
    // A long is folded to an int by xoring its high and low 32 bits. For executionDurationInMillis
    // = 250 the high half is 0, so the fold gives 250.
    h$ ^= (int) ((executionDurationInMillis >>> 32) ^ executionDurationInMillis);
    h$ *= 1000003;
    h$ ^= (int) ((startTime >>> 32) ^ startTime);
    h$ *= 1000003;
    h$ ^= endpoint.hashCode();
    h$ *= 1000003;
    h$ ^= responseCode.hashCode();
    return h$;
  }

  static final class Builder extends RestAccessLogInfo.Builder {
    private String userName;
    private String keyPrefix;
    private String originIp;
    private long executionDurationInMillis;
    private long startTime;
    private String endpoint;
    private String responseCode;
    /**
     * Bit 0 marks executionDurationInMillis as set and bit 1 marks startTime.
     * RestAccessLogInfo.builder() sets bit 1, and build() sets bit 0.
     */
    private byte setBits;
    Builder() {
    }
    @Override
    public RestAccessLogInfo.Builder userName(String userName) {
      this.userName = userName;
      return this;
    }
    @Override
    public RestAccessLogInfo.Builder keyPrefix(String keyPrefix) {
      this.keyPrefix = keyPrefix;
      return this;
    }
    @Override
    public RestAccessLogInfo.Builder originIp(String originIp) {
      // Required fields reject null at the setter, so the failure points at the caller instead of
      // at build time.
      if (originIp == null) {
        throw new NullPointerException("Null originIp");
      }
      this.originIp = originIp;
      return this;
    }
    @Override
     RestAccessLogInfo.Builder executionDurationInMillis(long executionDurationInMillis) {
      this.executionDurationInMillis = executionDurationInMillis;
      setBits |= 1 << 0;
      return this;
    }
    @Override
     RestAccessLogInfo.Builder startTime(long startTime) {
      this.startTime = startTime;
      setBits |= 1 << 1;
      return this;
    }
    @Override
     long getStartTime() {
      // RestAccessLogInfo.Builder.build() reads this to compute the duration, so a builder without
      // startTime fails here with IllegalStateException.
      if ((setBits & (1 << 1)) == 0) {
        throw new IllegalStateException("Property \"startTime\" has not been set");
      }
      return startTime;
    }
    @Override
    public RestAccessLogInfo.Builder endpoint(String endpoint) {
      if (endpoint == null) {
        throw new NullPointerException("Null endpoint");
      }
      this.endpoint = endpoint;
      return this;
    }
    @Override
    public RestAccessLogInfo.Builder responseCode(String responseCode) {
      if (responseCode == null) {
        throw new NullPointerException("Null responseCode");
      }
      this.responseCode = responseCode;
      return this;
    }
    @Override
     RestAccessLogInfo autobuild() {
      // setBits must equal 0b11, meaning both primitives are set. A builder that has only
      // startTime holds 0b10 and reports executionDurationInMillis as missing.
      if (setBits != 0b11
          || originIp == null
          || endpoint == null
          || responseCode == null) {
        // Gathers every missing field before throwing, for example "Missing required properties:
        // originIp endpoint".
        StringBuilder missing = new StringBuilder();
        if (originIp == null) {
          missing.append(" originIp");
        }
        if ((setBits & (1 << 0)) == 0) {
          missing.append(" executionDurationInMillis");
        }
        if ((setBits & (1 << 1)) == 0) {
          missing.append(" startTime");
        }
        if (endpoint == null) {
          missing.append(" endpoint");
        }
        if (responseCode == null) {
          missing.append(" responseCode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RestAccessLogInfo(
          userName,
          keyPrefix,
          originIp,
          executionDurationInMillis,
          startTime,
          endpoint,
          responseCode);
    }
  }

}
