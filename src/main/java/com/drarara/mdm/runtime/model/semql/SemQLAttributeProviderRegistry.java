package com.drarara.mdm.runtime.model.semql;

import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Looks up the SemQLAttrMapping of an entity. Lookup by entity name is preferred over the
 * deprecated IEntity overload.
 */
public interface SemQLAttributeProviderRegistry {

  /**
   * Returns the SemQLAttrMapping instance for the given entity.
   *
   * @param entity the entity
   * @return the {@link SemQLAttrMapping}
   * @deprecated use {@link #getSemQLAttrMapping(String)} instead.
   */
  @Deprecated
  SemQLAttrMapping getSemQLAttrMapping(IEntity entity);

  /**
   * Returns the SemQLAttrMapping instance for the entity with the given name.
   *
   * @param entityName the name of the entity
   * @return the {@link SemQLAttrMapping}
   */
  SemQLAttrMapping getSemQLAttrMapping(String entityName);
}
