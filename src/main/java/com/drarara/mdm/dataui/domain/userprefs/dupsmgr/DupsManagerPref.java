/*
 * Immutable preference for how a duplicates manager is shown, either as a graph or as a table;
 * instances come from builder(), which requires the display mode.
 */
package com.drarara.mdm.dataui.domain.userprefs.dupsmgr;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DupsManagerPref {

  public enum DisplayMode {
    GRAPH,
    TABLE;
  }

  @AutoValue.Builder
  public static abstract class Builder {
    public abstract Builder displayMode(DisplayMode displayMode);

    public abstract DupsManagerPref build();
  }

  public abstract DisplayMode getDisplayMode();

  public static Builder builder() {
    return new AutoValue_DupsManagerPref.Builder();
  }

}
