package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * A parameter of an OpenDashboardAction. Every property value lives in the object manager and is
 * read back through getPropVal with a cast, so the stored value types must match these getters.
 */
public class ActionDashboardParameter extends AbstractDashboardParameter implements IDomainSubject
{

    /**
     * Constructeur par défaut : ne pas utiliser, seulement ici pour pouvoir
     * surcharger la version du constructeur par modèle dans les classes
     * filles.
     * @param pObjectMgr Gestionnaire des objets du modèle
     */
    protected ActionDashboardParameter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }   

    /**
     * Le seul constructeur utilisé à l'intérieur du modèle
     * @param pObjectMgr Gestionnaire des objets du modèle
     * @param pDashboardAction Action par tableau de bord dont la classe est issue la nouvelle instance.
     */
    ActionDashboardParameter(ObjMgr pObjectMgr, OpenDashboardAction pDashboardAction)
    {
        super(pObjectMgr);
        // Links the parameter to its action. getDashboardAction and getOwner both read this same
        // reference name, so the name must stay identical in all three places.
        mObjectMgr.setReference(this, "OpenDashboardActionOwnsParameters", pDashboardAction);        
    }
    
    /**
     * Retourne la valeur de la propriété InternalID
     * @return La valeur lue
     */
    @Override
    public UUID getInternalID()
    {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }   
    /**
     * Retourne la valeur de la propriété InternalBranchID
     * @return La valeur lue
     */
    @Override
    public Long getInternalBranchID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }   
    /**
     * Retourne la valeur de la propriété InternalEditionID
     * @return La valeur lue
     */
    @Override
    public Long getInternalEditionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }   
    /**
     * Retourne la valeur de la propriété InternalRevisionID
     * @return La valeur lue
     */
    @Override
    public Long getInternalRevisionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }   
    /**
     * Retourne la valeur de la propriété InternalCreationDate
     * @return La valeur lue
     */
    @Override
    public Date getInternalCreationDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }   
    /**
     * Retourne la valeur de la propriété InternalUpdateDate
     * @return La valeur lue
     */
    @Override
    public Date getInternalUpdateDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }   
    /**
     * Retourne la valeur de la propriété InternalCreationUser
     * @return La valeur lue
     */
    @Override
    public String getInternalCreationUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }   
    /**
     * Retourne la valeur de la propriété InternalUpdateUser
     * @return La valeur lue
     */
    @Override
    public String getInternalUpdateUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }   

    public OpenDashboardAction getDashboardAction()
    {
        // Same reference and same object as getOwner, but typed as the owning dashboard action.
        OpenDashboardAction retValue = (OpenDashboardAction)mObjectMgr.getReferencedObject("OpenDashboardActionOwnsParameters", this);
        return retValue;
    }

    /**
     * @see IdomainObject#getDisplayName()
     */
    @Override
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName()
    {
        String retval = "";
        retval = this.getName();
        // A missing name yields the placeholder "<UNKNOWN_NAME>", so getDisplayName and toString
        // never return null.
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    /**
     * @see IdomainObject#getIDValue()
     */
    @Override
    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this.getDisplayName();
    }

    /**
     * Permet d'obtenir le royaume de validités des objets représentés dans ce
     * modèle.
     */
    @Override
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    /**
     * @see IDomainSubject#getOwner()
     */
    @Override
    public IDomainSubject getOwner()
    {
        // Returns the same object as getDashboardAction, seen as an IDomainSubject.
        return (IDomainSubject)this.mObjectMgr.getReferencedObject("OpenDashboardActionOwnsParameters", this);
    }
}
