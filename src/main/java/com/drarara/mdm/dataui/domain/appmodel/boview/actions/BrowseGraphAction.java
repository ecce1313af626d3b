/*
 * Describes an action that opens a graph at a named node with a given view type, adding these
 * three properties to the common BrowsingAction ones. Instances are made through the builder and
 * copied through toBuilder.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeName;

@AutoValue
public abstract class BrowseGraphAction implements BrowsingAction {

  /**
   * Presets recordCondition to TRUE and enables the action only for a single selection; later
   * setter calls on the returned builder override these presets.
   */
  public static Builder builder() {
    return new AutoValue_BrowseGraphAction.Builder()
        .recordCondition(FilterCondition.TRUE)
        .enabledWithMultiSelection(false)
        .enabledWithSingleSelection(true)
        .enabledWithoutSelection(false);
  }

  public abstract String getGraphName();

  public abstract GraphNodeName getGraphNodeName();

  public abstract DataAccessViewType getViewType();

  @AutoValue.Builder
  public abstract static class Builder
      extends BrowsingActionBuilder<Builder, BrowseGraphAction> {
    public abstract Builder graphName(String graphName);

    public abstract Builder graphNodeName(GraphNodeName graphNodeName);

    public abstract Builder viewType(DataAccessViewType viewType);

  }

  /**
   * Returns a fixed icon path; builder() does not set it, so callers pass it to iconUrl
   * themselves.
   */
  public static String defaultIconUrl() {
    return "images://mdi/source-branch.svg";
  }

  @Override
  public BrowseGraphAction withRecordCondition(FilterCondition condition) {
    // Returns a new instance that differs only in recordCondition; this instance is unchanged.
    return toBuilder().recordCondition(condition).build();
  }

  abstract Builder toBuilder();
}
