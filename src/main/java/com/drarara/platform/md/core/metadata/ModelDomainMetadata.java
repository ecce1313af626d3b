/*
 * Builds the meta-model, its persistence mapper and its validation registry once, at construction,
 * and the getters return those same instances. Both constructors go through init; the no-argument
 * one passes null, so no database-specific adaptation is applied.
 */
package com.drarara.platform.md.core.metadata;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.ModelMapperAdapter;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.platform.md.metadata.mda.MetaModelFactory;
import com.drarara.platform.md.metadata.mda.ModelMapperFactory;
import com.drarara.platform.md.metadata.mda.ValidationRegistryFactory;

import javax.annotation.Nullable;

public class ModelDomainMetadata implements IMDADomainMetadata {

  private MetaModel mMetaModel;

  private ModelMapper mModelMapper;

  private ValidationRegistry mValidationRegistry;

  public ModelDomainMetadata(DBType dbType) {
    init(dbType);
  }

  public ModelDomainMetadata() {
    init(null);
  }

  @Override
  public MetaModel getMetaModel() {
    return mMetaModel;
  }

  @Override
  public ModelMapper getModelMapper() {
    return mModelMapper;
  }

  /**
   * The meta-model is created first because the mapper and the validation registry are both built
   * from it. The mapper is adapted to the database type only when one is given, and before the
   * registry is created.
   */
  private void init(@Nullable DBType dbType) {
    MetaModelFactory metaModelFactory = new MetaModelFactory();
    mMetaModel = metaModelFactory.createMetaModel();
    ModelMapperFactory mapperFactory = new ModelMapperFactory();
    mModelMapper = mapperFactory.createModelMapper(mMetaModel);
    if (dbType != null) {
      ModelMapperAdapter adapter = new ModelMapperAdapter(dbType);
      adapter.adaptModelMapper(mModelMapper);
    }

    ValidationRegistryFactory valFactory = new ValidationRegistryFactory();
    mValidationRegistry = valFactory.createValidationRegistry(mMetaModel);
  }

  @Override
  public ValidationRegistry getValidationRegistry() {
    return mValidationRegistry;
  }

}
