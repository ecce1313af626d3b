/*
 * Polymorphic base for the three duplicate-management actions, chosen by "_type". On top of
 * AbstractEntityAction it adds an optional condition, an optional item limit, an edit switch and a
 * required link to a DupsManager.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = MergeOrSplit.class, name = "MergeOrSplit"),
  @JsonSubTypes.Type(value = ReviewAndConfirm.class, name = "ReviewAndConfirm"),
  @JsonSubTypes.Type(value = ReviewSuggestions.class, name = "ReviewSuggestions")
  }
)

public abstract class AbstractManageDupsAction extends AbstractEntityAction {


    protected String condition;

    // Starts as true, and Jackson keeps field initializers for absent properties, so JSON that
    // omits this yields an editable action.
    protected boolean enableEdit = true;

    // Boxed, so a missing limit stays null and is distinct from a limit of zero.
    protected Integer itemsLimit;

    protected DupsManager dupsManager;

    @Nullable
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    @Nullable
    public Integer getItemsLimit() {
        return itemsLimit;
    }

    public void setItemsLimit(Integer itemsLimit) {
        this.itemsLimit = itemsLimit;
    }

    // Written as the manager's object id, not an embedded object; @NotNull makes the link
    // mandatory when bean validation runs.
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public DupsManager getDupsManager() {
        return dupsManager;
    }

    public void setDupsManager(@Nonnull DupsManager dupsManager) {
        this.dupsManager = dupsManager;
    }


}
