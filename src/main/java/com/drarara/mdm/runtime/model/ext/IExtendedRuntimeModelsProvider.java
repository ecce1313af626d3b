/*
 * Extends the runtime models provider with access to the SemQL attribute provider registry and the
 * physical model.
 */
package com.drarara.mdm.runtime.model.ext;

import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;

public interface IExtendedRuntimeModelsProvider extends IRuntimeModelsProvider {
    public SemQLAttributeProviderRegistry getSemQLModel();

    public IPhysicalModel getPhysicalModel();
}
