/*
 * Configures a copy action with an optional condition string, an optional cap on item count, and
 * whether several items may be selected at once.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

public class CopyAction extends AbstractAuthoringAction
{
    protected String condition;
    /**
     * Null means no limit value is set, and the getter returns that null.
     */
    protected Integer itemsLimit;
    /**
     * Defaults to true, so multi-selection is on unless it is turned off.
     */
    protected boolean multipleSelectionAllowed = true;

    @Nullable
    public String getCondition()
    {
        return condition;
    }
    public void setCondition( String condition)
    {
        this.condition = condition;
    }

    @Nullable
    public Integer getItemsLimit()
    {
        return itemsLimit;
    }
    public void setItemsLimit( Integer itemsLimit)
    {
        this.itemsLimit = itemsLimit;
    }

    public boolean isMultipleSelectionAllowed()
    {
        return multipleSelectionAllowed;
    }
    public void setMultipleSelectionAllowed( boolean multipleSelectionAllowed)
    {
        this.multipleSelectionAllowed = multipleSelectionAllowed;
    }
}
