/*
 * Value type for one REST access-log entry. builder() prefills startTime with the current time and
 * responseCode with "-1". build() derives executionDurationInMillis from startTime before
 * validating. getDateTime renders startTime with Date.toString in the JVM's default time zone.
 */
package com.drarara.mdm.api.rest.accesslog;

import com.google.auto.value.AutoValue;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class RestAccessLogInfo {
  @Nullable
  public abstract String getUserName();
  @Nullable
  public abstract String getKeyPrefix();
  public abstract String getOriginIp();
  public abstract long getExecutionDurationInMillis();
         abstract long getStartTime();
  public String getDateTime() { return new Date(getStartTime()).toString(); }
  public abstract String getEndpoint();
  public abstract String getResponseCode();

  public static Builder builder() {
    return new AutoValue_RestAccessLogInfo.Builder()
        .startTime(System.currentTimeMillis())
        .responseCode("-1");
  }

  @AutoValue.Builder
  public static abstract class Builder {
    abstract RestAccessLogInfo autobuild();
    public RestAccessLogInfo build() {
      // A builder started at 1000 ms and built at 1250 ms records 250. Each call to build()
      // overwrites the duration with the newer value.
      return executionDurationInMillis(System.currentTimeMillis() - getStartTime()).autobuild();
    }
    abstract Builder executionDurationInMillis(long executionDurationInMillis);

    public abstract Builder userName(String value);
    public abstract Builder keyPrefix(String value);
    public abstract Builder originIp(String value);
    public abstract Builder endpoint(String value);
    public abstract Builder responseCode(String value);

    abstract long getStartTime();
    abstract Builder startTime(long value);
  }
}
