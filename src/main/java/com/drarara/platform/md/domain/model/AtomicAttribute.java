package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Le Model Driven ajoute un modèle représentant les attributs atomics.
 * L'invocation de setName recalcule le nom physique de la colonne et l'étiquette si le calcul automatique est actif.
 */
public class AtomicAttribute extends AbstractAtomicAttribute implements IDomainSubject
{

    /**
     * Constructeur par défaut : ne pas utiliser, seulement ici pour pouvoir
     * surcharger la version du constructeur par modèle dans les classes
     * filles.
     * @param pObjectMgr Gestionnaire des objets du modèle
     */
    protected AtomicAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }   

    /**
     * Le seul constructeur utilisé à l'intérieur du modèle
     * @param pObjectMgr Gestionnaire des objets du modèle
     * @param pEntity Entité à laquelle cet attribut atomic appartient.
     */
    AtomicAttribute(ObjMgr pObjectMgr, Entity pEntity) 
    {
        // Both validation scopes default to PRE_CONSO.
        super(pObjectMgr);
        mObjectMgr.setPropVal(this, "LOVValidationScope", ValidationScopeType.PRE_CONSO);
        mObjectMgr.setPropVal(this, "MandatoryValidationScope", ValidationScopeType.PRE_CONSO);
        // Must come before the next two statements: getEntity reads this reference, and both the
        // position and the default type are taken from the entity.
        mObjectMgr.setReference(this, "EntityOwnsAtomicAttributes", pEntity);
        // The position is supplied by the owning entity when the attribute is created, not
        // computed here.
        this.setPosInParent(this.getEntity().getNewAttributePosition());
        // Type par défaut, valorisé après la référence à l'entité
        this.setAbstractAtomicType(this.getEntity().getModel().getBuiltinTypeHelper().getStringType());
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
    
    /**
     * Retourne la valeur de la propriété Name
     * @return La valeur lue
     */
    @Override
    public String getName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }
    
    /**
     * Valorise la propriété Name.
     * Si le calcul automatique est actif, le nom physique de la colonne et l'étiquette
     * sont recalculés à partir du nom.
     * @param pName La valeur à mettre
     */
    public void setName(String pName)
    {
        // Name is stored before the derived values are computed, which is the reverse of
        // ActionSet.setName.
        mObjectMgr.setPropVal(this, "Name", pName);
        if(isAutoCalc())
        {
            // The physical column name and the label are each overwritten only when their
            // derivation returns non-null. A null result keeps the previous value.
            String physicalName = ModelNamingRules.getPhysicalNameFromName(pName);
            if (physicalName != null)
            {
                    this.setPhysicalColName(physicalName);
            }
            String label = NameUtil.getLabelFromName(pName);
            if (label != null)
            {
                 this.setLabel(label);
            }
        }
    }
    
    /**
     * Retourne la valeur de la propriété Label
     * @return La valeur lue
     */
    @Override
    public String getLabel()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }
    
    /**
     * Valorise la propriété Label.
     * @param pLabel La valeur à mettre
     */
    public void setLabel(String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }
    
    /**
     * Retourne la valeur de la propriété Description
     * @return La valeur lue
     */
    @Override
    public String getDescription()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }
    
    /**
     * Valorise la propriété Description
     * @param pDescription La valeur à mettre
     */
    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }
    
    /**
     * Retourne la valeur de la propriété LOVValidationScope
     * @return La valeur lue
     */
    public ValidationScopeType getLOVValidationScope()
    {
        ValidationScopeType retValue = (ValidationScopeType)mObjectMgr.getPropVal(this, "LOVValidationScope");
        return retValue;
    }
    
    /**
     * Valorise la propriété LOVValidationScope
     * @param pLOVValidationScope La valeur à mettre
     */
    public void setLOVValidationScope(ValidationScopeType pLOVValidationScope)
    {
        mObjectMgr.setPropVal(this, "LOVValidationScope", pLOVValidationScope);
    }
    
    /**
     * Retourne la valeur de la propriété MandatoryValidationLabel
     * @return La valeur lue
     */
    public String getMandatoryValidationLabel()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "MandatoryValidationLabel");
        return retValue;
    }
    
    /**
     * Valorise la propriété MandatoryValidationLabel
     * @param pMandatoryValidationLabel La valeur à mettre
     */
    public void setMandatoryValidationLabel(String pMandatoryValidationLabel)
    {
        mObjectMgr.setPropVal(this, "MandatoryValidationLabel", pMandatoryValidationLabel);
    }
    
    /**
     * Retourne la valeur de la propriété MandatoryValidationScope
     * @return La valeur lue
     */
    public ValidationScopeType getMandatoryValidationScope()
    {
        ValidationScopeType retValue = (ValidationScopeType)mObjectMgr.getPropVal(this, "MandatoryValidationScope");
        return retValue;
    }
    
    /**
     * Valorise la propriété MandatoryValidationScope
     * @param pMandatoryValidationScope La valeur à mettre
     */
    public void setMandatoryValidationScope(ValidationScopeType pMandatoryValidationScope)
    {
        mObjectMgr.setPropVal(this, "MandatoryValidationScope", pMandatoryValidationScope);
    }

    /**
     * @return L'entité à laquelle appartient cet attribut atomic.
     */
    public Entity getEntity()
    {
        // Same reference and same object as getOwner, but typed as Entity.
        Entity retValue = (Entity)mObjectMgr.getReferencedObject("EntityOwnsAtomicAttributes", this);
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
        return this.mObjectMgr.getIDValue(this);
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
        return (IDomainSubject)this.mObjectMgr.getReferencedObject("EntityOwnsAtomicAttributes", this);
    }
    
    // Méthodes spécifiques
    
    /**
     * Retourne la valeur de la propriété GlobalPosInParent
     * @return La valeur lue
     */
    @Override
    @ComputedProperty(dependencies={"posInParent", "entity.parentEntity"})
    public long getGlobalPosInParent()
    {
        // The entity turns the local position into a position across its hierarchy. The dependency
        // on entity.parentEntity causes a recompute when the parent entity changes, not only when
        // posInParent changes.
        return this.getEntity().getGlobalPositionInHierarchy(this.getPosInParent());
    }

    /**
     * Retourne la liste des scopes possible pour cet attribut atomic
     */
    public Collection<ValidationScopeType> getValidationScopeCandidates()
    {
        // Taken from the owning entity, so every attribute of the same entity gets the same
        // candidates.
        return this.getEntity().getValidationScopeCandidates();
    }
    
    @Override
    Model getModel()
    {
        // The model is reached through the owning entity, so the entity reference must already be
        // set.
        return this.getEntity().getModel();
    }    
}
