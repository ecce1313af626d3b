package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Particulariser une définition de zone de saisie.
 *
 */
public abstract class AbstractField  implements IDomainSubject {


	protected ObjMgr mObjectMgr;

	/**
	 * List of valid component names.
	 * Default to empty set
	 */
		Set<String> validComponentNames = Collections.emptySet() ;

	/**
	 * Stores the manager only. It does not register the object and sets no default property
	 * values. The unused boolean exists only to give this constructor a signature distinct from
	 * the public one.
	 */
	protected AbstractField (boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	  {
		 mObjectMgr = pObjectMgr;
	  }

	public AbstractField(ObjMgr pObjectMgr) {
		 mObjectMgr = pObjectMgr;
	     // Registration comes first. The defaults below are then written through the manager for
	     // this instance: a text field component, literal documentation, no custom label, and
	     // string values.
	     mObjectMgr.registerObject(this);
	     mObjectMgr.setPropVal(this, "ComponentName",  "semTextField");
	     mObjectMgr.setPropVal(this, "DocumentationInterpreter",  PropertyValueInterpreter.LITERAL);
	     mObjectMgr.setPropVal(this, "UseCustomLabel",  false);
	     mObjectMgr.setPropVal(this, "ValueDataType",  RuntimeDataType.STRING);
	  }

	public UUID getInternalID() {
	    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID" );
	    return retValue;
	  }

	public Long getInternalBranchID() {
	    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID" );
	    return retValue;
	  }

	public Long getInternalEditionID() {
	    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID" );
	    return retValue;
	  }

	public Long getInternalRevisionID() {
	    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID" );
	    return retValue;
	  }

	public Date getInternalCreationDate() {
	    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate" );
	    return retValue;
	  }

	public Date getInternalUpdateDate() {
	    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate" );
	    return retValue;
	  }

	public String getInternalCreationUser() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser" );
	    return retValue;
	  }

	public String getInternalUpdateUser() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser" );
	    return retValue;
	  }

	/**
	 * Renvoie le nom du champ.
	 * @return nom de la donnée
	 */
	public String getName() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "Name" );
	    return retValue;
	  }

	public void setName(String pName) {
	    mObjectMgr.setPropVal(this, "Name", pName);
	  }

	/**
	 * Renvoie le libellé de la donnée, ou une valeur null.
	 *
	 * @return libellé de la donnée pour un affichage dans les UI
	 */
	public String getLabel() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "Label" );
	    return retValue;
	  }

	public void setLabel(String pLabel) {
	    mObjectMgr.setPropVal(this, "Label", pLabel);
	  }

	/**
	 * Saisir ou modifier la description du champ.
	 *
	 * @return  la description du champ du formulaire
	 */
	public String getDescription() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "Description" );
	    return retValue;
	  }

	/**
	 * Définir une description pour le champ.
	 * @param pDescription
	 */
	public void setDescription(String pDescription) {
	    mObjectMgr.setPropVal(this, "Description", pDescription);
	  }

	public String getComponentName() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "ComponentName" );
	    return retValue;
	  }

	public void setComponentName(String pComponentName) {
	    mObjectMgr.setPropVal(this, "ComponentName", pComponentName);
	  }

	/**
	 * Renvoie la documentation associée ou bien null.
	 * @return
	 */
	public String getDocumentation() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "Documentation" );
	    return retValue;
	  }

	public void setDocumentation(String pDocumentation) {
	    mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
	  }

	public PropertyValueInterpreter getDocumentationInterpreter() {
	    PropertyValueInterpreter retValue = (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "DocumentationInterpreter" );
	    return retValue;
	  }

	public void setDocumentationInterpreter(PropertyValueInterpreter pDocumentationInterpreter) {
	    mObjectMgr.setPropVal(this, "DocumentationInterpreter", pDocumentationInterpreter);
	  }

	public Integer getPosInParent() {
	    Integer retValue = (Integer)mObjectMgr.getPropVal(this, "PosInParent" );
	    return retValue;
	  }

	public void setPosInParent(Integer pPosInParent) {
	    mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	  }

	public boolean isUseCustomLabel() {
	    // Unboxing a null Boolean throws NullPointerException. The public constructor stores
	    // false, but an instance built through the two-argument constructor has no value until one
	    // is set.
	    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "UseCustomLabel" );
	    return retValue;
	  }

	public void setUseCustomLabel(boolean pUseCustomLabel) {
	    mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
	  }

	public String getValue() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "Value" );
	    return retValue;
	  }

	public void setValue(String pValue) {
	    mObjectMgr.setPropVal(this, "Value", pValue);
	  }

	public RuntimeDataType getValueDataType() {
	    RuntimeDataType retValue = (RuntimeDataType)mObjectMgr.getPropVal(this, "ValueDataType" );
	    return retValue;
	  }

	public void setValueDataType(RuntimeDataType pValueDataType) {
	    mObjectMgr.setPropVal(this, "ValueDataType", pValueDataType);
	  }

	public ComponentProperty addComponentProperty() {
	    ComponentProperty child = new ComponentProperty(mObjectMgr, this);
	    return child;
	  }

	public void removeComponentProperty(ComponentProperty child) {
	    // Only a property whose form field is this instance is removed. A null property, or one
	    // belonging to another field, is ignored without error.
	    if(child!=null && child.getFormField() == this) {
	      mObjectMgr.removeObject(child);
	    }
	  }

	public Collection<ComponentProperty> getComponentProperties() {
    Collection<ComponentProperty> retList = mObjectMgr.getReferencingObjects("AbstractFieldOwnsComponentProperties" , this );
    return retList;
  }

	public DisplayCard getDisplayCard() {
	    DisplayCard retValue = (DisplayCard)mObjectMgr.getReferencedObject("AbstractFieldReferencesDisplayCard", this );
	    return retValue;
	  }

	public void setDisplayCard(DisplayCard toObject) {
	    mObjectMgr.setReference(this, "AbstractFieldReferencesDisplayCard" , toObject);
	  }

	public Collection<DisplayCard> getDisplayCardCandidates() {
	    Collection<DisplayCard> retList = mObjectMgr.getCandidateObjects("AbstractFieldReferencesDisplayCard" , this );
	    return retList;}

	public Entity getReferencedEntity() {
	    Entity retValue = (Entity)mObjectMgr.getReferencedObject("AbstractFieldReferencesReferencedEntity", this );
	    return retValue;
	  }

	public void setReferencedEntity(Entity toObject) {
		// The previous entity is read before the reference is replaced, so the two can be compared
		// below.
		Entity old = getReferencedEntity();
		 mObjectMgr.setReference(this, "AbstractFieldReferencesReferencedEntity" , toObject);
		 // si on a changé la référence connexe
		 if (toObject == null || (old != null && !old.equals(toObject))) {
			 this.setDisplayCard(null);
		 }
	  }

	public Collection<Entity> getReferencedEntityCandidates() {
	    Collection<Entity> retList = mObjectMgr.getCandidateObjects("AbstractFieldReferencesReferencedEntity" , this );
	    return retList;}


	/* (non-Javadoc)
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName()

	 * utiliser le nom du champ par défaut.

	 */
	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName() {
		// Never returns null. A field without a name shows "<UNKNOWN_NAME>". The ComputedProperty
		// dependency marks this value as derived from the name.
		String retval ="";
	  retval = getName() ;
		retval = retval==null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}


	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}


	@Override
	public String toString() {
		return getDisplayName() ;
	}

  public RealmID getRealmID(){
  	 return mObjectMgr.getRealmID();
  }

	@Override
  public IDomainSubject getOwner() {
	  // TODO vérifier si besoin de faire mieux
	  return null;
  }

/**
 * Générique car en fait on a toujours une Entité associée, parfois indirectement
 * ce générique permet d'accéder à l'Entité via sa formContainer, ou via son attributeField, ...
 * @return
 */
	public abstract Entity getEntity() ;

	/**
	 * Set the value of the specific component property for this component
	 * @param name
	 * @param val
	 */
	public void setPropertyValue(String name, String val) {
		// Only the first property with a matching name is updated. If none matches, nothing
		// happens and nothing is created. Every property must have a non-null name, because equals
		// is called on it.
		for (ComponentProperty componentProperty : this.getComponentProperties()) {
			if (componentProperty.getName().equals(name)) {
				componentProperty.setValue(val);
				return;
			}
		}
	}

	/**
	 * get the specified component property for this component
	 * @param name name of the component property
	 * @return null if as not found
	 */
	public ComponentProperty getComponentProperty(String name) {
		// Returns the first match in the order the manager yields the properties. A null name
		// never matches, so it returns null.
		for (ComponentProperty prop : this.getComponentProperties()) {
			if (prop.getName().equals(name)) {
				return prop;
			}
		}
		return null;
	}

	/**
	 * @return true if the component is a reference field
	 */
	public boolean isReference(){
		// Only the exact, case-sensitive name "semReferenceField" counts as a reference.
		if(getComponentName()!=null && getComponentName().equals("semReferenceField")) {
			return true;
		}
		return false;
	}

	public Set<String> getComponentNameCandidates() {
		// Returns the stored set itself, not a copy. By default it is the immutable empty set, so
		// adding to it throws unless a mutable set was installed first.
		return validComponentNames;
	}


	public void setComponentNameCandidates(Set<String> names) {
		// Keeps the caller's set as given, including null. Later changes the caller makes to that
		// set show through the getter.
		this.validComponentNames = names;
	}

 }
