/*
 * Configures a create action: whether other publishers may be used, whether several records may be
 * created, the kind of authoring record produced, and an optional default publisher.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CreateAction extends AbstractAuthoringAction
{
    /**
     * Defaults are other publishers allowed, single creation and GOLDEN record type, and they hold
     * until a caller or the JSON overrides them.
     */
    protected boolean allowOtherPublishers = true;
    protected boolean createMultiple = false;
    protected AuthoringRecordType createdRecordType = AuthoringRecordType.GOLDEN;
    protected Publisher defaultPublisher;

    public boolean isAllowOtherPublishers()
    {
        return allowOtherPublishers;
    }
    public void setAllowOtherPublishers( boolean allowOtherPublishers)
    {
        this.allowOtherPublishers = allowOtherPublishers;
    }

    public boolean isCreateMultiple()
    {
        return createMultiple;
    }
    public void setCreateMultiple( boolean createMultiple)
    {
        this.createMultiple = createMultiple;
    }

    @NotNull
    public AuthoringRecordType getCreatedRecordType()
    {
        return createdRecordType;
    }
    public void setCreatedRecordType( @Nonnull AuthoringRecordType createdRecordType)
    {
        this.createdRecordType = createdRecordType;
    }

    /**
     * Jackson serializes only the publisher's object id here, not a nested object. Null is allowed
     * and means no default publisher is set.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public Publisher getDefaultPublisher()
    {
        return defaultPublisher;
    }
    public void setDefaultPublisher( Publisher defaultPublisher)
    {
        this.defaultPublisher = defaultPublisher;
    }
}
