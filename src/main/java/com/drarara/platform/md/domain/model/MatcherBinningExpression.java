package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.util.lang.EllipsisUtil;

import java.util.Date;
import java.util.UUID;

/**
 * An expression that shall be used to compute bins on the target student to optimise search of potential duplicates.<br> For
 * instance, with the surname Binning Expression like 'sndex(substr(surname,1,1)) + ifnull(0,length(surname))' :
 * <li> An Insured with surname Dupond shall be in 'sndex(substr(surname,1,1)) + ifnull(0,length(surname))' = D521 bin</li>
 * <li> An Insured with surname Dupont shall be in 'sndex(substr(surname,1,1)) + ifnull(0,length(surname))' = D531 bin</li> The
 * user can then define multiples matching expression like <li>'sndex(substr(surname,1,1)) + ifnull(0,length(surname))'</li> <li>
 * 'sndex(firstname)'</li> The first expression is used to find potential duplicates on D521 and D531 bins.<br> The second
 * expression is used to find potential duplicates on SEPC bin.
 */
public class MatcherBinningExpression implements IDomainSubject {

    protected ObjMgr mObjectMgr;

    /**
     * Leaves the object unregistered and without an owning matcher. The boolean only distinguishes
     * this signature.
     */
    protected MatcherBinningExpression(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        this.mObjectMgr = pObjectMgr;
    }

    /**
     * Registers this object with pObjectMgr first and then links it to pMatcher. getMatcher and
     * getOwner later return that matcher.
     */
    MatcherBinningExpression(ObjMgr pObjectMgr, AbstractMatcher pMatcher) {
        this.mObjectMgr = pObjectMgr;
        this.mObjectMgr.registerObject(this);
        // update references (if not done by ObjectMgr)
        this.mObjectMgr.setReference(this, "AbstractMatcherOwnsBinningExpressions", pMatcher); // from AbstractMatcher
    }

    /**
     * The Internal* bookkeeping values are only read and cast here, because this class has no
     * setters for them.
     */
    public UUID getInternalID() {
        UUID retValue;
        retValue = (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        Date retValue;
        retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        Date retValue;
        retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
     * Indicates the Binning Expression to apply. In SQL syntax. <br> These bins can be computed on the fly, or created in the
     * database for instance with a EVENTS that would listen to the Target table insert, update or delete operations and
     * populate a binning table.
     */
    public String getExpression() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "Expression");
        return retValue;
    }

    /**
     * Indicates the Binning Expression to apply. In SQL syntax. <br> These bins can be computed on the fly, or created in the
     * database for instance with a EVENTS that would listen to the Target table insert, update or delete operations and
     * populate a binning table.
     */
    public void setExpression(String pExpression) {
        // The expression is stored as given, and nothing here checks its syntax or rejects null.
        this.mObjectMgr.setPropVal(this, "Expression", pExpression);
    }

    /**
     * The Matcher the Binning Expressions apply to. The Binning Expression is used to detect the rows that shall later be put
     * into the BIN table, so the engine can search for potential duplicates faster.
     */
    public AbstractMatcher getMatcher() {
        AbstractMatcher retValue;
        retValue = (AbstractMatcher) this.mObjectMgr.getReferencedObject(
            "AbstractMatcherOwnsBinningExpressions", this);
        return retValue;
    }

    /**
     * Falls back to "MatcherBinningExpression - " plus the ID value when no expression is set.
     */
    public String getDisplayName() {
        String retval = "";
        retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
        if (this.getExpression() != null) {
            // Uses a single space instead of " - " and passes the expression through
            // EllipsisUtil.ellipsisEnd with a limit of 50.
            retval = this.getClass().getSimpleName() + " "
                + EllipsisUtil.ellipsisEnd(getExpression(), 50);
        }
        return retval;
    }

    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    public String toString() {
        return getDisplayName();
    }

    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    /**
     * Reads the same reference as getMatcher, so the owner is the AbstractMatcher.
     */
    @Override
    public IDomainSubject getOwner() {
        return (IDomainSubject) this.mObjectMgr.getReferencedObject(
            "AbstractMatcherOwnsBinningExpressions", this);
    }
}
