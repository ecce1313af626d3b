/*
 * Base for a tab or section of a form whose properties and links live in the shared ObjMgr rather
 * than in Java fields. Every getter and setter reads or writes a named property or reference
 * through that manager. Children of five kinds (containers, collections, fields, charts and
 * dashboards) are not stored here; they are found by asking the manager for objects whose
 * parent-container reference points at this container. The add methods create each child through
 * the owning Form, link it here and give it the next free position. Other helpers walk up the
 * parent chain or down the container tree.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Particulariser un onglet ou une section d'un formulaire.
 *
 */
public abstract class AbstractFormContainer  implements IDomainSubject {


	/**
	 * Holds all of this object's state; no other instance field exists.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * The boolean only makes this signature distinct. Unlike the other constructor, this one
	 * neither registers the object nor links it to a Form.
	 */
	protected AbstractFormContainer (boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	  {
		 mObjectMgr = pObjectMgr;
	  }

	/**
	 * Registers this object with the manager, then records pForm as its owner through the
	 * FormOwnsFormContainers link, which getForm and getOwner read back.
	 */
	AbstractFormContainer(ObjMgr pObjectMgr, com.drarara.platform.md.domain.model.Form pForm) {
		 mObjectMgr = pObjectMgr;
	     mObjectMgr.registerObject(this);
	     mObjectMgr.setReference(this, "FormOwnsFormContainers" , pForm);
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
	 * Saisir ou modifier la largeur d'affichage du label.
	 *
	 * @return
	 */
	public String getLabelWidth() {
	    String retValue = (String)mObjectMgr.getPropVal(this, "LabelWidth" );
	    return retValue;
	  }

	/**
	 * Définir la largeur d'affichage du label.
	 * @param pLabelWidth
	 */
	public void setLabelWidth(String pLabelWidth) {
	    mObjectMgr.setPropVal(this, "LabelWidth", pLabelWidth);
	  }

	public Integer getPosInParent() {
	    Integer retValue = (Integer)mObjectMgr.getPropVal(this, "PosInParent" );
	    return retValue;
	  }

	public void setPosInParent(Integer pPosInParent) {
	    mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	  }

	/**
	 * The add methods below call this, so they need the owning-form link to be set first.
	 */
	public Form getForm() {
	    Form retValue = (Form)mObjectMgr.getReferencedObject("FormOwnsFormContainers", this );
	    return retValue;
	  }

	/**
	 * Child lists are found in reverse: the manager returns the objects whose parent-container
	 * reference targets this container.
	 */
	public Collection<AbstractFormContainer> getFormContainers() {
	    Collection<AbstractFormContainer> retList = mObjectMgr.getReferencingObjects("AbstractFormContainerReferencesParentFormContainer" , this );
	    return retList;
	  }

	public Collection<FormChart> getFormCharts() {
	    Collection<FormChart> retList = mObjectMgr.getReferencingObjects("FormChartReferencesParentFormContainer" , this );
	    return retList;
	  }

	public Collection<FormCollection> getFormCollections() {
	    Collection<FormCollection> retList = mObjectMgr.getReferencingObjects("FormCollectionReferencesParentFormContainer" , this );
	    return retList;
	  }

	public Collection<FormDashboard> getFormDashboards() {
	    Collection<FormDashboard> retList = mObjectMgr.getReferencingObjects("FormDashboardReferencesParentFormContainer" , this );
	    return retList;
	  }

	public Collection<FormField> getFormFields() {
	       Collection<FormField> retList = mObjectMgr.getReferencingObjects("FormFieldReferencesParentFormContainer" , this );
	       return retList;
	     }

	public AbstractFormContainer getParentFormContainer() {
	    AbstractFormContainer retValue = (AbstractFormContainer)mObjectMgr.getReferencedObject("AbstractFormContainerReferencesParentFormContainer", this );
	    return retValue;
	  }

	/**
	 * Changing the parent moves this container from the old parent's getFormContainers result into
	 * the new parent's result.
	 */
	public void setParentFormContainer(AbstractFormContainer toObject) {
	    mObjectMgr.setReference(this, "AbstractFormContainerReferencesParentFormContainer" , toObject);
	  }

	public Collection<AbstractFormContainer> getParentFormContainerCandidates() {
	    Collection<AbstractFormContainer> retList = mObjectMgr.getCandidateObjects("AbstractFormContainerReferencesParentFormContainer" , this );
	    return retList;}


	@Override
	public String getDisplayName() {
		String retval ="";
  // For a FormTab this gives "FormTab - " followed by its ID value.
  retval = this.getClass().getSimpleName() + " - " + getIDValue();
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
	  // Uses the same owning-form link as getForm, so the owner is the Form.
	  return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("FormOwnsFormContainers", this) ;
  }


	/**
	 *
	 * @return 1 plus grande position déjà utilisée
	 */
	public int nextChildPosition() {
	  // Starting at -1 makes a container with no positioned children return 0. Children without a
	  // position are skipped. With positions 0, 2 and one null, max becomes 2 and the result is 3.
	  // Gaps such as 1 are never reused.
	  int max = -1;
	  for (AbstractFormContainer tab : getFormContainers()) {
	    if(tab.getPosInParent() != null) {
	      max = Math.max(tab.getPosInParent(), max);
	    }
	  }
	  for (FormCollection col : getFormCollections()) {
	    if(col.getPosInParent() != null) {
	      max = Math.max(col.getPosInParent(), max);
	    }
	  }
	  for (FormField ff : getFormFields()) {
	    if(ff.getPosInParent() != null) {
	      max = Math.max(ff.getPosInParent(), max);
	    }
	  }
	  for (FormChart fc : getFormCharts()) {
	    if(fc.getPosInParent() != null) {
	      max = Math.max(fc.getPosInParent(), max);
	    }
	  }
	  for (FormDashboard fd : getFormDashboards()) {
	    if(fd.getPosInParent() != null) {
	      max = Math.max(fd.getPosInParent(), max);
	    }
	  }
	  return max+1;
	}

	/**
	 * triés grâce à PosInParent
	 * @return
	 */
	public List<IDomainSubject> getSortedChildren() {
	  // Merges all five child kinds into one list, ordered by posInParent through the reflective
	  // property comparator.
	  List<IDomainSubject> res = new ArrayList<>(getFormContainers());
	  res.addAll(getFormCollections());
	  res.addAll(getFormFields());
	  res.addAll(getFormCharts());
	  res.addAll(getFormDashboards());
	  res.sort(ObjectUtils.propertyComparator(new String[] {"posInParent"}));
	  return res;
	}
	/**
	 * Non triés.
	 * @return
	 */
	public Collection<IDomainSubject> getAllChildren() {
	  // A HashSet gives no order, and children that are equal to each other are kept only once.
	  Set<IDomainSubject> res = new HashSet<>(getFormContainers());
	  res.addAll(getFormCollections());
	  res.addAll(getFormFields());
	  res.addAll(getFormCharts());
	  res.addAll(getFormDashboards());
	  return res;
	}


	public Collection<AbstractFormContainer> getFormTabAndSections() {
		// Keeps only direct children that are FormTab or FormSection2. Containers nested deeper
		// are not included.
		return getFormContainers().stream()
				.filter(container -> container instanceof FormTab || container instanceof FormSection2)
				.collect(Collectors.toList());
	}


	/**
	 * quick add FormField
	 * @param semQLExpression
	 * @return
	 */
	public FormField addFormField(String semQLExpression) {
	  // The expression is used both as the field's name and as its value.
	  FormField ff = addFormField();
	  ff.setName(semQLExpression);
      ff.setValue(semQLExpression);
	  return ff;
	}


	public FormField addFormField() {
	  // The field is created through the Form so that the form owns it. It is linked here before
	  // its position is computed, so it counts toward the maximum only if it already has a
	  // position.
	  FormField ff = this.getForm().addFormField();
	  ff.setParentFormContainer(this);
	  ff.setPosInParent(nextChildPosition());
	  return ff;
	}
	public FormSection2 addFormSection(String name) {
	  FormSection2 fs = this.getForm().addFormSection2();
	  fs.setName(name);
	  fs.setParentFormContainer(this);
	  fs.setPosInParent(nextChildPosition());

	  return fs;
	}

	public FormContainer addFormContainer() {
	  FormContainer fc = this.getForm().addFormContainer();
	  fc.setParentFormContainer(this);
	  fc.setPosInParent(nextChildPosition());
	  return fc;
	}

	public FormCollection addFormCollection(String name, String transitionPath, Entity targetEntity) {
	  // default to entity default collection
	  return addFormCollection(name, transitionPath, targetEntity , targetEntity.getDefaultCollection());
	}

  public FormCollection addFormCollection(String name, String transitionPath, Entity targetEntity, CollectionView collectionView) {
    // Same order as addFormField: create through the form, link to this container, then assign the
    // position.
    FormCollection fc = this.getForm().addFormCollection();
    fc.setParentFormContainer(this);
    fc.setPosInParent(nextChildPosition());

    fc.setName(name);
    fc.setTransitionPath(transitionPath);
    fc.setTargetEntity(targetEntity);
    fc.setCollection(collectionView);
    return fc;
  }

	public FormContainer addFormContainer(String containerName) {
	  FormContainer fc = addFormContainer();
	  fc.setName(containerName);
	  return fc;
	}




/**
 *
 * @return le premier onglet (FormTab) dans la hiérarchie des parents commençant par container, ou null si pas d'onglet.
 *
 */
public FormTab getFirstFormTabInHierarchy(AbstractFormContainer container) {
  // Works on the given container, not on this one. The instanceof test is false for null, so
  // testing it before the null check is harmless.
  if (container instanceof FormTab) {
    return (FormTab)container;
  } else  if (container == null) {
    return null;
  } else if (container.getParentFormContainer() != null) {
    // voir son père,
    return getFirstFormTabInHierarchy(container.getParentFormContainer());
  } else {
    return null;
  }
}

/**
 * Gathers FormFields from this container and from every nested container, following the order of
 * flattenListAllContainers. Collections, charts and dashboards are not included.
 */
public List<FormField> flattenListAllFields() {
  List<FormField> flatList = new LinkedList<>();
  for (AbstractFormContainer container : flattenListAllContainers()) {
    flatList.addAll(container.getFormFields());
  }
  return flatList;
}

public List<FormField> flattenListReferenceFields() {
  // Keeps the fields whose component name is "semReferenceField".
  return flattenListAllFields().stream().filter(AbstractField::isReference).collect(Collectors.toList());
}

/**
 *  Racine de niveau 1 stockées aussi dans cette liste
 * @return
 */
private List<AbstractFormContainer> flattenListAllContainers() {
  // Puts this container first, then the subtree of each child, depth first. A container A with
  // children B (which holds C) and D gives [A, B, C, D].
  List<AbstractFormContainer> flatList = new LinkedList<>();
  flatList.add(this);
  for (AbstractFormContainer container : getFormContainers()) {
      flatList.addAll(container.flattenListAllContainers());
  }
  return flatList;
}

public boolean isInFormSection() {
  // Starts with this container itself, so a FormSection2 returns true, and so does any container
  // nested under one at any depth.
  AbstractFormContainer parent = this;
  while (parent != null) {
    if (parent instanceof FormSection2) {
      return true;
    } else {
      parent = parent.getParentFormContainer();
    }
  }
  return false;
}

 }
