/*
 * Applies a caller-supplied change to the stored collection-view preference of one context, inside
 * a transaction on that context's data location. The preference is read, a fresh one is created
 * for the context when none is stored, the updater transforms it, and the result goes to
 * saveOrDeleteCollectionViewPreference. Both the read and the write run in the same transaction
 * callback.
 */
package com.drarara.mdm.dataui.domain.collection.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.collection.PreferenceSettingsUpdater;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewContext;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreference;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreferenceRepository;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import org.springframework.transaction.TransactionStatus;

/**
 * The implementation of {@link CollectionViewPreferenceService}.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultCollectionViewPreferenceService implements CollectionViewPreferenceService {
	
	private final DataLocationTransactionSupport dataLocationTransactionSupport;
	private final CollectionViewPreferenceRepository collectionViewPreferenceRepository;
	
	public DefaultCollectionViewPreferenceService(
			DataLocationTransactionManagerProvider transactionManagerProvider, 
			CollectionViewPreferenceRepository collectionViewPreferenceRepository) {
		this.dataLocationTransactionSupport = new DataLocationTransactionSupport(
				Preconditions.checkNotNull(transactionManagerProvider));
		this.collectionViewPreferenceRepository = Preconditions.checkNotNull(collectionViewPreferenceRepository, "collectionViewPreferenceRepository must not be null");
	}
	
	@Override
	public void updateCollectionViewPreference(CollectionViewContext context, PreferenceSettingsUpdater updater) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(updater);
		
		// Reading inside the callback puts the read and the write in one transaction on the data
		// location named by the context, rather than starting from a read made outside it.
		dataLocationTransactionSupport.doInTransaction(context.dlocName(), (TransactionStatus status) -> {
			CollectionViewPreference pref = collectionViewPreferenceRepository.getCollectionViewPreference(context);
			// A new preference for the context stands in when nothing is stored, so the updater is
			// never handed null.
			if(pref == null) {
				pref = CollectionViewPreference.forContext(context);
			}
			// What is persisted is the updater's return value, not the object that was read, and
			// it goes to the same data location as the transaction.
			collectionViewPreferenceRepository.saveOrDeleteCollectionViewPreference(context.dlocName(), updater.apply(pref));
		});
	}
}
