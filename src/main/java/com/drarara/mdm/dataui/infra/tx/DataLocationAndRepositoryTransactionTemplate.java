package com.drarara.mdm.dataui.infra.tx;

import com.google.common.base.Preconditions;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Template to execute transactions that span across the data location and
 * result-set repository.
 */
public class DataLocationAndRepositoryTransactionTemplate {

	private final TransactionTemplate repositoryTxTemplate;
	private final TransactionTemplate dataLocationTxTemplate;

	public DataLocationAndRepositoryTransactionTemplate(PlatformTransactionManager dataLocationTxManager,
			PlatformTransactionManager repositoryTxManager) {
		// Both templates use Spring's default definition, PROPAGATION_REQUIRED. Note the argument
		// order: data location manager first, then repository manager.
		this(new TransactionTemplate(dataLocationTxManager), new TransactionTemplate(repositoryTxManager));
	}

	public DataLocationAndRepositoryTransactionTemplate(TransactionTemplate dataLocationTxTemplate,
			TransactionTemplate repositoryTxTemplate) {
		this.dataLocationTxTemplate = Preconditions.checkNotNull(dataLocationTxTemplate);
		this.repositoryTxTemplate = Preconditions.checkNotNull(repositoryTxTemplate);
	}

	/**
	 * Executes the passed callback within a repository transaction, contained
	 * within a data location transaction.
	 *
	 * @param <T>      the type of returned object
	 * @param callback the callback to be executed in a transaction
	 * @return the object returned by the callback
	 */
	public <T> T execute(DataLocationAndRepositoryTransactionCallback<T> callback) {
		// The data location transaction is opened first and wraps the repository one, so the
		// repository transaction commits or rolls back before the data location one does. An
		// exception from the callback rolls back both. If the data location commit fails after the
		// repository commit, the repository changes stay committed.
		return dataLocationTxTemplate.execute(dlocTxStatus -> {
			return repositoryTxTemplate.execute(repoTxStatus -> {
				return callback.doInDataLocationAndRepositoryTransaction(dlocTxStatus, repoTxStatus);
			});
		});
	}

}
