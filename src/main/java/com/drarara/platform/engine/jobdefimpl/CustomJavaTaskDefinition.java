/*
 * Atomic task definition that adds one string key, stored by setRunnableKey and read by
 * getRunnableKey; the setter returns this for chaining, and the protected constructor is called
 * from same-package code such as DBLoopTaskDefinitionImpl.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.ICustomJavaTaskDefinition;

import java.util.UUID;

public class CustomJavaTaskDefinition extends AbstractAtomicTaskDefinition<CustomJavaTaskDefinition> implements ICustomJavaTaskDefinition {
    private String mRunnableKey;

    protected CustomJavaTaskDefinition(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    public CustomJavaTaskDefinition setRunnableKey(String pKey) {
        this.mRunnableKey = pKey;
        return this;

    }

    @Override
    public String getRunnableKey() {
        return this.mRunnableKey;
    }

}
