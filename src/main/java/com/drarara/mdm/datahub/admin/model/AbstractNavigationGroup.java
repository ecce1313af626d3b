/*
 * Polymorphic base for the folder and plain navigation groups, chosen by "_type", adding two
 * display flags and an ordering position to ModelElementBase.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = FolderNavigationGroup.class, name = "FolderNavigationGroup"),
  @JsonSubTypes.Type(value = NavigationGroup.class, name = "NavigationGroup")
  }
)

public abstract class AbstractNavigationGroup extends ModelElementBase {


    // Both visibility flags start true, so a group read from JSON without them keeps its divider
    // and label visible.
    protected boolean dividerVisible = true;

    protected boolean labelVisible = true;

    // Primitive int, so a missing value reads as 0 and never as null.
    protected int position = 0;

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


}
