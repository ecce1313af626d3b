/*
 * Copies a Model object graph from one object manager into another through an ObjMgrMerger.
 * copyModel gets its merger from createModelObjMgrMerger, which sets the conflict policy and the
 * excluded edition properties. It then starts the merge from the Model identified by the given
 * UUID.
 */
package com.drarara.platform.md.core.modeledition.impl;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.impexp.MergePropAction;
import com.drarara.commons.mda.objmgr.impexp.ObjMgrMerger;
import com.drarara.commons.mda.objmgr.impexp.OverrideTargetPolicy;
import com.drarara.commons.mda.objmgr.impexp.PropDifference;
import com.drarara.platform.md.domain.model.Model;

import java.util.UUID;

/**
 * Model copy utilities
 *
 */
public final class ModelCopyUtil {

	private ModelCopyUtil() {
		// no instance
	}

	public static void copyModel(MetaModel metaModel, final ObjMgr fromObjMgr, final ObjMgr toObjMgr, final UUID modelUUID) {
		ObjMgrMerger modelDomMerger = createModelObjMgrMerger(fromObjMgr, toObjMgr, metaModel);
		// The root ID is built by the metamodel from modelUUID. Which objects beyond that Model
		// take part is decided by ObjMgrMerger.
		modelDomMerger.merge(Model.class, metaModel.buildSimpleIDValue(Model.class, modelUUID));
	}

	// What should be merged and what should not from one model to a model edition
	public static ObjMgrMerger createModelObjMgrMerger(ObjMgr sourceObjMgr, ObjMgr targetObjMgr, MetaModel metaModel) {
		// When a property value differs between source and target, a Model target keeps its own
		// value. Every other object type gets the default OverrideTargetPolicy decision.
		final OverrideTargetPolicy overrideTargetPolicyWhenUpdatingSourceModelEdition = new OverrideTargetPolicy() {
			@Override
			public MergePropAction propertyValuesDiffer(final PropDifference pPropDifference) {
				if (pPropDifference.getTargetObject() instanceof Model) {
					// Keep the target's own Model properties
					return MergePropAction.KEEP_TARGET;
				} else {
					return super.propertyValuesDiffer(pPropDifference);
				}
			}
		};

		ObjMgrMerger merger = new ObjMgrMerger(metaModel, sourceObjMgr, targetObjMgr, overrideTargetPolicyWhenUpdatingSourceModelEdition);

		// Don't copy edition information
		merger.addNotCopiedProp("InternalBranchID");
		merger.addNotCopiedProp("InternalRevisionID");
		merger.addNotCopiedProp("InternalEditionID");

		return merger;
	}

}
