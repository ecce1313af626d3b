package com.drarara.platform.md.core.metadata;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.platform.md.metadata.mda.MetaModelFactory;
import com.drarara.platform.md.metadata.mda.ModelMapperFactory;
import com.drarara.platform.md.metadata.mda.UIMetaModelFactory;
import com.drarara.platform.md.metadata.mda.ValidationRegistryFactory;

/**
 * <code>ModelDomainMetadata</code> implementation for platform metamodel.
 * 
 */
public class ModelDomainMetadata implements IMDADomainMetadata {

	/** Programmatically initialized meta model */
	private MetaModel mMetaModel;

	/** Application model mapper ( MetaModel <--->RDBMS-schema mapping ) */
	private ModelMapper mModelMapper;

	/** UI Meta model */
	private UIMetaModel mUIMetaModel;

	/** Validation Registry */
	private ValidationRegistry mValidationRegistry;

	/**
	 * Create an <code>ModelDomainMetadata</code> for Platform domain.
	 */
	public ModelDomainMetadata() {
		// Everything is built once, at construction. The getters return the same instances every
		// time.
		init();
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
	 * Initialize the Meta model, model mapper, UI Meta model, etc, from their respective factories. They are
	 * specific to Platform application.
	 */
	private void init() {
		// The metamodel must be built first, because the mapper, the UI metamodel and the
		// validation registry are all built from it.
		MetaModelFactory metaModelFactory = new MetaModelFactory();
		mMetaModel = metaModelFactory.createMetaModel();
		ModelMapperFactory mapperFactory = new ModelMapperFactory();
		mModelMapper = mapperFactory.createModelMapper(mMetaModel);
		UIMetaModelFactory uiMetaModelFactory = new UIMetaModelFactory();
		mUIMetaModel = uiMetaModelFactory.createUIMetaModel(mMetaModel);
		ValidationRegistryFactory valFactory = new ValidationRegistryFactory(mMetaModel);
		mValidationRegistry = valFactory.getValidationRegistry();
	}

	public UIMetaModel getUIMetaModel() {
		return mUIMetaModel;
	}

	@Override
	public ValidationRegistry getValidationRegistry() {
		return mValidationRegistry;
	}
}
