package com.drarara.mdm.dataui.infra.tx;

import org.springframework.transaction.TransactionStatus;

/**
 * Callback to help write transactions that span across the data location and
 * result-set repository.
 * 
 * @param <T> the type of returned object
 */
public interface DataLocationAndRepositoryTransactionCallback<T> {

	/**
	 * Method called within a data location and result-set repository transaction.
	 * 
	 * @param dlocTxStatus       the DLOC transaction status
	 * @param repositoryTxStatus the repository transaction status
	 * @return the returned value of the transaction operations
	 */
	T doInDataLocationAndRepositoryTransaction(TransactionStatus dlocTxStatus, TransactionStatus repositoryTxStatus);

}
