/*
 * Models the primary-key attribute of an entity. On top of the column attribute it extends, it
 * holds the physical column name, the declaring entity, a logical type, a searchable flag and
 * descriptors used to generate identifiers. The constructor passes column sizing and physical type
 * to the inherited setters and rejects a null entity, column name or id descriptor. A second
 * descriptor, for fuzzy-matched source records, may be null and can only be read when the
 * declaring entity reports that it is fuzzy matched.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;

import javax.annotation.Nullable;

public class PKAttributeImpl extends ColumnAttributeImpl implements IPKAttribute {

    private final String physicalColName;
    private final IEntity declaringEntity;
    private final LogicalDataType logicalDataType;
    private boolean searchable;
    private final IdGenerationDescriptor idGenerationDescriptor;
    private final IdGenerationDescriptor fuzzyMatchedSourceIdGenerationDescriptor;

    public PKAttributeImpl(IEntity declaringEntity, String pkAttrName, String physicalColName,
            IdGenerationDescriptor idGenerationDescriptor,
            PhysicalDataType pPhysicalType,
            Integer pLength, Integer pPrecision, Integer pScale,
            LogicalDataType logicalDataType,
            @Nullable IdGenerationDescriptor fuzzyMatchedSourceIdGenerationDescriptor) {
        super(pkAttrName);
        // checkNotNull throws NullPointerException here and on the two lines after, so a key
        // attribute always has an id descriptor, a column name and an entity.
        this.idGenerationDescriptor = Preconditions.checkNotNull(idGenerationDescriptor);
        this.fuzzyMatchedSourceIdGenerationDescriptor = fuzzyMatchedSourceIdGenerationDescriptor;
        this.physicalColName = Preconditions.checkNotNull(physicalColName);
        this.declaringEntity = Preconditions.checkNotNull(declaringEntity);
        this.setLength(pLength);
        this.setPrecision(pPrecision);
        this.setScale(pScale);
        this.setPhysicalDataType(pPhysicalType);
        this.logicalDataType = logicalDataType;
    }

    @Override
    public IEntity getDeclaringEntity() {
        return declaringEntity;
    }

    @Override
    public String getPhysicalName() {
        return physicalColName;
    }

    @Override
    public String toString() {
        return IPKAttribute.class.getSimpleName() + " " + this.getName();
    }

    @Override
    public String getUniqueName() {
        // Qualifies the attribute name with the declaring entity's unique name. With an entity
        // named Customer and an attribute CustomerID this yields Customer.CustomerID, which
        // getPrefixedUniqueName turns into Attribute.Customer.CustomerID.
        return this.getDeclaringEntity().getUniqueName() + "." + this.getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return "Attribute" + "." + this.getUniqueName();
    }

    @Override
    public LogicalDataType getLogicalType() {
        return this.logicalDataType;
    }

    @Override
    public boolean isSearchable() {
        return this.searchable;
    }

    /**
     * @param pSearchable the searchable to set
     */
    public void setSearchable(boolean pSearchable) {
        this.searchable = pSearchable;
    }

    @Override
    public IdGenerationDescriptor getIdGenerationDescriptor() {
        return this.idGenerationDescriptor;
    }

    @Override
    public IdGenerationDescriptor getFuzzyMatchedSourceIdGenerationDescriptor() {
        // The entity check runs first, so on an entity that is not fuzzy matched this throws
        // IllegalStateException even when a descriptor was supplied. Only on a fuzzy-matched
        // entity does a null descriptor reach the NullPointerException on the next line.
        Preconditions.checkState(this.getDeclaringEntity().isFuzzyMatched(), "fuzzyMatched required");
        Preconditions.checkNotNull(this.fuzzyMatchedSourceIdGenerationDescriptor, "fuzzyMatchedSourceIdGenerationDescriptor should not be null on on FuzzyMatched entity");
        return this.fuzzyMatchedSourceIdGenerationDescriptor;
    }
    
}
