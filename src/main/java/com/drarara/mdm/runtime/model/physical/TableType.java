package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.EnumSet;

/**
 * Enumeration of possible table types.
 */
public enum TableType {
    /**
     * The constant name is used as the prefix in table and primary key names, so renaming a
     * constant changes every generated name of that type. Each constant lists the entity types
     * that get a table of this type.
     */
    SD(EntityType.MULTI_PUBS), SE(EntityType.MULTI_PUBS), SA(EntityType.ALL), SF(EntityType.MULTI_PUBS), AE(
	    EntityType.BASIC), UM(EntityType.FUZZY_MATCHED), MI(EntityType.MULTI_PUBS), DU(
		    EntityType.FUZZY_MATCHED), XG(
			    EntityType.FUZZY_MATCHED), GI(EntityType.MULTI_PUBS), GA(EntityType.MULTI_PUBS), GF(
				    EntityType.MULTI_PUBS), GP(
					    EntityType.MULTI_PUBS), MD(EntityType.MULTI_PUBS), GD(EntityType.ALL), GE(
						    EntityType.MULTI_PUBS), GX(
							    EntityType.ALL), MX(EntityType.MULTI_PUBS), GH(EntityType.ALL), MH(
									    EntityType.MULTI_PUBS);

    private final EnumSet<EntityType> supportedEntityTypes;

    /**
     * EnumSet.of needs at least one element, which is why the first entity type is a separate
     * parameter from the varargs.
     */
    private TableType(EntityType pSupportedEntityType, EntityType... pMoreSupportedEntityTypes) {
	this(EnumSet.of(pSupportedEntityType, pMoreSupportedEntityTypes));
    }

    private TableType(EnumSet<EntityType> pSupportedEntityTypes) {
	this.supportedEntityTypes = pSupportedEntityTypes;
    }

    /**
     * Returns the name of the table for the specified entity.
     * 
     * @param pEntity
     *            the entity.
     * 
     * @return the name of the table for the specified entity.
     */
    public String tableName(IEntity pEntity) {
	// For example, SD with physical name CUSTOMER gives SD_CUSTOMER.
	return name() + "_" + pEntity.getPhysicalName();
    }

    /**
     * Returns the name of the primary key of the table for the specified
     * entity.
     * 
     * @param pEntity
     *            the entity.
     * 
     * @return the name of the primary key of the table for the specified
     *         entity.
     */
    public String pkName(IEntity pEntity) {
	// For example, SD with physical name CUSTOMER gives PKSD_CUSTOMER. There is no separator
	// between PK and the prefix.
	return "PK" + name() + "_" + pEntity.getPhysicalName();
    }

    /**
     * Indicates if the table type exists for the specified entity type.
     * 
     * @param pEntityType
     *            the entity type.
     * 
     * @return <code>true</code> if the table type exists for the specified
     *         entity type.
     */
    public boolean existsFor(EntityType pEntityType) {
	// An exact membership test against the types given to the constructor. No grouping of entity
	// types is applied here.
	return supportedEntityTypes.contains(pEntityType);
    }
}
