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
 * Utility class to copy models between object managers.
 * 
 */
public final class ModelCopyUtil {
    /**
     * Static helpers only; never instantiated.
     */
    private ModelCopyUtil() {
    }

    /**
     * Copies the model from the source to the target object managers.
     * 
     * @param metaModel
     *            the metadata model used to exchange objects between the
     *            managers
     * @param fromObjMgr
     *            the source object manager
     * @param toObjMgr
     *            the target object manager
     * @param modelUUID
     *            the UUID of the model to copy
     */
    public static void copyModel(MetaModel metaModel, ObjMgr fromObjMgr,
            ObjMgr toObjMgr, UUID modelUUID) {
        ObjMgrMerger modelDomMerger = createModelObjMgrMerger(fromObjMgr,
                toObjMgr, metaModel);
        // The copy starts from the Model whose simple ID is built from the UUID. Which related
        // objects follow is up to the merger.
        modelDomMerger.merge(Model.class,
                metaModel.buildSimpleIDValue(Model.class, modelUUID));
    }

    /**
     * Creates an ObjMgr merger used to copy models between the specified source
     * and target object managers. By default, when the source and target
     * objects differ, the source version is used; differing properties of the
     * Model object itself keep the target version.
     * 
     * @param sourceObjMgr
     *            the source object manager
     * @param targetObjMgr
     *            the target object manager
     * @param metaModel
     *            the metadata model used to exchange objects between the
     *            managers
     * @return an ObjMgrMerger used to export objects from sourceObjMgr to
     *         targetObjMgr
     */
    public static ObjMgrMerger createModelObjMgrMerger(ObjMgr sourceObjMgr,
            ObjMgr targetObjMgr, MetaModel metaModel) {
        // Policy: when a property differs, the source value wins, except on Model objects, where
        // the target value is kept.
        ObjMgrMerger merger = new ObjMgrMerger(metaModel, sourceObjMgr,
                targetObjMgr, new OverrideTargetPolicy() {
                    @Override
                    public MergePropAction propertyValuesDiffer(
                            PropDifference pPropDifference) {
                        // The test is on the target object, so only an existing Model in the
                        // target keeps its values.
                        if (pPropDifference
                                .getTargetObject() instanceof Model) {
                            return MergePropAction.KEEP_TARGET;
                        }
                        return super.propertyValuesDiffer(pPropDifference);
                    }
                });
        // These four properties are excluded from copying, so the target keeps its own values for
        // them whatever the source holds.
        merger.addNotCopiedProp("InternalBranchID");
        merger.addNotCopiedProp("InternalRevisionID");
        merger.addNotCopiedProp("InternalFromEdition");
        merger.addNotCopiedProp("InternalToEdition");
        return merger;
    }
}
