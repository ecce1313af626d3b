/*
 * Records a validation of an entity against one unique key. The constraint name and the
 * integration-job configuration are read from that key on each call, and the constraint type is
 * always "UNIQUE". The constructor is package-private, so only code in this package creates
 * instances.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;

/**
 * Enregistrement de la validation unique key
 */
public class UniqueKeyValidationImpl extends AbstractDataValidation implements IUniqueKeyValidation {

    private IUniqueKey mUniqueKey;

    /**
     *  Constructeur
     *
     * @param pEntityUnderValidation
     * @param uniqueKey
     */
    UniqueKeyValidationImpl(IEntity pEntityUnderValidation , IUniqueKey uniqueKey) {
        super(pEntityUnderValidation);
        this.mUniqueKey = uniqueKey;
    }
    @Override
    public String getConstraintName() {
        // Reads the key on every call, so a null key passed to the constructor fails here with a
        // NullPointerException rather than at construction.
        return this.mUniqueKey.getName();
    }

    @Override
    public String getConstraintType() {
        return "UNIQUE";
    }

    @Override
    public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig() {
        return this.mUniqueKey.getValidationIntegrationJobConfig();
    }

    @Override
    public IUniqueKey getUniqueKey() {
        return this.mUniqueKey;
    }

}
