package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.logical.IReference;

/**
 * Support for creating references involving an ID Matched entity.
 */
public class IdMatchedReferenceSupport {

	/**
	 * Read once when the class loads, default false. Changing the system property afterwards has
	 * no effect.
	 */
	public static final boolean useMasterToMasterReference =
			SystemProperties.booleanProp("mdm.dataaccess.resolveIDMatchedRefsWithSamePubId", false);

	private final AbstractViewBuilder viewBuilder;

	/**
	 * Constructor.
	 * @param viewBuilder the view builder to which the references will be added.
	 */
	public IdMatchedReferenceSupport(final AbstractViewBuilder viewBuilder) {
		this.viewBuilder = viewBuilder;
	}

	/**
	 * Adds a many-to-one reference to an ID Matched entity. The foreign key in
	 * the from entity references an ID Matched entity's golden record, or its
	 * master record when master to master references can be used.
	 * 
	 * @param reference            the reference
	 * @param targetGoldenViewType the golden view type for the reference target
	 * @param targetMasterViewType the master view type for the reference target
	 * @param pkPrefix             prefix to add to the referenced master record primary key.
	 */
	public void addFromMasterManyToOneToIdMatched(final IReference reference,
			final DataAccessViewType targetGoldenViewType, final DataAccessViewType targetMasterViewType,
			final String pkPrefix) {

		// Throws IllegalArgumentException when the target entity is not ID matched.
		Preconditions.checkArgument(reference.getToEntity().isIdMatched());
		
		// The master-to-master join first requires equal PublisherID, so a master only resolves to
		// the same publisher's master. pkPrefix is applied only in this branch; the golden branch
		// ignores it.
		if (canUseMasterToMaster(reference)) {
			// Master record to Master record
			viewBuilder.addManyToOneNode(reference, targetMasterViewType, new JoinPredicate("PublisherID", "PublisherID"),
										 new JoinPredicate(viewBuilder.fidForeignViewAttributeName(reference.getForeignAttribute()), pkPrefix + viewBuilder.referencedPkAttributeName(reference.getForeignAttribute())));
		} else {
			viewBuilder.addManyToOneNode(reference, targetGoldenViewType,
					new JoinPredicate(viewBuilder.fidForeignViewAttributeName(reference.getForeignAttribute()), 
									  viewBuilder.referencedPkAttributeName(reference.getForeignAttribute())));
		}
	}
	
	/**
	 * Adds a many-to-one reference to an ID Matched entity, with no primary key prefix.
	 * 
	 * @param reference            the reference
	 * @param targetGoldenViewType the golden view type for the reference target
	 * @param targetMasterViewType the master view type for the reference target
	 */
	public void addFromMasterManyToOneToIdMatched(final IReference reference,
			final DataAccessViewType targetGoldenViewType, final DataAccessViewType targetMasterViewType) {
		// Delegates with no prefix, so the referenced PK name is used unchanged.
		addFromMasterManyToOneToIdMatched(reference, targetGoldenViewType, targetMasterViewType, "");
	}

	/**
	 * Adds an ID Matched reference from a master record of an ID matched.
	 * the foreign key in the from entity references an ID Matched entity's master record.
	 * 
	 * @param reference       the reference
	 * @param targetViewType the view type for the reference target
	 * @param pkPrefix prefix to add to the referenced entity master record primary key.
	 */
	public void addFromMasterIdMatchedOneToMany(final IReference reference, final DataAccessViewType targetViewType,
			final String pkPrefix) {

		// Throws IllegalArgumentException when the target entity is not ID matched.
		Preconditions.checkArgument(reference.getToEntity().isIdMatched());

		// Unlike the many-to-one method, pkPrefix applies in both branches here.
		if (canUseMasterToMaster(reference)) {
			// Master to Master
			viewBuilder.addOneToManyNode(reference, targetViewType, new JoinPredicate("PublisherID","PublisherID"),
										 new JoinPredicate(pkPrefix + viewBuilder.pkAttributeName(), viewBuilder.fidForeignViewAttributeName(reference.getForeignAttribute())));
		} else {
			viewBuilder.addOneToManyNode(reference, targetViewType, new JoinPredicate(pkPrefix + viewBuilder.pkAttributeName(),
						                                                              viewBuilder.fidForeignViewAttributeName(reference.getForeignAttribute())));
		}
	}
	
	/**
	 * Adds an ID Matched reference from a master record of an ID matched.
	 * the foreign key in the from entity references an ID Matched entity's master record.
	 * 
	 * @param reference       the reference
	 * @param targetViewType the view type for the reference target
	 */
	public void addFromMasterIdMatchedOneToMany(final IReference reference, final DataAccessViewType targetViewType) {
		addFromMasterIdMatchedOneToMany(reference, targetViewType, "");
	}

	/**
	 * Adds an ID Matched reference from a source record of an ID matched entity.
	 * the foreign key in the from entity references an ID Matched entity's master record.
	 * 
	 * @param reference       the reference
	 * @param targetViewType the view type for the reference target
	 */
	public void addFromSourceIdMatchedOneToMany(final IReference reference, final DataAccessViewType targetViewType) {

		// Throws IllegalArgumentException when the target entity is not ID matched.
		Preconditions.checkArgument(reference.getToEntity().isIdMatched());

		// Source rows also join on LoadID, matching only rows of the same load. The key side uses
		// "Gold_" plus the PK name: a PK attribute named X joins as Gold_X.
		if (canUseMasterToMaster(reference)) {
			// Source to Master
			viewBuilder.addOneToManyNode(reference, targetViewType, new JoinPredicate("LoadID", "LoadID"),
					                                                new JoinPredicate("PublisherID", "PublisherID"),
			                                                                  new JoinPredicate("Gold_" + viewBuilder.pkAttributeName(), viewBuilder.fidForeignViewAttributeName(reference.getForeignAttribute())));
		} else {
			viewBuilder.addOneToManyNode(reference, targetViewType, new JoinPredicate("LoadID", "LoadID"),
					                                                new JoinPredicate("Gold_" + viewBuilder.pkAttributeName(), viewBuilder.fidForeignViewAttributeName(reference.getForeignAttribute())));
		}
		
	}

	/**
	 * All three must hold: the property is on and both ends are multi-publisher. Otherwise joins
	 * go through golden records.
	 */
	private boolean canUseMasterToMaster(final IReference reference) {
		if (useMasterToMasterReference && 
				reference.getToEntity().isMultiPub() && 
				   reference.getFromEntity().isMultiPub()) {
			return true;
		}
		return false;
	}

}
