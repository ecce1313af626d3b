/*
 * Immutable AutoValue description of one duplicates manager table column: header label with
 * optional color and alignment, default width, visibility and sortability flags, and a nested
 * ComponentConfigs that holds the component for each record kind. withComponentConfigs copies the
 * column through toBuilder and replaces only the configs. The nested builder also accepts
 * suppliers and evaluates them at once, inside the setter.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import javax.annotation.Nullable;
import java.util.function.Supplier;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

/**
 * A column of a duplicates manager table, with the component showing its value for master, golden
 * and suggested records.
 */
@AutoValue
public abstract class DupsTableColumn {

  public abstract String getName();
  public abstract MessageKey getHeaderLabelKey();
  @Nullable
  public abstract String getHeaderLabelColor();
  @Nullable
  public abstract String getColumnAlign();
  public abstract int getDefaultWidth();
  public abstract boolean isVisibleByDefault();
  public abstract boolean isBuiltInColumn();
  public abstract boolean isSortable();
  /**
   * The ComponentConfigs itself must be set before build, although each of its three entries may
   * be null.
   */
  public abstract ComponentConfigs getComponentConfigs();

  public abstract Builder toBuilder();

  /**
   * Returns a new column with every other property copied; this instance is left unchanged.
   */
  public DupsTableColumn withComponentConfigs(ComponentConfigs componentConfigs) {
    return toBuilder().componentConfigs(componentConfigs).build();
  }

  public static Builder builder() {
    return new AutoValue_DupsTableColumn.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder name(String name);
    public abstract Builder headerLabelKey(MessageKey headerLabelKey);
    public abstract Builder headerLabelColor(@Nullable String headerLabelColor);
    public abstract Builder columnAlign(@Nullable String columnAlign);
    public abstract Builder defaultWidth(int defaultWidth);
    public abstract Builder visibleByDefault(boolean visibleByDefault);
    public abstract Builder builtInColumn(boolean builtInColumn);
    public abstract Builder sortable(boolean sortable);
    public abstract Builder componentConfigs(ComponentConfigs componentConfigs);
    public abstract DupsTableColumn build();
  }

  /**
   * The component of each kind of record; null where the column shows nothing for it.
   */
  @AutoValue
  public abstract static class ComponentConfigs {

    @Nullable
    public abstract ComponentConfig master();
    @Nullable
    public abstract ComponentConfig golden();
    @Nullable
    public abstract ComponentConfig suggestion();

    /**
     * Lets callers copy a configs value and replace the component of a single record kind.
     */
    public abstract Builder toBuilder();

    public static Builder builder() {
      return new AutoValue_DupsTableColumn_ComponentConfigs.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder master(@Nullable ComponentConfig master);
      public abstract Builder golden(@Nullable ComponentConfig golden);
      public abstract Builder suggestion(@Nullable ComponentConfig suggestion);
      /**
       * The supplier is called exactly once, right away, and its result becomes the master config;
       * a null result is accepted because that property is nullable.
       */
      public Builder master(Supplier<ComponentConfig> master) {
        return master(master.get());
      }
      /**
       * Same immediate evaluation for the suggestion config; golden has no supplier overload and
       * can only be set directly.
       */
      public Builder suggestion(Supplier<ComponentConfig> suggestion) {
        return suggestion(suggestion.get());
      }
      public abstract ComponentConfigs build();
    }
  }
}
