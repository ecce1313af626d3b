/*
 * Adapts a plugin validator into a data validation on an entity. It takes its constraint name and
 * integration job configuration from the wrapped validator and always reports the constraint type
 * PLUG-IN.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;

public class PluginValidationImpl extends AbstractDataValidation implements IPluginValidation {

    private IPluginValidator mPluginValidator;

    /**
     * Package-private, so instances can only be created from within this package; the entity under
     * validation is handed to AbstractDataValidation.
     */
    PluginValidationImpl(final IEntity pEntityUnderValidation, final IPluginValidator pPluginValidator) {
        super(pEntityUnderValidation);
        mPluginValidator = pPluginValidator;
    }

    @Override
    public String getConstraintName() {
        return mPluginValidator.getName();
    }

    @Override
    public String getConstraintType() {
        return "PLUG-IN";
    }

    @Override
    public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig() {
        return mPluginValidator.getValidationIntegrationJobConfig();
    }

    @Override
    public IPluginValidator getPluginValidator() {
        return this.mPluginValidator;
    }
}
