package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.DisplayCard;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;

import java.util.List;

/**
 * Top of a definition tree. Its children use DataAuthoringChildEntityDefinition, not this class,
 * so only the top level carries cardinality, entity, display card and alias.
 */
public class DataAuthoringRootEntityDefinition
        extends ModelElementBase {
    protected Cardinality cardinality;
    /**
     * Kept by reference and null until set. The getter returns this same list.
     */
    protected List<DataAuthoringChildEntityDefinition> childEntities;
    protected DisplayCard displayCard;
    protected Entity entity;
    /**
     * Stored as given. Nothing here checks that it is unique or well formed.
     */
    protected String semQLAlias;

    /**
     * Get cardinality.
     *
     * @return cardinality as Cardinality
     */
    public Cardinality getCardinality() {
        return cardinality;
    }

    /**
     * Get childEntities.
     *
     * @return childEntities as List<DataAuthoringChildEntityDefinition>
     */
    public List<DataAuthoringChildEntityDefinition> getChildEntities() {
        return childEntities;
    }

    /**
     * Get displayCard.
     *
     * @return displayCard as DisplayCard
     */
    public DisplayCard getDisplayCard() {
        return displayCard;
    }

    /**
     * Get entity.
     *
     * @return entity as Entity
     */
    public Entity getEntity() {
        return entity;
    }

    /**
     * Get semQLAlias.
     *
     * @return semQLAlias as String
     */
    public String getSemQLAlias() {
        return semQLAlias;
    }

    /**
     * Set cardinality.
     *
     * @param cardinality
     *        the cardinality to set
     */
    public void setCardinality(final Cardinality cardinality) {
        this.cardinality = cardinality;
    }

    /**
     * Set childEntities.
     *
     * @param childEntities
     *        the childEntities to set
     */
    public void setChildEntities(final List<DataAuthoringChildEntityDefinition> childEntities) {
        this.childEntities = childEntities;
    }

    /**
     * Set displayCard.
     *
     * @param displayCard
     *        the displayCard to set
     */
    public void setDisplayCard(final DisplayCard displayCard) {
        this.displayCard = displayCard;
    }

    /**
     * Set entity.
     *
     * @param entity
     *        the entity to set
     */
    public void setEntity(final Entity entity) {
        this.entity = entity;
    }

    /**
     * Set semQLAlias.
     *
     * @param semQLAlias
     *        the semQLAlias to set
     */
    public void setSemQLAlias(final String semQLAlias) {
        this.semQLAlias = semQLAlias;
    }

}
