package com.drarara.mdm.datahub.dataaccess;

/**
 * Names of the built-in attributes of a view, which depend on the entity and the view type.
 */
public interface AttributeNamesProvider {

    String getGoldenIdAttributeName(DataAccessContext context);
}
