/*
 * Models the primary-key attribute of an Entity, storing every property in the shared ObjMgr under
 * string keys instead of in fields. The package-level constructor links the attribute to its
 * owning entity first, because position, model and type lookups all go through getEntity(). The ID
 * generation type that counts is the golden one for fuzzy-matched entities and the attribute's own
 * one otherwise. Each setter of either generation type ends by forcing the attribute's atomic data
 * type to one that type accepts. The static isValidPKType rules are shared by that correction, by
 * the compliance check and by the filtering of type candidates.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class PKAttribute extends AbstractAtomicAttribute implements  IDomainSubject {

	/**
	 * Name used by initNameFromEntityName when the entity name has no text.
	 */
	public static String DEFAULT_NAME = "ObjectID";
	/**
	 * MessageFormat pattern: entity name "Customer" gives "CustomerID".
	 */
	public static String FROM_ENTITY_NAME_PATTERN = "{0}ID";
	
	/**
	 * Delegates to the superclass only; none of the defaults of the other constructor are set
	 * here.
	 */
	protected PKAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	PKAttribute(ObjMgr pObjectMgr, Entity pEntity) {
		super(pObjectMgr);
		mObjectMgr.setPropVal(this,"FuzzyMatchedEntityGoldenIdSequenceStartsWith",1);
		mObjectMgr.setPropVal(this,"IdSequenceStartsWith",1);
		mObjectMgr.setReference(this,"EntityOwnsPKAttributes", pEntity);
		mObjectMgr.setPropVal(this,"I18ned", false);
		mObjectMgr.setPropVal(this,"Mandatory", true);
		mObjectMgr.setPropVal(this,"Searchable", true);		
		// Auto-calc is on before any name is set, so a later setName also derives the physical
		// column name and the label.
		setAutoCalc(true);
		setPosInParent(getEntity().getNewAttributePosition());
		
		//Set Physical Type from gen type
		setFuzzyMatchedEntityGoldenIdGenerationType(IdGenerationType.SEQUENCE);
		setIdGenerationType(IdGenerationType.SEQUENCE);
	}

	@Override
	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalEditionID");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
		return retValue;
	}

	@Override
	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this,"Name");
		return retValue;
	}

	public void setName(String pName) {
		mObjectMgr.setPropVal(this,"Name", pName);
		// Only with auto-calc on; a null physical name or label leaves the current value in place
		// rather than clearing it.
		if ( isAutoCalc()) {
			String physicalName = ModelNamingRules.getPhysicalNameFromName(pName);
			if ( physicalName != null ) {
				setPhysicalColName(physicalName);
			}
			String label = NameUtil.getLabelFromName(pName);
			if ( label != null ) {
				setLabel(label);
			}

		}
	}

	@Override
	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this,"Label");
		return retValue;
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this,"Label", pLabel);
	}

	@Override
	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this,"Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this,"Description", pDescription);
	}
	
	public IdGenerationType getFuzzyMatchedEntityGoldenIdGenerationType() {
		IdGenerationType retValue = (IdGenerationType) mObjectMgr.getPropVal(this,"FuzzyMatchedEntityGoldenIdGenerationType");
		return retValue;
		}

	
	public void setFuzzyMatchedEntityGoldenIdGenerationType(IdGenerationType pFuzzyMatchedEntityGoldenIdGenerationType) {
		mObjectMgr.setPropVal(this,"FuzzyMatchedEntityGoldenIdGenerationType", pFuzzyMatchedEntityGoldenIdGenerationType);
		// Stored first so the type correction reads the new value; it only matters here when the
		// entity is fuzzy matched.
		makeAbstractAtomicTypeCompliantWithIdGeneration();
		}

	
	public int getFuzzyMatchedEntityGoldenIdSequenceStartsWith() {
		int retValue = (Integer) mObjectMgr.getPropVal(this,"FuzzyMatchedEntityGoldenIdSequenceStartsWith");
		return retValue;
		}

	
	public void setFuzzyMatchedEntityGoldenIdSequenceStartsWith(int pFuzzyMatchedEntityGoldenIdSequenceStartsWith) {
		// Unlike the generation-type setters, changing a start value does not touch the data type.
		mObjectMgr.setPropVal(this,"FuzzyMatchedEntityGoldenIdSequenceStartsWith", pFuzzyMatchedEntityGoldenIdSequenceStartsWith);
		
		}

	
	public String getIdExpression() {
		String retValue = (String) mObjectMgr.getPropVal(this,"IdExpression");
		return retValue;
	}

	
	public void setIdExpression(String pIdExpression) {
		mObjectMgr.setPropVal(this,"IdExpression", pIdExpression);
	}

	
	public IdGenerationType getIdGenerationType() {
		IdGenerationType retValue = (IdGenerationType) mObjectMgr.getPropVal(this,"IdGenerationType");
		return retValue;
		}

	
	public void setIdGenerationType(IdGenerationType pIdGenerationType) {
		mObjectMgr.setPropVal(this,"IdGenerationType", pIdGenerationType);
		// Applies when the entity is not fuzzy matched; otherwise the golden type drives the
		// correction.
		makeAbstractAtomicTypeCompliantWithIdGeneration();
		}

	
	public int getIdSequenceStartsWith() {
		int retValue = (Integer) mObjectMgr.getPropVal(this,"IdSequenceStartsWith");
		return retValue;
		}

	
	public void setIdSequenceStartsWith(int pIdSequenceStartsWith) {
		mObjectMgr.setPropVal(this,"IdSequenceStartsWith", pIdSequenceStartsWith);
	}
	
	public Entity getEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsPKAttributes", this);
		return retValue;
	}
	
	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName() {
		String retval  = "";
		retval = getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}
	
	@Override
	public IDValue getIDValue() {
		return this.mObjectMgr.getIDValue(this);
	}
	
	@Override public String toString() {
		return getDisplayName(); 
	}
	
	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsPKAttributes", this);
	}
	
	/**
	 * Ignores the argument, so the Mandatory value of true set by the constructor is not changed
	 * through this setter.
	 */
	@Override
	public void setMandatory(boolean pMandatory) {
		//Mandatory must stay true.
	}

	/**
	 * Ignores the argument, so the I18ned value of false set by the constructor is not changed
	 * through this setter.
	 */
	@Override
	public void setI18ned(boolean pI18ned) {
		//I18ned must stay false.
	}
	
	@Override
	public Collection<AbstractAtomicType> getAbstractAtomicTypeCandidates() {
		Collection<AbstractAtomicType> generalCandidates = super.getAbstractAtomicTypeCandidates();
		ArrayList<AbstractAtomicType> filteredOut = new ArrayList<>(generalCandidates.size());
		BuiltInTypeHelper btHelper = getEntity().getModel().getBuiltinTypeHelper();
		for (Object candidate : generalCandidates) {
			AbstractAtomicType atoTypeCandidate = (AbstractAtomicType) candidate;
			
			// Keeps a candidate valid for at least one generation type: string, integer or long
			// integer built-ins, user-defined types based on them, and the UUID type. SEMQL needs
			// no test of its own because it shares the MANUAL rule.
			if (isValidPKType(btHelper, IdGenerationType.MANUAL, atoTypeCandidate) 
					  ||  isValidPKType(btHelper, IdGenerationType.SEQUENCE, atoTypeCandidate)
					  ||  isValidPKType(btHelper, IdGenerationType.UUID, atoTypeCandidate)) {
				filteredOut.add(atoTypeCandidate);
			}		
		}
		return filteredOut;
	}
	
	@Override
	@ComputedProperty(dependencies= {"posInParent","entity.parentEntity"})
	public long getGlobalPosInParent() {
		// Recomputed when the local position or the entity's parent entity changes, since the
		// entity maps the local position into its hierarchy.
		return getEntity().getGlobalPositionInHierarchy( getPosInParent() );
	}
	
	/**
	 * With an empty or null entity name the result is "ObjectID"; the name goes through setName,
	 * so the column name and label follow when auto-calc is on.
	 */
	void initNameFromEntityName(String pEntityName) {
		String defaultName = DEFAULT_NAME;
		if ( StringUtils.hasText(pEntityName)) {
			defaultName = MessageFormat.format(FROM_ENTITY_NAME_PATTERN, pEntityName);
		}
		setName(defaultName);
	}
	
	/**
	 * SEQUENCE and UUID compare by identity with one exact built-in type, so a user-defined type
	 * based on long integer is accepted for MANUAL but not for SEQUENCE. Any other generation
	 * type, including null, is rejected.
	 */
	public static boolean isValidPKType(final BuiltInTypeHelper pBtHelper, final IdGenerationType pIDGenType, final AbstractAtomicType pAttributeType) {
		
		if (pIDGenType == IdGenerationType.MANUAL || pIDGenType == IdGenerationType.SEMQL ) {
			return isValidTypeForManualOrSemql(pBtHelper, pAttributeType);
		} else if (pIDGenType == IdGenerationType.SEQUENCE ) {
			if (pAttributeType == getTypeForSequence(pBtHelper)) {
				return true;
			} else {
				return false;
			}
		} else if (pIDGenType == IdGenerationType.UUID) {
			if (pAttributeType == getTypeForUUID(pBtHelper)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * A user-defined type is judged by its underlying built-in type; any other kind of atomic type
	 * is rejected.
	 */
	private static boolean isValidTypeForManualOrSemql(final BuiltInTypeHelper pBtHelper, final AbstractAtomicType pAttributeType) {
		BuiltInType btType = null;
		if ( pAttributeType instanceof BuiltInType ) {
			btType = (BuiltInType) pAttributeType;
		} else if ( pAttributeType instanceof UserDefinedType) {
			btType = ((UserDefinedType) pAttributeType).getBuiltInType();
		} else {
			return false;
		}
		// Check the basic type to accept as PK.
		if ( ! (btType.equals(pBtHelper.getStringType()) 
				|| btType.equals(pBtHelper.getIntegerType()) 
				|| btType.equals(pBtHelper.getLongIntegerType()))) {
			return false;
		} else {
			return true;
		}
		
	}
	
	public static AbstractAtomicType getTypeForUUID(final BuiltInTypeHelper pBtHelper) {
		return pBtHelper.getUUIDType();
	}
	
	public static AbstractAtomicType getTypeForSequence(final BuiltInTypeHelper pBtHelper) {
		return pBtHelper.getLongIntegerType();
	}
	
	@Override
	Model getModel() {
		return getEntity().getModel();
	}
	
	
	/**
	 * The generation type picked by idGenerationTypeDrivingDataType decides the result. SEQUENCE
	 * with a string type switches to long integer, and UUID switches to the UUID type. MANUAL or
	 * SEMQL with the UUID type falls back to string, while an integer type is kept. With any other
	 * generation type the data type is left alone.
	 */
	public void makeAbstractAtomicTypeCompliantWithIdGeneration() {
		BuiltInTypeHelper btHelper = getEntity().getModel().getBuiltinTypeHelper();
		if ( idGenerationTypeDrivingDataType() == IdGenerationType.SEQUENCE && ! getTypeForSequence(btHelper).equals(getAbstractAtomicType()) ) {
			setAbstractAtomicType(getTypeForSequence(btHelper));
			
		} else if ( idGenerationTypeDrivingDataType() == IdGenerationType.UUID && ! getAbstractAtomicType().equals(getTypeForUUID(btHelper)) ) {
			setAbstractAtomicType(getTypeForUUID(btHelper));
		} else if ( (idGenerationTypeDrivingDataType() == IdGenerationType.MANUAL || idGenerationTypeDrivingDataType() == IdGenerationType.SEMQL) && ! isValidTypeForManualOrSemql(btHelper, getAbstractAtomicType()) ) {
			setAbstractAtomicType(btHelper.getStringType());
		} 
	}
	
	/**
	 * Reports compliance with the same rules but changes nothing.
	 */
	public boolean isAbstractAtomicTypeCompliantWithIdGeneration() {
		BuiltInTypeHelper btHelper = getEntity().getModel().getBuiltinTypeHelper();
		return isValidPKType(btHelper, idGenerationTypeDrivingDataType(), getAbstractAtomicType());
	}
	
	/**
	 * A fuzzy-matched entity's golden ID generation type takes precedence over the attribute's own
	 * type.
	 */
	private IdGenerationType idGenerationTypeDrivingDataType( ) {
		if ( getEntity().isFuzzyMatched()) {
			return getFuzzyMatchedEntityGoldenIdGenerationType();
		} else {
			return getIdGenerationType();
		}
	}
}
