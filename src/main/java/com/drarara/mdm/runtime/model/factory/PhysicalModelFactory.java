package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;

/**
 * Creates the physical model (the tables of each entity) of a logical model.
 */
public interface PhysicalModelFactory {

    IPhysicalModel createPhysicalModel(IModel logicalModel);
}
