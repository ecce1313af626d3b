package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * One plugin input, mapping an input name to an expression. It is owned by a PluginEnricher
 * through the PluginEnricherOwnsPluginInputs reference.
 */
public class PluginEnricherInput extends AbstractInputExpression
    implements IDomainSubject
{

    protected PluginEnricherInput(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }


    /* package */ PluginEnricherInput(ObjMgr pObjectMgr, PluginEnricher pEnricher)
    {
        super(pObjectMgr);
        // Setting this ownership reference is what makes the input show up in the enricher's
        // getPluginInputs and pass its remove check.
        mObjectMgr.setReference(this, "PluginEnricherOwnsPluginInputs", pEnricher);
    }

   /**
    * Getter method for property InternalID.
    *
    * @return UUID value.
    */
    public UUID getInternalID()
    {
        UUID retValue;
        retValue = (UUID)(mObjectMgr.getPropVal(this, "InternalID"));
        return retValue;
    }


   /**
    * Getter method for property InternalBranchID.
    *
    * @return Long value.
    */
    public Long getInternalBranchID()
    {
        Long retValue;
        retValue = (Long)(mObjectMgr.getPropVal(this, "InternalBranchID"));
        return retValue;
    }


   /**
    * Getter method for property InternalEditionID.
    *
    * @return Long value.
    */
    public Long getInternalEditionID()
    {
        Long retValue;
        retValue = (Long)(mObjectMgr.getPropVal(this, "InternalEditionID"));
        return retValue;
    }


   /**
    * Getter method for property InternalRevisionID.
    *
    * @return Long value.
    */
    public Long getInternalRevisionID()
    {
        Long retValue;
        retValue = (Long)(mObjectMgr.getPropVal(this, "InternalRevisionID"));
        return retValue;
    }


   /**
    * Getter method for property InternalCreationDate.
    *
    * @return Date value.
    */
    public Date getInternalCreationDate()
    {
        Date retValue;
        retValue = (Date)(mObjectMgr.getPropVal(this, "InternalCreationDate"));
        return retValue;
    }


   /**
    * Getter method for property InternalUpdateDate.
    *
    * @return Date value.
    */
    public Date getInternalUpdateDate()
    {
        Date retValue;
        retValue = (Date)(mObjectMgr.getPropVal(this, "InternalUpdateDate"));
        return retValue;
    }


   /**
    * Getter method for property InternalCreationUser.
    *
    * @return String value.
    */
    public String getInternalCreationUser()
    {
        String retValue;
        retValue = (String)(mObjectMgr.getPropVal(this, "InternalCreationUser"));
        return retValue;
    }


   /**
    * Getter method for property InternalUpdateUser.
    *
    * @return String value.
    */
    public String getInternalUpdateUser()
    {
        String retValue;
        retValue = (String)(mObjectMgr.getPropVal(this, "InternalUpdateUser"));
        return retValue;
    }

   /**
    * Getter for reference enricher.
    * @return PluginEnricher
    */
    public PluginEnricher getEnricher()
    {
        PluginEnricher retValue;
        retValue = (PluginEnricher)mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginInputs", this);
        return retValue;
    }


   /**
    * Getter method for property DisplayName.
    *
    * @return String value.
    */
    public String getDisplayName()
    {
        String retval = "";
        // Fallback label built from the class name and ID value, used only while no input name is
        // set.
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
        // InputName is not a mandatory attribute.
        if (getInputName() != null) {
            retval = getInputName();
        }
        return retval;
    }


   /**
    * Get the IDValue.
    *
    * @return IDValue
    */
    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }


   /**
    * Get the String representation of PluginEnricherInput.
    *
    * @return display name
    */
    public String toString()
    {
        return getDisplayName();
    }


   /**
    * Get the current RealmID.
    *
    * @return RealmID
    */
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }


   /**
    * Get domain element's owner
    *
    * @return IDomainSubject owner of current PluginEnricherInput
    */
    public IDomainSubject getOwner()
    {
        // Same reference as getEnricher, returned as IDomainSubject.
        return (IDomainSubject) mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginInputs", this);
    }


   /**
    * Get the reference input field
    *
    * @return Field
    */
    public Field getInputField(Locale pLocale)
    {
        // Resolves the field from the enricher's plugin metadata in the given locale. An input
        // with no owning enricher throws NullPointerException here. The result is null for REST
        // clients, unregistered plugins or a missing input name.
        final IRowTransformerMetadata meta = getEnricher().getPluginMeta(pLocale);
        if (meta != null && getInputName() != null) {
            return meta.getInputFieldList().getField(getInputName());
        }
        else {
            return null;
        }
    }
}
