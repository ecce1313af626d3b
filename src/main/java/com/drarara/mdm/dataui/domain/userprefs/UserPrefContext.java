/*
 * An immutable value naming whose preferences are meant; AutoValue generates the equality over all
 * three parts, and build() fails when any part is left unset.
 */
package com.drarara.mdm.dataui.domain.userprefs;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Whose preferences: a user in one application of one data location.
 */
@AutoValue
public abstract class UserPrefContext {

  public abstract DataLocationName dlocName();
  public abstract ApplicationName appName();
  public abstract String userName();

  public static Builder builder() {
    return new AutoValue_UserPrefContext.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder dlocName(DataLocationName dlocName);
    public abstract Builder appName(ApplicationName appName);
    public abstract Builder userName(String userName);
    public abstract UserPrefContext build();
  }
}
