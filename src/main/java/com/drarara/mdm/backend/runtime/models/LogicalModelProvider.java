/*
 * Declares two overloads that return a logical model, one keyed by a model edition ID and one by a
 * data edition ID.
 */
package com.drarara.mdm.backend.runtime.models;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;

public interface LogicalModelProvider {

  public IModel getLogicalModel(final ModelEditionID modelEditionID);

  public IModel getLogicalModel(final DataEditionID dataEditionID);

}
