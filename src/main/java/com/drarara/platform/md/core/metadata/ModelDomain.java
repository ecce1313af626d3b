package com.drarara.platform.md.core.metadata;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDARealmFactory;
import com.drarara.commons.mda.core.IMDAValidationContextFactory;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.persistence.MDAConsistencyChecker;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;

/**
 * MDA Domain implementation for Model data/metadata.
 * 
 */
public class ModelDomain extends AbstractMDADomain {
	/** Domain ID. */
	public static final String DOMAIN_ID = "com.drarara.mda.domain.modeldesign";

	/**
	 * Constructor
	 * 
	 * @param pDomainMetaData
	 * @param pRealmFactory
	 * @param pMDAValidationContextFactory
	 */
	public ModelDomain(IMDADomainMetadata pDomainMetaData, IMDARealmFactory pRealmFactory,
			IMDAValidationContextFactory pMDAValidationContextFactory) {
		super(DOMAIN_ID, pDomainMetaData, pRealmFactory, pMDAValidationContextFactory);
	}

	/**
	 * Get the Model Realm ID for the given model edition
	 * 
	 * @param pModelEdition
	 *            Model Edition
	 * 
	 * @return ModelRealm ID
	 */
	public static RealmID getRealmID(ModelEdition pModelEdition) {
		// The realm ID pairs this domain's ID with the edition's internal ID as text.
		return new RealmID(DOMAIN_ID, ModelDomain.getRealmQualifier(pModelEdition));
	}

	/**
	 * Get the Model Realm qualifier for the given model edition
	 * 
	 * @param pModelEdition
	 *            Model Edition
	 * 
	 * @return ModelRealm Qualifier
	 */
	public static String getRealmQualifier(ModelEdition pModelEdition) {
		return pModelEdition.getInternalID().toString();
	}

	@Override
	public ModelRealmFactory getRealmFactory() {
		// This cast requires the realm factory passed to the constructor to be a
		// ModelRealmFactory. Any other factory fails here with a ClassCastException.
		return (ModelRealmFactory) super.getRealmFactory();
	}

	/**
	 * @return an {@link MDAConsistencyChecker} taking into account the custom handling of {@link BuiltInType}.
	 */
	public MDAConsistencyChecker getConsistencyChecker() {
		// A new checker is built on every call.
		MDAConsistencyChecker checker = new MDAConsistencyChecker(getRealmFactory().getDataSource(),
				getDomainMetaData()) {
			// References are skipped when the target is Model, or is BuiltInType or any type
			// BuiltInType can be assigned to.
			protected boolean isCheckingReference(RefDef pRefDef) {
				return !pRefDef.getToClass().equals(Model.class)
						&& !pRefDef.getToClass().isAssignableFrom(BuiltInType.class);
			}
		};
		return checker;
	}
}
