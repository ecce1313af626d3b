package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.platform.md.util.wflow.DTValidation;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Domain object whose state lives entirely in the ObjMgr, read and written by property or
 * reference name. The Type value decides which one of the references below is meaningful.
 */
public abstract class AbstractValidationConfiguration
   implements IDomainSubject
{
   /**
    * Registers this instance with the object manager before any property or reference can be read
    * or written through it.
    */
   public AbstractValidationConfiguration(ObjMgr pObjectMgr)
   {
      this.mObjectMgr = pObjectMgr;
      this.mObjectMgr.registerObject( this );
   }

   /**
    * Does not register with the object manager. The boolean only gives this constructor a distinct
    * signature, and its value is ignored.
    */
   protected AbstractValidationConfiguration( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
   {
      this.mObjectMgr = pObjectMgr;
   }

// Object Properties
   public UUID getInternalID()
   {
      UUID retValue = ( UUID ) this.mObjectMgr.getPropVal( this, "InternalID" );
      return retValue;
   }

   public Long getInternalBranchID()
   {
      Long retValue = ( Long ) this.mObjectMgr.getPropVal( this, "InternalBranchID" );
      return retValue;
   }

   public Long getInternalEditionID()
   {
      Long retValue = ( Long ) this.mObjectMgr.getPropVal( this, "InternalEditionID" );
      return retValue;
   }

   public Long getInternalRevisionID()
   {
      Long retValue = ( Long ) this.mObjectMgr.getPropVal( this, "InternalRevisionID" );
      return retValue;
   }

   public Date getInternalCreationDate()
   {
      Date retValue = ( Date ) this.mObjectMgr.getPropVal( this, "InternalCreationDate" );
      return retValue;
   }

   public Date getInternalUpdateDate()
   {
      Date retValue = ( Date ) this.mObjectMgr.getPropVal( this, "InternalUpdateDate" );
      return retValue;
   }

   public String getInternalCreationUser()
   {
      String retValue = ( String ) this.mObjectMgr.getPropVal( this, "InternalCreationUser" );
      return retValue;
   }

   public String getInternalUpdateUser()
   {
      String retValue = ( String ) this.mObjectMgr.getPropVal( this, "InternalUpdateUser" );
      return retValue;
   }

   public ValidationType getType()
   {
      final ValidationType retValue = ( ValidationType ) this.mObjectMgr.getPropVal( this, "Type" );
      return retValue;
   }

   public void setType( ValidationType pType)
   {
      this.mObjectMgr.setPropVal( this, "Type", pType );
   }

/**
 * Reference: AbstractValidationConfigurationReferencesAttribute 
 */

/**
 * Returns the AbstractAttribute referenced by AbstractValidationConfigurationReferencesAttribute: toObject (0..1) to .
 * 
 * @return AbstractAttribute: the AbstractAttribute referenced by AbstractValidationConfigurationReferencesAttribute if is set, or null 
 */
   public AbstractAttribute getAttribute()
   { 
      final AbstractAttribute retValue = ( AbstractAttribute )this.mObjectMgr.getReferencedObject( "AbstractValidationConfigurationReferencesAttribute", this );
      return retValue;
   }


/**
 * Returns the collection of possible values to referenced by AbstractValidationConfigurationReferencesAttribute: toObject (0..1).
 * 
 * @return Collection<AbstractAttribute> collection of possible AbstractAttribute values.
 */
   @SuppressWarnings("unused") 
   Collection<AbstractAttribute> getAttributeCandidates()
   {
      final Collection<AbstractAttribute> retList =
        (Collection<AbstractAttribute>)this.mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesAttribute", this );
      return retList;
   }


/**
 * Sets the AbstractAttribute referenced by AbstractValidationConfigurationReferencesAttribute: toObject (0..1) from .
 * 
 * @param toObject: the AbstractAttribute to be referenced by AbstractValidationConfigurationReferencesAttribute or null to reset.
 */
   void setAttribute( AbstractAttribute toObject) 
   {
      this.mObjectMgr.setReference( this, "AbstractValidationConfigurationReferencesAttribute", toObject );
   }
/**
 * Reference: AbstractValidationConfigurationReferencesDefinitionAttribute 
 */

/**
 * Returns the DefinitionAttribute referenced by AbstractValidationConfigurationReferencesDefinitionAttribute: toObject (0..1) to .
 * 
 * @return DefinitionAttribute: the DefinitionAttribute referenced by AbstractValidationConfigurationReferencesDefinitionAttribute if is set, or null 
 */
   public DefinitionAttribute getDefinitionAttribute()
   { 
      final DefinitionAttribute retValue = ( DefinitionAttribute )this.mObjectMgr.getReferencedObject( "AbstractValidationConfigurationReferencesDefinitionAttribute", this );
      return retValue;
   }


/**
 * Returns the collection of possible values to referenced by AbstractValidationConfigurationReferencesDefinitionAttribute: toObject (0..1).
 * 
 * @return Collection<DefinitionAttribute> collection of possible DefinitionAttribute values.
 */
   @SuppressWarnings("unused") 
   Collection<DefinitionAttribute> getDefinitionAttributeCandidates()
   {
      final Collection<DefinitionAttribute> retList =
        (Collection<DefinitionAttribute>)this.mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesDefinitionAttribute", this );
      return retList;
   }


/**
 * Sets the DefinitionAttribute referenced by AbstractValidationConfigurationReferencesDefinitionAttribute: toObject (0..1) from .
 * 
 * @param toObject: the DefinitionAttribute to be referenced by AbstractValidationConfigurationReferencesDefinitionAttribute or null to reset.
 */
   void setDefinitionAttribute( DefinitionAttribute toObject) 
   {
      this.mObjectMgr.setReference( this, "AbstractValidationConfigurationReferencesDefinitionAttribute", toObject );
   }
/**
 * Reference: AbstractValidationConfigurationReferencesMatcher 
 */

/**
 * Returns the AbstractMatcher referenced by AbstractValidationConfigurationReferencesMatcher: toObject (0..1) to .
 * 
 * @return AbstractMatcher: the AbstractMatcher referenced by AbstractValidationConfigurationReferencesMatcher if is set, or null 
 */
   public AbstractMatcher getMatcher()
   { 
      final AbstractMatcher retValue = ( AbstractMatcher )this.mObjectMgr.getReferencedObject( "AbstractValidationConfigurationReferencesMatcher", this );
      return retValue;
   }


/**
 * Returns the collection of possible values to referenced by AbstractValidationConfigurationReferencesMatcher: toObject (0..1).
 * 
 * @return Collection<AbstractMatcher> collection of possible AbstractMatcher values.
 */
   @SuppressWarnings("unused") 
   Collection<AbstractMatcher> getMatcherCandidates()
   {
      final Collection<AbstractMatcher> retList =
        (Collection<AbstractMatcher>)this.mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesMatcher", this );
      return retList;
   }


/**
 * Sets the AbstractMatcher referenced by AbstractValidationConfigurationReferencesMatcher: toObject (0..1) from .
 * 
 * @param toObject: the AbstractMatcher to be referenced by AbstractValidationConfigurationReferencesMatcher or null to reset.
 */
   void setMatcher( AbstractMatcher toObject) 
   {
      this.mObjectMgr.setReference( this, "AbstractValidationConfigurationReferencesMatcher", toObject );
   }
/**
 * Reference: AbstractValidationConfigurationReferencesUniqueKey 
 */

/**
 * Returns the UniqueKey referenced by AbstractValidationConfigurationReferencesUniqueKey: toObject (0..1) to .
 * 
 * @return UniqueKey: the UniqueKey referenced by AbstractValidationConfigurationReferencesUniqueKey if is set, or null 
 */
   public UniqueKey getUniqueKey()
   { 
      final UniqueKey retValue = ( UniqueKey )this.mObjectMgr.getReferencedObject( "AbstractValidationConfigurationReferencesUniqueKey", this );
      return retValue;
   }


/**
 * Returns the collection of possible values to referenced by AbstractValidationConfigurationReferencesUniqueKey: toObject (0..1).
 * 
 * @return Collection<UniqueKey> collection of possible UniqueKey values.
 */
   @SuppressWarnings("unused") 
   Collection<UniqueKey> getUniqueKeyCandidates()
   {
      final Collection<UniqueKey> retList =
        (Collection<UniqueKey>)this.mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesUniqueKey", this );
      return retList;
   }


/**
 * Sets the UniqueKey referenced by AbstractValidationConfigurationReferencesUniqueKey: toObject (0..1) from .
 * 
 * @param toObject: the UniqueKey to be referenced by AbstractValidationConfigurationReferencesUniqueKey or null to reset.
 */
   void setUniqueKey( UniqueKey toObject) 
   {
      this.mObjectMgr.setReference( this, "AbstractValidationConfigurationReferencesUniqueKey", toObject );
   }
/**
 * Reference: AbstractValidationConfigurationReferencesValidator 
 */

/**
 * Returns the AbstractRowCheckConstraint referenced by AbstractValidationConfigurationReferencesValidator: toObject (0..1) to .
 * 
 * @return AbstractRowCheckConstraint: the AbstractRowCheckConstraint referenced by AbstractValidationConfigurationReferencesValidator if is set, or null 
 */
   public AbstractRowCheckConstraint getValidator()
   { 
      final AbstractRowCheckConstraint retValue = ( AbstractRowCheckConstraint )this.mObjectMgr.getReferencedObject( "AbstractValidationConfigurationReferencesValidator", this );
      return retValue;
   }


/**
 * Returns the collection of possible values to referenced by AbstractValidationConfigurationReferencesValidator: toObject (0..1).
 * 
 * @return Collection<AbstractRowCheckConstraint> collection of possible AbstractRowCheckConstraint values.
 */
   @SuppressWarnings("unused") 
   Collection<AbstractRowCheckConstraint> getValidatorCandidates()
   {
      final Collection<AbstractRowCheckConstraint> retList =
        (Collection<AbstractRowCheckConstraint>)this.mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesValidator", this );
      return retList;
   }


/**
 * Sets the AbstractRowCheckConstraint referenced by AbstractValidationConfigurationReferencesValidator: toObject (0..1) from .
 * 
 * @param toObject: the AbstractRowCheckConstraint to be referenced by AbstractValidationConfigurationReferencesValidator or null to reset.
 */
   void setValidator( AbstractRowCheckConstraint toObject) 
   {
      this.mObjectMgr.setReference( this, "AbstractValidationConfigurationReferencesValidator", toObject );
   }
   /**
    * Get the display name of the current concept: the simple class name
    * followed by the ID value.
    * 
    * @return the display name
    * 
    */
  public  String getDisplayName()
   {
      String retval = "";
      // For example, a subclass named Foo gives "Foo - " followed by its ID value. The simple name
      // is that of the runtime subclass.
      retval = this.getClass().getSimpleName() + " - " + getIDValue(); //$NON-NLS-1$
   return retval;
   }

   public IDValue getIDValue()
   {
      return this.mObjectMgr.getIDValue( this );
   }

@Override
public String toString()
   {
      return getDisplayName();
   }

public RealmID getRealmID()
   {
      return this.mObjectMgr.getRealmID();
   }


/**
 * Always null: a validation configuration reports no owning domain subject.
 */
public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
   {
      return null;
   }

  // ObjectManager facade methods.
  protected ObjMgr mObjectMgr;

   /**
    * Name of the constraint this configuration points at, chosen by Type. It returns "" when Type
    * is unset and always returns "" for DETECT_DUPS. For other types, the reference matching the
    * type must be set, or this throws NullPointerException.
    */
   public String getConstraintName()
   {
      if (getType() != null) {
         switch(getType()) {
         case CHECK:
         case PLUGIN:
            // CHECK and PLUGIN share the single validator reference.
            return getValidator().getName();
         case DETECT_DUPS:
            return "";
        case UNIQUE:
           return getUniqueKey().getName();   
  
         default:
            // Attributes of a complex attribute are named by both parts. For example, attribute
            // "Address" with definition attribute "City" gives "Address.City".
            if(getAttribute() instanceof ComplexAttribute) {
               return MessageFormat.format("{0}.{1}", getAttribute().getName(), getDefinitionAttribute().getName()); //$NON-NLS-1$
            }
            return getAttribute().getName();
         }
      }
      return "";
      
   }
   
   /**
    * Copies into this object only the reference that matches the validation type. References for
    * other types are neither read nor cleared. The validation type must be non-null, because
    * switching on a null enum throws NullPointerException.
    */
   protected void setPropFromDTValidation(DTValidation dtValidation) {
      switch (dtValidation.getValidationType()) {
         case CHECK:
         case PLUGIN:
            this.setValidator(dtValidation.getValidator());
            break;
         case DETECT_DUPS:
            this.setMatcher(dtValidation.getMatcher());
            break;
         case UNIQUE:
            this.setUniqueKey(dtValidation.getUniqueKey());
            break;
            
         default:
               this.setAttribute(dtValidation.getAttribute());
               // The definition attribute is only copied when the attribute is complex, which
               // matches the two-part naming in getConstraintName.
               if (dtValidation.getAttribute() instanceof ComplexAttribute)
                  this.setDefinitionAttribute(dtValidation.getDefinitionAttribute());
            break;
      }
      // Type is written after the reference it selects.
      this.setType(dtValidation.getValidationType());
   }
   
   /**
    * Recomputed whenever "type" changes. Returns the enum constant name, or "" when Type is unset.
    */
   @ComputedProperty(dependencies = {"type"})
   public String getValidatorTypeName() {
      if (getType() != null)
         return getType().name();
      return "";
   }

   public String getManagedEntityName() {
      // Gives "" when there is no entity, including when Type is unset.
      if (getEntity() != null) {
         return getEntity().getName();
      }
      return "";
    }

   /**
    * Entity owning the referenced validator, matcher, unique key or attribute, chosen by Type.
    * Returns null when Type is unset.
    */
   public Entity getEntity() {
      if (getType() != null) {
         switch(getType()) {
         case CHECK:
         case PLUGIN:
            return getValidator().getEntity();
         case DETECT_DUPS:
            return getMatcher().getEntity();
         case UNIQUE:
            return getUniqueKey().getEntity();
   
         default:

            if(getAttribute() instanceof ComplexAttribute) {
               return ((ComplexAttribute) getAttribute()).getEntity();
            } else if(getAttribute() instanceof ForeignAttribute) {
               return ((ForeignAttribute) getAttribute()).getEntity();
            }
            // Any attribute that is neither complex nor foreign is cast to AtomicAttribute, so
            // another attribute kind throws ClassCastException.
            return (( AtomicAttribute)getAttribute()).getEntity();
         }
      }
      
      return null;
      
   }

   /**
    * Type must be set, or this throws NullPointerException. For DETECT_DUPS the identifier carries
    * an empty constraint name.
    */
   public ValidationId getValidationId() {
      return ValidationId.create( getType().toConstraintType(), getConstraintName() );
   }

   /**
    * Each concrete configuration supplies the stepper it uses for the given authoring mode.
    */
   public abstract Stepper getStepperUsed( AuthoringRecordType authoringMode);
}
