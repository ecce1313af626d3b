package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

public class CollectionStep extends AbstractStep implements IDomainSubject {

	/**
	 * Held only in this instance, not in the object manager. Every new instance starts with
	 * auto-calculation on.
	 */
	private boolean autoCalc = true;


	/**
	 * Unlike the package constructor, this one sets no defaults, no stepper reference and no copy
	 * flags.
	 */
	protected CollectionStep(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	// Non-Bean-Method
	/* package */ CollectionStep(ObjMgr pObjectMgr, Stepper pStepper) {
		super(pObjectMgr, pStepper);
		// Initializing default values when applicable
		mObjectMgr.setPropVal(this, "ChildDeleteType",DeleteType.HARD_DELETE);
		mObjectMgr.setPropVal(this, "ChildImportModeOnParentEdit",ImportMode.CREATE_AND_UPDATE);
		mObjectMgr.setPropVal(this, "CreateChildUsingManyToManyPicker",false);
		mObjectMgr.setPropVal(this, "CustomSortEnabled",false);
		mObjectMgr.setPropVal(this, "DefaultDisplayType",CollectionDisplayType.TABLE);
		mObjectMgr.setPropVal(this, "DisplayGridAllowed",true);
		mObjectMgr.setPropVal(this, "DisplayListAllowed",true);
		mObjectMgr.setPropVal(this, "DisplayTableAllowed",true);
		mObjectMgr.setPropVal(this, "EnableChildCopyOnParentCreate",true);
		mObjectMgr.setPropVal(this, "EnableChildCopyOnParentEdit",true);
		mObjectMgr.setPropVal(this, "EnableChildCreationOnParentCreate",true);
		mObjectMgr.setPropVal(this, "EnableChildCreationOnParentEdit",true);
		mObjectMgr.setPropVal(this, "EnableChildDeleteOnParentEdit",true);
		mObjectMgr.setPropVal(this, "EnableChildEditOnParentCreate",true);
		mObjectMgr.setPropVal(this, "EnableChildEditOnParentEdit",true);
		mObjectMgr.setPropVal(this, "EnableChildExport",false);
		mObjectMgr.setPropVal(this, "EnableChildImportOnParentCreate",false);
		mObjectMgr.setPropVal(this, "EnableChildImportOnParentEdit",false);
		mObjectMgr.setPropVal(this, "EnableChildRemoveOnParentCreate",true);
		mObjectMgr.setPropVal(this, "EnableChildRemoveOnParentEdit",true);

		mObjectMgr.setPropVal(this, "Linear",false);
		mObjectMgr.setPropVal(this, "ManyToManyCustomSortEnabled",false);
		mObjectMgr.setPropVal(this, "ManyToManyDefaultDisplayType",CollectionDisplayType.TABLE);
		mObjectMgr.setPropVal(this, "ManyToManyDisplayGridAllowed",true);
		mObjectMgr.setPropVal(this, "ManyToManyDisplayListAllowed",true);
		mObjectMgr.setPropVal(this, "ManyToManyDisplayTableAllowed",true);
		mObjectMgr.setPropVal(this, "ManyToManyUserDefinedSortEnabled",true);

		mObjectMgr.setPropVal(this, "SkipToChildCreationOnParentCreate",false);
		mObjectMgr.setPropVal(this, "SkipToChildEditingOnParentEdit",false);
		mObjectMgr.setPropVal(this, "UseCustomCollectionLabel",false);
		mObjectMgr.setPropVal(this, "UserDefinedSortEnabled",true);
		// Reference StepperOwnsSteps
        mObjectMgr.setReference(this,"StepperOwnsSteps",pStepper);

        // Runs after the stepper reference is set because it reads the collection entity through
        // isRoot and getStepper. It overrides the two copy defaults set to true above. A new
        // non-root step has no one-to-many reference yet, so its entity is null and both copy
        // flags end up false.
        setCopyActionFlags();
	}


	// BEGIN Attributes related Getters and Setters

	@Override
	public UUID getInternalID() {
		// getter for attribute
		UUID retValue;
		retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
	@Override
	public Long getInternalBranchID() {
		// getter for attribute
		Long retValue;
		retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
	@Override
	public Long getInternalEditionID() {
		// getter for attribute
		Long retValue;
		retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
	@Override
	public Long getInternalRevisionID() {
		// getter for attribute
		Long retValue;
		retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
	@Override
	public Date getInternalCreationDate() {
		// getter for attribute
		Date retValue;
		retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
	@Override
	public Date getInternalUpdateDate() {
		// getter for attribute
		Date retValue;
		retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
	@Override
	public String getInternalCreationUser() {
		// getter for attribute
		String retValue;
		retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
	@Override
	public String getInternalUpdateUser() {
		// getter for attribute
		String retValue;
		retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

/**
	Specify the Delete Type on Children: Soft Delete, Hard Delete.
Valid Values 
1:Soft Delete. 2: Hard Delete
	Default Value: HARD_DELETE
	*/
	public DeleteType getChildDeleteType() {
		// Getter for enumeration valued attribute
		DeleteType retValue;
		retValue = (DeleteType)mObjectMgr.getPropVal(this, "ChildDeleteType");
		return retValue;
	}

	public void setChildDeleteType(DeleteType pChildDeleteType) {
		// Setter for enumeration valued attribute
		mObjectMgr.setPropVal(this, "ChildDeleteType", pChildDeleteType);
	}


/**
	Describe the strategy used to import children of the collection in the o-way remediation matching with the external collection.
	Default Value: CREATE_AND_UPDATE
	*/
	public ImportMode getChildImportModeOnParentEdit() {
		// Getter for enumeration valued attribute
		ImportMode retValue;
		retValue = (ImportMode)mObjectMgr.getPropVal(this, "ChildImportModeOnParentEdit");
		return retValue;
	}

	public void setChildImportModeOnParentEdit(ImportMode pChildImportModeOnParentEdit) {
		// Setter for enumeration valued attribute
		mObjectMgr.setPropVal(this, "ChildImportModeOnParentEdit", pChildImportModeOnParentEdit);
	}


	/**
	If true, children are created using the many-to-many picker.
	*/
	public boolean isCreateChildUsingManyToManyPicker() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "CreateChildUsingManyToManyPicker");
		return retValue;
	}

	public void setCreateChildUsingManyToManyPicker(boolean pCreateChildUsingManyToManyPicker) {
		// setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "CreateChildUsingManyToManyPicker",pCreateChildUsingManyToManyPicker);
		// Enabling the picker with no FDN attribute picks the first candidate.
		// setManyToManyFDNAttribute may in turn pick a picker view and copy its display flags, so
		// a single call can set several properties. Disabling the picker clears nothing.
		if (pCreateChildUsingManyToManyPicker && getManyToManyFDNAttribute() == null) {
			Optional<ForeignAttribute> firstCandidate = getManyToManyFDNAttributeCandidates().stream().findFirst();
			if (firstCandidate.isPresent()) {
				setManyToManyFDNAttribute(firstCandidate.get());
			}
		}
		if (pCreateChildUsingManyToManyPicker) {
			// Each time the picker is enabled, user-defined sort is switched back on, even if it
			// was turned off before.
			setManyToManyUserDefinedSortEnabled(true); // enable by default
		}
	}


	/**
	Defines the label to be used in the UX as a replacement of the one computed from the name of the collection.
	*/
	public String getCustomCollectionLabel() {
		// simple String getter variant A
		String retValue;
		retValue = (String)mObjectMgr.getPropVal(this, "CustomCollectionLabel");
		return retValue;
	}

	/**
	Defines the label to be used in the UX as a replacement of the one computed from the name of the collection.
	*/
	public void setCustomCollectionLabel(String pCustomCollectionLabel) {
		// simple setter for String valued attribute
		mObjectMgr.setPropVal(this, "CustomCollectionLabel",pCustomCollectionLabel);
	}


	/**
	If true, custom sort is enabled on the collection.
	*/
	public boolean isCustomSortEnabled() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "CustomSortEnabled");
		return retValue;
	}

	/**
	If true, custom sort is enabled on the collection.
	*/
	public void setCustomSortEnabled(boolean pCustomSortEnabled) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "CustomSortEnabled",pCustomSortEnabled);
	}


	/**
	Defines the default display type when browsing the page through a domain analyst view.
Valid Values:
1:Table. 2:Grid. 3:List
	Default Value: TABLE
	*/
	public CollectionDisplayType getDefaultDisplayType() {
		// Getter for enumeration valued attribute
		CollectionDisplayType retValue;
		retValue = (CollectionDisplayType)mObjectMgr.getPropVal(this, "DefaultDisplayType");
		return retValue;
	}

	public void setDefaultDisplayType(CollectionDisplayType pDefaultDisplayType) {
		// Setter for enumeration valued attribute
		mObjectMgr.setPropVal(this, "DefaultDisplayType", pDefaultDisplayType);
	}


	/**
	If true, the browser View Mode can be set to Grid.
	*/
	public boolean isDisplayGridAllowed() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "DisplayGridAllowed");
		return retValue;
	}

	/**
	If true, the browser View Mode can be set to Grid.
	*/
	public void setDisplayGridAllowed(boolean pDisplayGridAllowed) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "DisplayGridAllowed",pDisplayGridAllowed);
	}


	/**
	If true, the browser View Mode can be set to List.
	*/
	public boolean isDisplayListAllowed() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "DisplayListAllowed");
		return retValue;
	}

	/**
	If true, the browser View Mode can be set to List.
	*/
	public void setDisplayListAllowed(boolean pDisplayListAllowed) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "DisplayListAllowed",pDisplayListAllowed);
	}


	/**
	If true, the browser View Mode can be set to Table.
	*/
	public boolean isDisplayTableAllowed() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "DisplayTableAllowed");
		return retValue;
	}

	/**
	If true, the browser View Mode can be set to Table.
	*/
	public void setDisplayTableAllowed(boolean pDisplayTableAllowed) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "DisplayTableAllowed",pDisplayTableAllowed);
	}


	/**
	If true, it is possible to copy children of the collection during the parent creation.
	*/
	public boolean isEnableChildCopyOnParentCreate() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildCopyOnParentCreate");
		// For the root step the stored value is ignored and the result follows the ID generation
		// of the stepper entity. The setter still stores a value, but the getter never returns it
		// for the root.
		if (this.isRoot())
			// For the root, computed from the collection entity
			retValue = isCopyActionFlagsAllowed();
		return retValue;
	}

	/**
	If true, it is possible to copy children of the collection during the parent creation.
	*/
	public void setEnableChildCopyOnParentCreate(boolean pEnableChildCopyOnParentCreate) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildCopyOnParentCreate",pEnableChildCopyOnParentCreate);
	}


	/**
	Same as enableChildOnParentEdit but we deal with the copy feature on this collection.
	*/
	public boolean isEnableChildCopyOnParentEdit() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildCopyOnParentEdit");
		if (this.isRoot())
			// For the root, computed from the collection entity
			retValue = isCopyActionFlagsAllowed();
		return retValue;
	}

	/**
	Same as enableChildOnParentEdit but we deal with the copy feature on this collection.
	*/
	public void setEnableChildCopyOnParentEdit(boolean pEnableChildCopyOnParentEdit) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildCopyOnParentEdit",pEnableChildCopyOnParentEdit);
	}


	/**
	Specify if Create action is enabled on the parent creation.
	*/
	public boolean isEnableChildCreationOnParentCreate() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildCreationOnParentCreate");

		// For the root step this always returns true, whatever was stored. The same rule applies
		// to the create, edit, delete, import and remove getters below.
		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	Specify if Create action is enabled on the parent creation.
	*/
	public void setEnableChildCreationOnParentCreate(boolean pEnableChildCreationOnParentCreate) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildCreationOnParentCreate",pEnableChildCreationOnParentCreate);
	}


	/**
	If true, it is possible to create children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public boolean isEnableChildCreationOnParentEdit() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildCreationOnParentEdit");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	If true, it is possible to create children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public void setEnableChildCreationOnParentEdit(boolean pEnableChildCreationOnParentEdit) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildCreationOnParentEdit",pEnableChildCreationOnParentEdit);
	}


	/**
	If true, it is possible to delete children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public boolean isEnableChildDeleteOnParentEdit() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildDeleteOnParentEdit");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	If true, it is possible to delete children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public void setEnableChildDeleteOnParentEdit(boolean pEnableChildDeleteOnParentEdit) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildDeleteOnParentEdit",pEnableChildDeleteOnParentEdit);
	}


	/**
	Specify if Edit action is enabled on the parent creation.
	*/
	public boolean isEnableChildEditOnParentCreate() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildEditOnParentCreate");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	Specify if Edit action is enabled on the parent creation.
	*/
	public void setEnableChildEditOnParentCreate(boolean pEnableChildEditOnParentCreate) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildEditOnParentCreate",pEnableChildEditOnParentCreate);
	}


	/**
	If true, it is possible to edit children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public boolean isEnableChildEditOnParentEdit() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildEditOnParentEdit");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	If true, it is possible to edit children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public void setEnableChildEditOnParentEdit(boolean pEnableChildEditOnParentEdit) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildEditOnParentEdit",pEnableChildEditOnParentEdit);
	}


	/**
	If true, children of the collection can be exported.
	*/
	public boolean isEnableChildExport() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildExport");
		return retValue;
	}

	/**
	If true, children of the collection can be exported.
	*/
	public void setEnableChildExport(boolean pEnableChildExport) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildExport",pEnableChildExport);
	}


	/**
	If true it determine the possibility to perform an import during the creation of the parent page 
	*/
	public boolean isEnableChildImportOnParentCreate() {
		// The stored default is false, but a root step still reports true.
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildImportOnParentCreate");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	If true it determine the possibility to perform an import during the creation of the parent page 
	*/
	public void setEnableChildImportOnParentCreate(boolean pEnableChildImportOnParentCreate) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildImportOnParentCreate",pEnableChildImportOnParentCreate);
	}


	/**
	If true it determine the possibility to perform an import during the edition of the parent page.
	*/
	public boolean isEnableChildImportOnParentEdit() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildImportOnParentEdit");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	If true it determine the possibility to perform an import during the edition of the parent page.
	*/
	public void setEnableChildImportOnParentEdit(boolean pEnableChildImportOnParentEdit) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildImportOnParentEdit",pEnableChildImportOnParentEdit);
	}


	/**
	Specify if Remove action is enabled on the parent creation.
	*/
	public boolean isEnableChildRemoveOnParentCreate() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildRemoveOnParentCreate");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	Specify if Remove action is enabled on the parent creation.
	*/
	public void setEnableChildRemoveOnParentCreate(boolean pEnableChildRemoveOnParentCreate) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildRemoveOnParentCreate",pEnableChildRemoveOnParentCreate);
	}


	/**
	If true, it is possible to un associates children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public boolean isEnableChildRemoveOnParentEdit() {
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableChildRemoveOnParentEdit");

		if (this.isRoot())
			retValue = true;
		return retValue;
	}

	/**
	If true, it is possible to un associates children of the collection (when the collection is associated to a page step) during the parent editing.
	*/
	public void setEnableChildRemoveOnParentEdit(boolean pEnableChildRemoveOnParentEdit) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "EnableChildRemoveOnParentEdit",pEnableChildRemoveOnParentEdit);
	}


	/**
	A fix filter, with SEMQL syntax, applied on the collection list. 
	*/
	public String getFilter() {
		// simple String getter variant A
		String retValue;
		retValue = (String)mObjectMgr.getPropVal(this, "Filter");
		return retValue;
	}

	/**
	A fix filter, with SEMQL syntax, applied on the collection list. 
	*/
	public void setFilter(String pFilter) {
		// simple setter for String valued attribute
		mObjectMgr.setPropVal(this, "Filter",pFilter);
	}


	/**
	Specify if the collection must be managed in a linear form or not.
	*/
	public boolean isLinear() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "Linear");
		return retValue;
	}

	public void setLinear(boolean pLinear) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "Linear",pLinear);
	}


	/**
	Indicates if the sorting on the selection of a child of the collection for an o-way or i-o-way relationship must be done on a property only.
	If set to true, only one property must be specified in the sort expression.  
	*/
	public boolean isManyToManyCustomSortEnabled() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "ManyToManyCustomSortEnabled");
		return retValue;
	}

	/**
	Indicates if the sorting on the selection of a child of the collection for an o-way or i-o-way relationship must be done on a property only.
	If set to true, only one property must be specified in the sort expression.  
	*/
	public void setManyToManyCustomSortEnabled(boolean pManyToManyCustomSortEnabled) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "ManyToManyCustomSortEnabled",pManyToManyCustomSortEnabled);
	}


	/**
	Defines the default display type when the child selection expected on the collection is performed though a domain analyst view.
Valid Values:
1:Table. 2:Grid. 3:List
	Default Value: TABLE
	*/
	public CollectionDisplayType getManyToManyDefaultDisplayType() {
		// Getter for enumeration valued attribute
		CollectionDisplayType retValue;
		retValue = (CollectionDisplayType)mObjectMgr.getPropVal(this, "ManyToManyDefaultDisplayType");
		return retValue;
	}

	public void setManyToManyDefaultDisplayType(CollectionDisplayType pManyToManyDefaultDisplayType) {
		// Setter for enumeration valued attribute
		mObjectMgr.setPropVal(this, "ManyToManyDefaultDisplayType", pManyToManyDefaultDisplayType);
	}


	/**
	If true, when the child selection on this collection is performed though a domain analyst view, the "Grid" mode can be activated.
	*/
	public boolean isManyToManyDisplayGridAllowed() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "ManyToManyDisplayGridAllowed");
		return retValue;
	}

	/**
	If true, when the child selection on this collection is performed though a domain analyst view, the "Grid" mode can be activated.
	*/
	public void setManyToManyDisplayGridAllowed(boolean pManyToManyDisplayGridAllowed) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "ManyToManyDisplayGridAllowed",pManyToManyDisplayGridAllowed);
	}


	/**
	If true, when the child selection on this collection is performed though a domain analyst view, the "List" mode can be activated.
	*/
	public boolean isManyToManyDisplayListAllowed() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "ManyToManyDisplayListAllowed");
		return retValue;
	}

	/**
	If true, when the child selection on this collection is performed though a domain analyst view, the "List" mode can be activated.
	*/
	public void setManyToManyDisplayListAllowed(boolean pManyToManyDisplayListAllowed) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "ManyToManyDisplayListAllowed",pManyToManyDisplayListAllowed);
	}


	/**
	If true, when the child selection on this collection is performed though a domain analyst view, the "Table" mode can be activated.
	*/
	public boolean isManyToManyDisplayTableAllowed() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "ManyToManyDisplayTableAllowed");
		return retValue;
	}

	/**
	If true, when the child selection on this collection is performed though a domain analyst view, the "Table" mode can be activated.
	*/
	public void setManyToManyDisplayTableAllowed(boolean pManyToManyDisplayTableAllowed) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "ManyToManyDisplayTableAllowed",pManyToManyDisplayTableAllowed);
	}


	/**
	A fix filter, with SEMQL syntax, applied on the collection list.
	A custom filter can be used in the search modal through the expression [[filter]]
	*/
	public String getManyToManyPickerFilter() {
		// simple String getter variant A
		String retValue;
		retValue = (String)mObjectMgr.getPropVal(this, "ManyToManyPickerFilter");
		return retValue;
	}

	/**
	A fix filter, with SEMQL syntax, applied on the collection list.
	A custom filter can be used in the search modal through the expression [[filter]]
	*/
	public void setManyToManyPickerFilter(String pManyToManyPickerFilter) {
		// simple setter for String valued attribute
		mObjectMgr.setPropVal(this, "ManyToManyPickerFilter",pManyToManyPickerFilter);
	}


	/**
	For collectionSteps using the "manyToManyPickerCollectionView", this is an expression of custom properties used to sort the list in the search panel or in case of a mono child reference of lengthOneToMany > 1.
	Each custom property is prefixed by a qualifier with format "n:" to indicate the order of the sort. n is an integer starting at 1.
	*/
	public String getManyToManySortExpression() {
		// simple String getter variant A
		String retValue;
		retValue = (String)mObjectMgr.getPropVal(this, "ManyToManySortExpression");
		return retValue;
	}

	/**
	For collectionSteps using the "manyToManyPickerCollectionView", this is an expression of custom properties used to sort the list in the search panel or in case of a mono child reference of lengthOneToMany > 1.
	Each custom property is prefixed by a qualifier with format "n:" to indicate the order of the sort. n is an integer starting at 1.
	*/
	public void setManyToManySortExpression(String pManyToManySortExpression) {
		// simple setter for String valued attribute
		mObjectMgr.setPropVal(this, "ManyToManySortExpression",pManyToManySortExpression);
	}


	/**
	If true, the user can sort the list when selecting children through the many-to-many picker.
	*/
	public boolean isManyToManyUserDefinedSortEnabled() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "ManyToManyUserDefinedSortEnabled");
		return retValue;
	}

	/**
	If true, the user can sort the list when selecting children through the many-to-many picker.
	*/
	public void setManyToManyUserDefinedSortEnabled(boolean pManyToManyUserDefinedSortEnabled) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "ManyToManyUserDefinedSortEnabled",pManyToManyUserDefinedSortEnabled);
	}


	/**
	Specify if the creation process of elements associated to the collection in the parent event creation phase must skip the step where the parent is created.
	*/
	public boolean isSkipToChildCreationOnParentCreate() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "SkipToChildCreationOnParentCreate");
		return retValue;
	}

	/**
	Specify if the creation process of elements associated to the collection in the parent event creation phase must skip the step where the parent is created.
	*/
	public void setSkipToChildCreationOnParentCreate(boolean pSkipToChildCreationOnParentCreate) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "SkipToChildCreationOnParentCreate",pSkipToChildCreationOnParentCreate);
	}


	/**
	Specify if the editing process of elements associated to the collection in the parent edition phase must skip the step where the parent is edited.
	*/
	public boolean isSkipToChildEditingOnParentEdit() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "SkipToChildEditingOnParentEdit");
		return retValue;
	}

	/**
	Specify if the editing process of elements associated to the collection in the parent edition phase must skip the step where the parent is edited.
	*/
	public void setSkipToChildEditingOnParentEdit(boolean pSkipToChildEditingOnParentEdit) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "SkipToChildEditingOnParentEdit",pSkipToChildEditingOnParentEdit);
	}


	/**
	An expression of custom properties used to sort the list.
	Each custom property is prefixed by a qualifier with format "n:" to indicate the order of the sort. n is an integer starting at 1.
	*/
	public String getSortExpression() {
		// simple String getter variant A
		String retValue;
		retValue = (String)mObjectMgr.getPropVal(this, "SortExpression");
		return retValue;
	}

	/**
	An expression of custom properties used to sort the list.
	Each custom property is prefixed by a qualifier with format "n:" to indicate the order of the sort. n is an integer starting at 1.
	*/
	public void setSortExpression(String pSortExpression) {
		// simple setter for String valued attribute
		mObjectMgr.setPropVal(this, "SortExpression",pSortExpression);
	}


	/**
	If true, the custom collection label is used in the UX instead of the one computed from the name of the collection.
	*/
	public boolean isUseCustomCollectionLabel() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "UseCustomCollectionLabel");
		return retValue;
	}

	/**
	If true, the custom collection label is used in the UX instead of the one computed from the name of the collection.
	*/
	public void setUseCustomCollectionLabel(boolean pUseCustomCollectionLabel) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "UseCustomCollectionLabel",pUseCustomCollectionLabel);
	}


	/**
	If true, the list of items in the collection, which are not in a temporary state, is sorted by the user before to display the list when the collection is attached to a page step.
	*/
	public boolean isUserDefinedSortEnabled() {
		// simple boolean getter variant A
		boolean retValue;
		retValue = (boolean)mObjectMgr.getPropVal(this, "UserDefinedSortEnabled");
		return retValue;
	}

	/**
	If true, the list of items in the collection, which are not in a temporary state, is sorted by the user before to display the list when the collection is attached to a page step.
	*/
	public void setUserDefinedSortEnabled(boolean pUserDefinedSortEnabled) {
		// simple setter for boolean valued attribute
		mObjectMgr.setPropVal(this, "UserDefinedSortEnabled",pUserDefinedSortEnabled);
	}


	// END Attributes related Getters and Setters

	// BEGIN Parameterless Getters and Setters
	// add ManyToManyPickerSearchTypeConfig
	public ManyToManyPickerSearchTypeConfig addManyToManyPickerSearchTypeConfig() {
		int position = computeNextManyToManyPickerSearchTypeConfigPosition();
		// The position is computed before the child exists, so it depends only on the configs
		// already present.
		ManyToManyPickerSearchTypeConfig child = new ManyToManyPickerSearchTypeConfig(mObjectMgr,
				this);
		child.setPosInParent(position);
		return child;
	}

	// remove ManyToManyPickerSearchTypeConfig
	public void removeManyToManyPickerSearchTypeConfig(
			ManyToManyPickerSearchTypeConfig
			child) {
		// Only configs owned by this step are removed. A null or foreign config is ignored without
		// error.
		if (child != null && child.getCollectionStep() == this) {
			mObjectMgr.removeObject(child);
		}
	}
	// getter, non indexed
	public Collection<ManyToManyPickerSearchTypeConfig> getManyToManyPickerSearchTypeConfigs() {
		Collection<ManyToManyPickerSearchTypeConfig> retList = (Collection<ManyToManyPickerSearchTypeConfig>) mObjectMgr.getReferencingObjects(
				"CollectionStepOwnsManyToManyPickerSearchTypeConfigs", this);
		return retList;
	}

	// getter, non indexed
	public Collection<AbstractStep> getChildSteps() {
		Collection<AbstractStep> retList = (Collection<AbstractStep>) mObjectMgr.getReferencingObjects(
				"AbstractStepReferencesParentCollectionStep", this);
		return retList;
	}

	// Getter for to-one reference CollectionStepReferencesCollectionView
	public CollectionView getCollectionView() {
		CollectionView retValue;
		retValue = (CollectionView)mObjectMgr.getReferencedObject("CollectionStepReferencesCollectionView", this);
		return retValue;
	}

	// Setter for to-one reference CollectionStepReferencesCollectionView
	public void setCollectionView(CollectionView toObject) {
		mObjectMgr.setReference(this, "CollectionStepReferencesCollectionView", toObject);
		// A null view leaves the display flags and default type unchanged.
		if (toObject != null) {
			setDisplayTableAllowed(toObject.isTableAllowed());
			setDisplayGridAllowed(toObject.isGridAllowed());
			setDisplayListAllowed(toObject.isListAllowed());

			// The default is moved off TABLE only when the view forbids tables, preferring GRID,
			// then LIST. If the view allows none of the three, the previous default is kept.
			if (!toObject.isTableAllowed()) {
				if (toObject.isGridAllowed()) {
					setDefaultDisplayType(CollectionDisplayType.GRID);
				} else if (toObject.isListAllowed()) {
					setDefaultDisplayType(CollectionDisplayType.LIST);
				}
			}
		}
	}

	// get the candidate collectionView
	public Collection<CollectionView> getCollectionViewCandidates() {
		// Only views on the collection entity are kept. A null collection entity yields none. The
		// result is sorted by name for display.
		Collection<CollectionView> retList = (Collection<CollectionView>) mObjectMgr.getCandidateObjects("CollectionStepReferencesCollectionView", this);
		// Filter for CollectionViews on the collection entity, sorted by name
		retList = FluentIterable.from(retList).filter(CollectionView.class).filter(collectionView -> collectionView.getEntity().equals(getCollectionEntity()))
						.toSortedList(Ordering.natural().onResultOf(collectionView -> collectionView.getName()));

		return retList;
	}

	// Getter for to-one reference CollectionStepReferencesDisplayCard
	public DisplayCard getDisplayCard() {
		DisplayCard retValue;
		retValue = (DisplayCard)mObjectMgr.getReferencedObject("CollectionStepReferencesDisplayCard", this);
		return retValue;
	}

	// Setter for to-one reference CollectionStepReferencesDisplayCard
	public void setDisplayCard(DisplayCard toObject) {
		mObjectMgr.setReference(this, "CollectionStepReferencesDisplayCard", toObject);
	}

	// get the candidate displayCard
	public Collection<DisplayCard> getDisplayCardCandidates() {
		Collection<DisplayCard> retList = (Collection<DisplayCard>) mObjectMgr.getCandidateObjects("CollectionStepReferencesDisplayCard", this);
		// Filter for DisplayCards on the collection entity
		retList = retList.stream().filter(displayCard -> displayCard.getEntity().equals(getCollectionEntity())).collect(Collectors.toList());
		return retList;
	}

	// Getter for to-one reference CollectionStepReferencesManyToManyPickerCollectionView
	public CollectionView getManyToManyPickerCollectionView() {
		CollectionView retValue;
		retValue = (CollectionView)mObjectMgr.getReferencedObject("CollectionStepReferencesManyToManyPickerCollectionView", this);
		return retValue;
	}

	// Setter for to-one reference CollectionStepReferencesManyToManyPickerCollectionView
	public void setManyToManyPickerCollectionView(CollectionView toObject) {
		mObjectMgr.setReference(this, "CollectionStepReferencesManyToManyPickerCollectionView", toObject);

		if (toObject != null) {

			// Unlike setCollectionView, the default is always reset to the first allowed type, in
			// the order TABLE, LIST, GRID. If none is allowed, the previous default stays.
			setManyToManyDisplayTableAllowed(toObject.isTableAllowed());
			setManyToManyDisplayListAllowed(toObject.isListAllowed());
			setManyToManyDisplayGridAllowed(toObject.isGridAllowed());

			// Set manyToManyDefaultDisplayType to the first allowed type
	        if (isManyToManyDisplayTableAllowed()) {
	        	setManyToManyDefaultDisplayType(CollectionDisplayType.TABLE);
	        } else if (isManyToManyDisplayListAllowed()) {
	        	setManyToManyDefaultDisplayType(CollectionDisplayType.LIST);
	        } else if (isManyToManyDisplayGridAllowed()) {
	        	setManyToManyDefaultDisplayType(CollectionDisplayType.GRID);
	        }
		}
	}

	// get the candidate ManyToManyPickerCollectionView
	public Collection<CollectionView> getManyToManyPickerCollectionViewCandidates() {
		Collection<CollectionView> retList = (Collection<CollectionView>) mObjectMgr.getCandidateObjects("CollectionStepReferencesManyToManyPickerCollectionView", this);
		// Filter for CollectionViews referencing the many to many entity
		retList = FluentIterable.from(retList).filter(CollectionView.class).filter(new Predicate<CollectionView>() {
			@Override
			public boolean apply(CollectionView collView) {
				// Without an FDN attribute there is no target entity, so the list is empty.
				if (getManyToManyFDNAttribute() != null) {
					return collView.getEntity().equals(getManyToManyFDNAttribute().getReferencedEntity());
				} else {
					return false;
				}
			  }
			}).toList();


		return retList;
	}

	// Getter for to-one reference CollectionStepReferencesManyToManyFDNAttribute
	public ForeignAttribute getManyToManyFDNAttribute() {
		ForeignAttribute retValue;
		retValue = (ForeignAttribute)mObjectMgr.getReferencedObject("CollectionStepReferencesManyToManyFDNAttribute", this);
		return retValue;
	}

	// Setter for to-one reference CollectionStepReferencesManyToManyFDNAttribute
	public void setManyToManyFDNAttribute(ForeignAttribute toObject) {
		mObjectMgr.setReference(this, "CollectionStepReferencesManyToManyFDNAttribute", toObject);
		// Only fills an empty picker view. An existing view is left as is when the attribute
		// changes, and setting null here picks nothing because the candidate list is then empty.
		if (getManyToManyPickerCollectionView() == null) {
			Optional<CollectionView> firstCandidate = getManyToManyPickerCollectionViewCandidates().stream().findFirst();
			if (firstCandidate.isPresent()) {
				setManyToManyPickerCollectionView(firstCandidate.get());
			}
		}
	}

	// get the candidate manyToManyFDNAttribute
	public Collection<ForeignAttribute> getManyToManyFDNAttributeCandidates() {
		Collection<ForeignAttribute> retList = (Collection<ForeignAttribute>) mObjectMgr.getCandidateObjects("CollectionStepReferencesManyToManyFDNAttribute", this);
		// Filter for two conditions
		// *Condition 1 (ExcludedCollectionEntity): Candidate ForeignDeclaredNodes have an Entity property which is equal to the collectionStep collectionEntity
		// *Condition 2 (ExcludedOneToManyFDN): Candidates ForeignDeclaredNodes are not the oneToMany FDN
		retList = FluentIterable.from(retList).filter(ForeignAttribute.class).filter(new Predicate<ForeignAttribute>() {
			@Override
			public boolean apply(ForeignAttribute fdn) {
				// A candidate must be on the collection entity and must not be the one-to-many
				// reference itself. With no one-to-many reference set, the second condition
				// excludes nothing. With no collection entity, no candidate matches.
				if (fdn.getEntity().equals(getCollectionEntity())&& !fdn.getReference().equals(getOneToManyReference())) {
					return true;
				} else {
					return false;
				}
			  }
			}).toList();

		return retList;
	}

	// Getter for to-one reference CollectionStepReferencesOneToManyReference
	public Reference getOneToManyReference() {
		Reference retValue;
		retValue = (Reference)mObjectMgr.getReferencedObject("CollectionStepReferencesOneToManyReference", this);
		return retValue;
	}

	// Setter for to-one reference CollectionStepReferencesOneToManyReference
	public void setOneToManyReference(Reference toObject) {
		mObjectMgr.setReference(this, "CollectionStepReferencesOneToManyReference", toObject);
		// The view is reset to the first candidate for the new reference. With no candidate this
		// passes null, which clears the view but leaves the three display flags as they were.
		Object firstCollectionView = FluentIterable.from(getCollectionViewCandidates()).first().orNull();
		setCollectionView((CollectionView)firstCollectionView);
		// The collection entity may have changed, so both copy flags are rewritten. Any value set
		// on them by hand is lost.
		setCopyActionFlags();
	}

	// get the candidate oneToManyReference
	public Collection<Reference> getOneToManyReferenceCandidates() {
		// Keeps references whose to-entity is the level entity, sorted by name.
		Collection<Reference> retList = (Collection<Reference>) mObjectMgr.getCandidateObjects("CollectionStepReferencesOneToManyReference", this);
		// Filter for references pointing to the level entity, sorted by name
		retList = FluentIterable.from(retList).filter(Reference.class).filter(reference -> reference.getToEntity().equals(getLevelEntity()))
				.toSortedList(Ordering.natural().onResultOf(reference -> reference.getName()));
		return retList;
	}

	// END Parameterless Getters and Setters



	// Non-Bean-Method
	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName() {
		String retval = "";
		retval = getName(); // <- common attribute name is default
		// The fallback keeps the display name and toString non-null.
		retval = (retval == null)? "<UNKNOWN_NAME>" : retval; // safe display name when name is null
		return retval;
	}

	// Non-Bean-Method
	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	// Non bean method
	@Override
	public String toString() {
		return getDisplayName();
	}

	// Non bean method
	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	// Non bean method
	@Override
	public IDomainSubject getOwner() {
		return super.getOwner();
	}
	// END Non-Bean-Methods

	public Integer computeNextPositionInThisCollectionStep () {
		Collection<AbstractStep> childSteps = getChildSteps();
		if (childSteps.isEmpty()) {
			return 1;
		}
		Ordering<AbstractStep> o = new Ordering<AbstractStep>() {
			@Override
			public int compare(AbstractStep left, AbstractStep right) {
				return Ints.compare(left.getPosInParent(),right.getPosInParent());
			}
		};
		// Max position + 1, so gaps are not filled. An empty collection starts at 1.
		return o.max(childSteps).getPosInParent()+1;
	}

	/**
	 * Whenever a name is assigned to this collection step, if Auto-Calculation
	 * is ON, a label will be computed based on the specified logical name.
	 *
	 * @see #autoCalc
	 */
	 @Override
	 public void setName(String pName) {
	      // The label is derived before the name is stored, and only when auto-calculation is on.
	      // A null label from the name leaves the current label untouched.
	      if (isAutoCalc()) {
	         String label = NameUtil.getLabelFromName(pName);
	         if (label != null) {
	        	 this.setLabel(label);
	         }
	      }
	      super.setName(pName);
	   }

	 public void setAutoCalc(boolean autoCalc) {
	      this.autoCalc = autoCalc;
	 }

	 public boolean isAutoCalc() {
	      return this.autoCalc;
	 }

	/**
	 * Whether this collection step is the root collection step of its stepper.
	 */
	 public boolean isRootCollection() {
		 // Compares with the stepper's registered root collection step. When the stepper has none,
		 // this is false.
		 CollectionStep rootcollectionStep = getStepper().getRootCollectionStep();
		if(rootcollectionStep == null) {
			return false;
		}
		return rootcollectionStep.equals(this);
	}

	public Entity getCollectionEntity() {
		if (isRoot()) {
			// The root step works on the stepper entity. Other steps work on the from-entity of
			// their one-to-many reference, which is the child side, and return null until that
			// reference is set.
			return getStepper().getEntity();
		} else if(getOneToManyReference() == null) {
			// No one-to-many reference set
			return null;
		} else {
			return getOneToManyReference().getFromEntity();
		}
	}

	// Copy actions can only be configured when the collection entity uses a sequence or UUID ID generation
	public boolean isCopyActionFlagsAllowed() {
		Entity entity = getCollectionEntity();
		if (entity != null) {
			// Copy is allowed only for sequence or UUID ID generation. A missing entity counts as
			// not allowed.
			return entity.isIDGenerationTypeSequenceOrUUID();
		}
		return false;
	}

	private void setCopyActionFlags() {
		// Both flags are always written together, to the same value.
		if(isCopyActionFlagsAllowed()) {
			setEnableChildCopyOnParentCreate(true);
			setEnableChildCopyOnParentEdit(true);
		} else {
			setEnableChildCopyOnParentCreate(false);
			setEnableChildCopyOnParentEdit(false);
		}
	}

	public String getManyToManySerializedSearchConfigurations() {
		// Uses the JVM default locale.
		return getManyToManySerializedSearchConfigurations(Locale.getDefault());
	}

	/**
	 * A no-op setter that lets the MDA UI treat this as a bean property. The value is always
	 * recomputed by the getter.
	 */
	public void setManyToManySerializedSearchConfigurations(String fakeToMimicBeansForMdaUI) {
		// Fake property for the MDA UI, not used
	}

	public String getManyToManySerializedSearchConfigurations(Locale locale) {

		// Only enabled configs appear, ordered by position and joined with ", ".
		return this.getByPositionManyToManyPickerSearchTypeConfigs().stream().filter(AbstractSearchTypeConfig::isEnabled).map(conf -> {

			// The metamodel is looked up from the realm's domain so that type labels come in the
			// requested locale.
			MetaModel metamodel = MDAContext.instance().getDomainManager().getDomain(mObjectMgr.getRealmID().getDomainID()).getDomainMetaData().getMetaModel();
			Map<Enum<?>, EnumValDef> values = metamodel.getEnumValues(SearchType.class, locale);
			String searchTypeLabel = values.get(conf.getSearchType()).getLabel();

			String label = searchTypeLabel;
			// A custom form with a form set renders as "form label(type label)". Every other
			// config renders as the type label followed by the built-in suffix message.
			if (conf.getSearchType().equals(SearchType.CUSTOM_FORM) && conf.getCustomForm() != null) {
				label = conf.getCustomForm().getLabel() + "(" + label + ")";
			} else {
				label += Messages.getString("ManyToManySerializedSearchConfigurations_BuiltIn", locale);
			}
			return label;
		}).collect(Collectors.joining(", "));
	}

	public List<ManyToManyPickerSearchTypeConfig> getByPositionManyToManyPickerSearchTypeConfigs() {
		List<ManyToManyPickerSearchTypeConfig> configs = new ArrayList<ManyToManyPickerSearchTypeConfig>(this.getManyToManyPickerSearchTypeConfigs());
		// Ties keep their original collection order because List.sort is stable. The returned list
		// is a read-only copy, so sorting it does not reorder the stored configs.
		configs.sort((o1, o2) -> Integer.compare(o1.getPosInParent(), o2.getPosInParent()));
		return Collections.unmodifiableList(configs);
	}

	public void synchronizeManyToManyPickerSearchTypeConfigs() {
		// A read-only object manager gets no changes at all, not even the default configs.
		if (mObjectMgr.isReadOnly()) {
			return;
		}
		Collection<ManyToManyPickerSearchTypeConfig> currentConfigs = this.getManyToManyPickerSearchTypeConfigs();

		// The four built-in search types are added only when the step has no config at all, and in
		// the order TEXT, BY_FORM, ADVANCED, SEMQL, taking positions 1 to 4. If a single config
		// already exists, no missing built-in type is restored.
		if (currentConfigs.size() == 0) {
			this.addEnabledManyToManyPickerSearchTypeConfig(SearchType.TEXT);
			this.addEnabledManyToManyPickerSearchTypeConfig(SearchType.BY_FORM);
			this.addEnabledManyToManyPickerSearchTypeConfig(SearchType.ADVANCED);
			this.addEnabledManyToManyPickerSearchTypeConfig(SearchType.SEMQL);
		}

		// Custom-form configs are appended after the existing ones at max position + 1. Positions
		// freed by the removals in the helper are not reused.
		Collection<SearchForm> toAdd = this.getManyToManyPickerSearchTypeConfigCustomFormToAdd();

		toAdd.forEach(searchform -> {
			ManyToManyPickerSearchTypeConfig config = this.addEnabledManyToManyPickerSearchTypeConfig(SearchType.CUSTOM_FORM);
			config.setCustomForm(searchform);
		});
	}

	private ManyToManyPickerSearchTypeConfig addEnabledManyToManyPickerSearchTypeConfig(SearchType type) {
		// The position is assigned inside the add, before the config is enabled and typed.
		ManyToManyPickerSearchTypeConfig config = this.addManyToManyPickerSearchTypeConfig();
		config.setEnabled(true);
		config.setSearchType(type);
		return config;
	}

	private Collection<SearchForm> getManyToManyPickerSearchTypeConfigCustomFormToAdd() {
		// Requires a many-to-many FDN attribute to be set, because its referenced entity is
		// dereferenced directly. The search forms of that entity are the full target set for
		// custom-form configs.
		Collection<SearchForm> searchForms = getManyToManyFDNAttribute().getReferencedEntity().getSearchForms();
		// Iterates over a snapshot so that removing a config inside the loop does not change the
		// collection being walked. Custom-form configs whose form still exists on the entity are
		// kept, and that form is dropped from the list to add. The others, including those with no
		// form, are removed.
		for (ManyToManyPickerSearchTypeConfig config : ImmutableList.copyOf(this.getManyToManyPickerSearchTypeConfigs().stream()
				.filter(conf -> conf.getSearchType().equals(SearchType.CUSTOM_FORM)).collect(Collectors.toList()))) {
			if (searchForms.contains(config.getCustomForm())) {
				// already exists
				searchForms.remove(config.getCustomForm());
			} else {
				this.removeManyToManyPickerSearchTypeConfig(config);
			}
		}
		return searchForms;
	}

	private int computeNextManyToManyPickerSearchTypeConfigPosition() {
		List<ManyToManyPickerSearchTypeConfig> configs = this.getByPositionManyToManyPickerSearchTypeConfigs();
		if (configs.isEmpty()) {
			return 1;
		}
		Ordering<ManyToManyPickerSearchTypeConfig> o = new Ordering<ManyToManyPickerSearchTypeConfig>() {
			@Override
			public int compare(ManyToManyPickerSearchTypeConfig left, ManyToManyPickerSearchTypeConfig right) {
				return Ints.compare(left.getPosInParent(),right.getPosInParent());
			}
		};
		// Example: configs at 1, 2, 4 give 5. The list is already ordered by position, but the max
		// is still taken explicitly.
		return o.max(configs).getPosInParent() + 1;
	}

	@ComputedProperty(dependencies={"displayGridAllowed", "displayListAllowed", "displayTableAllowed"})
	public Collection<CollectionDisplayType> getDefaultDisplayTypeCandidates() {
		// The order is GRID, TABLE, LIST. When none of the three is allowed, the result is empty.
		// It is recomputed whenever one of the three flags changes.
		Collection<CollectionDisplayType> candidates = new ArrayList<CollectionDisplayType>();
		if (this.isDisplayGridAllowed()) {
			candidates.add(CollectionDisplayType.GRID);
		}
		if (this.isDisplayTableAllowed()) {
			candidates.add(CollectionDisplayType.TABLE);
		}
		if (this.isDisplayListAllowed()) {
			candidates.add(CollectionDisplayType.LIST);
		}

		return candidates;
	}

	/**
	 * It creates a new child form step referring to the form tab passed in parameter,
	 * and rename the created form step according to the specified name.
	 *
	 * @param formStepName
	 * @param formTab
	 * @return the created form step
	 */
	public FormStep addChildFormStep(String formStepName, FormTab formTab) {
		// The stepper creates the form step under this collection step. Name and tab are set
		// afterwards.
		FormStep formStep = this.getStepper().addFormStep(this);
		formStep.setName(formStepName);
		formStep.setFormTab(formTab);

		return formStep;
	}

	/**
	 * Same as {@link #addChildFormStep(String, FormTab)} except that is is refering to a form section.
	 *
	 * @see #addChildFormStep(String, FormTab)
	 *
	 * @param formStepName
	 * @param formSection
	 * @return the created form step
	 */
	public FormStep addChildFormStep(String formStepName, FormSection2 formSection) {
		FormStep formStep = this.getStepper().addFormStep(this);
		formStep.setName(formStepName);
		formStep.setFormSection(formSection);

		return formStep;
	}

	/**
	 * It creates a new child collection step in the stepper of this collection step.
	 * <p>
	 * By default, this child collection step refers to the first one-to-many reference candidate and the first
	 * collection view candidate, and is positioned after the existing child steps of this collection step.
	 *
	 * @return the created collection step
	 */
	public CollectionStep addChildCollectionStep() {
		// Computed before the child is created, so the new step is not counted. Example: existing
		// child positions 1, 2, 5 give 6.
		Integer nextPositionInThisCollectionStep = this.computeNextPositionInThisCollectionStep();
		CollectionStep childCollectionStep = this.getStepper().addCollectionStep();
		// Set before the lookups below because reference candidates are filtered on the child's
		// level entity.
		childCollectionStep.setParentCollectionStep(this);
		// With no reference candidate this passes null. setOneToManyReference already picks the
		// first view candidate, and the next line sets that same first candidate again explicitly.
		childCollectionStep.setOneToManyReference(Iterables.getFirst(childCollectionStep.getOneToManyReferenceCandidates(), null));
		childCollectionStep.setCollectionView(Iterables.getFirst(childCollectionStep.getCollectionViewCandidates(), null));
		childCollectionStep.setEnabledOnParentCreate(true);
		childCollectionStep.setEnabledOnParentEdit(true);
		// New children are linear, unlike the constructor default of false.
		childCollectionStep.setLinear(true);
		childCollectionStep.setPosInParent(nextPositionInThisCollectionStep);
		// Runs last, after parent, reference, view and position are all in place.
		childCollectionStep.synchronizeStepTransitionValidations();

		return childCollectionStep;
	}

	/**
	 * Same as calling {@link #addChildCollectionStep()} and then, setting the
	 * to-many reference equals to the <code>oneToManyReference</code> and naming the step
	 * after the reference from role name.
	 *
	 * @param oneToManyReference
	 * @return the created collection step
	 */
	public CollectionStep addChildCollectionStep(Reference oneToManyReference) {
		CollectionStep collectionStep = this.addChildCollectionStep();
		collectionStep.setOneToManyReference(oneToManyReference);
		// Requires a non-null reference. Naming after the role name also recomputes the label when
		// auto-calculation is on.
		collectionStep.setName(oneToManyReference.getFromRoleName());

		return collectionStep;
	}

	/**
	 * Same as {@link #addChildCollectionStep(Reference)} and then set the given <code>stepName</code>
	 * on the added child collection step.
	 *
	 * @param oneToManyReference
	 * @param stepName
	 * @return the created collection step
	 */
	public CollectionStep addChildCollectionStep(Reference oneToManyReference, String stepName) {
		CollectionStep collectionStep = this.addChildCollectionStep(oneToManyReference);
		// Overrides the role-name-based name set by the one-argument variant. The label follows
		// this final name.
		collectionStep.setName(stepName);

		return collectionStep;
	}

	/**
	 * Same as calling {@link #addChildCollectionStep(Reference, String)} and then setting the given <code>collectionView</code> on
	 * the added collection step. However, the <code>collectionView</code> must be defined on the same entity as the
	 * one-to-many reference from entity.
	 *
	 * @param oneToManyReference
	 * @param stepName
	 * @param collectionView
	 * @return the created collection step
	 *
	 * @see #addChildCollectionStep(Reference, String)
	 * @throws IllegalArgumentException If the collection view entity is not equals to the one-to-many reference from entity.
	 */
	public CollectionStep addChildCollectionStep(Reference oneToManyReference, String stepName, CollectionView collectionView) {
		// Checked before anything is created, so a mismatch throws IllegalArgumentException and
		// the stepper is left unchanged. Objects.equals treats two null entities as equal.
		Preconditions.checkArgument(Objects.equals(oneToManyReference.getFromEntity(), collectionView.getEntity()));

		CollectionStep collectionStep = this.addChildCollectionStep(oneToManyReference, stepName);
		collectionStep.setCollectionView(collectionView);

		return collectionStep;
	}

	@Override
	public boolean isActiveForAuthoringType(AuthoringRecordType authoringType) {
		switch (authoringType) {
			case GOLDEN: return true;
			// MASTER applies only to the root step on a non-basic entity. The root check is
			// evaluated first.
			case MASTER: {
				// Only the root collection step on a non-basic entity
				if (this.isRoot() && !this.getCollectionEntity().isBasic()) {
					return true;
				}
				else {
					return false;
				}
			}
			// Any type other than GOLDEN or MASTER throws.
			default : {
				throw new IllegalArgumentException();
			}
		}
	}
}
