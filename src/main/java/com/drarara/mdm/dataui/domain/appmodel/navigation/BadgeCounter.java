package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/**
 * Defines a badge that displays the result of a counter action (such as a select or a source web
 * service call) on a {@link com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationItem} or a
 * {@link com.drarara.mdm.dataui.domain.appmodel.navigation.FolderItem}.
 */
@AutoValue
public abstract class BadgeCounter {
  /**
   * Creates a new BadgeCounter.
   *
   * @param backgroundColor: The badge background 's color.
   */
  public static BadgeCounter create(@Nullable String backgroundColor) {
    // Null is accepted here despite the package-wide non-null default, because the parameter is
    // marked @Nullable.
    return new AutoValue_BadgeCounter(backgroundColor);
  }

  /** Returns the badge background 's color. */
  @Nullable
  public abstract String getBackgroundColor();
}
