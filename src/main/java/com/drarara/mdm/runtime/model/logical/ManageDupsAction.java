/*
 * Entity action that manages duplicates through a DupsManager, with an optional condition and item
 * limit, plus edit and wait-dialog flags.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

public interface ManageDupsAction extends AbstractEntityAction {

    DupsManager getDupsManager();

    boolean isEnableEdit();

    @Nullable
    String getCondition();

    @Nullable
    Integer getItemsLimit();

    boolean isWaitDialogEnabled();
}
