package com.drarara.mdm.datahub.admin.model.workflow;

import java.util.List;

/**
 * A recursive node: each child holds its own list of children of the same type. Nothing here stops
 * a node from being in its own subtree, so recursive walks rely on acyclic data.
 */
public class DataAuthoringChildEntityDefinition {
    /**
     * Null until set. Recursive code should treat a null list the same as an empty one.
     */
    protected List<DataAuthoringChildEntityDefinition> childEntities;
    protected String roleName;

    /**
     * Get childEntities.
     *
     * @return childEntities as List<DataAuthoringChildEntityDefinition>
     */
    public List<DataAuthoringChildEntityDefinition> getChildEntities() {
        return childEntities;
    }

    /**
     * Get roleName.
     *
     * @return roleName as String
     */
    public String getRoleName() {
        return roleName;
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
     * Set roleName.
     *
     * @param roleName
     *        the roleName to set
     */
    public void setRoleName(final String roleName) {
        this.roleName = roleName;
    }

}
