/*
 * Holds a copy of the values of one model edition and of its root model, with getters and no
 * setters. fromModelEdition takes identity, name, label, description and creation data from the
 * root model, and branch ID, edition ID, revision and update data from the edition and its branch.
 * ModelRealm reads these values to fill the Model object it builds.
 */
package com.drarara.platform.md.core.workunit;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.util.Date;
import java.util.UUID;

public class ModelInfo {
    private UUID mRootModelUUID;
    /**
     * Branch and edition IDs are primitive longs, while the revision ID below is a Long and may be
     * null; it is passed on unchanged to the Model object's InternalRevisionID.
     */
    private long mBranchID;
    private long mEditionID;
    private String mModelName;
    private String mModelLabel;
    private String mModelDesc;

    private Long mInternalRevisionID;
    private Date mInternalCreationDate;
    private String mInternalCreationUser;
    private Date mInternalUpdateDate;
    private String mInternalUpdateUser;
    
    public ModelInfo(UUID rootModelUUID, long branchID, long editionID, String modelName, String modelLabel, String modelDesc, Long internalRevisionID,
                Date internalCreationDate, String internalCreationUser, Date internalUpdateDate, String internalUpdateUser) {
        super();
        mRootModelUUID = rootModelUUID;
        mBranchID = branchID;
        mEditionID = editionID;
        mModelName = modelName;
        mModelLabel = modelLabel;
        mModelDesc = modelDesc;
        mInternalRevisionID = internalRevisionID;
        mInternalCreationDate = internalCreationDate;
        mInternalCreationUser = internalCreationUser;
        mInternalUpdateDate = internalUpdateDate;
        mInternalUpdateUser = internalUpdateUser;
    }
    
    /**
     * The edition must have a branch with a root model, or the chained calls throw a
     * NullPointerException. Creation date and user come from the root model, while update date and
     * user come from the edition, so a root model created by one user and an edition last updated
     * by another shows both.
     */
    public static ModelInfo fromModelEdition(ModelEdition pModelEdition) {
        RootModel rootModel = pModelEdition.getModelBranch().getRootModel();
        long branchID = pModelEdition.getModelBranch().getBranchID();
        long editionID = pModelEdition.getEditionID();
        String modelName = rootModel.getName();
        String modelLabel = rootModel.getLabel();
        String modelDesc = rootModel.getDescription();
        Long internalRevisionID = pModelEdition.getInternalRevisionID();
        Date internalCreationDate = rootModel.getInternalCreationDate();
        String internalCreationUser = rootModel.getInternalCreationUser();
        Date internalUpdateDate = pModelEdition.getInternalUpdateDate();
        String internalUpdateUser = pModelEdition.getInternalUpdateUser();
        
        return new ModelInfo(rootModel.getInternalID(), branchID, editionID, modelName, modelLabel, modelDesc, internalRevisionID,
                        internalCreationDate, internalCreationUser, internalUpdateDate, internalUpdateUser);
    }

    public UUID getRootModelUUID() {
        return mRootModelUUID;
    }

    public long getBranchID() {
        return mBranchID;
    }

    public long getEditionID() {
        return mEditionID;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getModelLabel() {
        return mModelLabel;
    }

    public String getModelDesc() {
        return mModelDesc;
    }

    public Long getInternalRevisionID() {
        return mInternalRevisionID;
    }

    public Date getInternalCreationDate() {
        return mInternalCreationDate;
    }

    public String getInternalCreationUser() {
        return mInternalCreationUser;
    }

    public Date getInternalUpdateDate() {
        return mInternalUpdateDate;
    }

    public String getInternalUpdateUser() {
        return mInternalUpdateUser;
    }   
}
