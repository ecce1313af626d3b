package com.drarara.mdm.dataui.infra.tx;

import com.google.common.base.Preconditions;

import java.util.function.Consumer;
import java.util.function.Function;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Helper class for simpler result-set repository transaction operations.
 */
public class RepositoryTransactionSupport {

	/**
	 * A single manager serves every call, unlike the data location helper, which looks one up per
	 * data location name.
	 */
	private final PlatformTransactionManager repositoryTransactionManager;

	public RepositoryTransactionSupport(PlatformTransactionManager repositoryTransactionManager) {

		this.repositoryTransactionManager = Preconditions.checkNotNull(repositoryTransactionManager);
	}

	/**
	 * Runs the callback in a repository transaction.
	 * <p>
	 * Joins an existing transaction if any, or creates a new one. The transaction
	 * will be committed if the callback completes without error.
	 * 
	 */
	public <T> T doInTransaction(Function<TransactionStatus, T> callback) {

		// PROPAGATION_REQUIRED joins a repository transaction already active on the thread.
		// Otherwise it starts a new one that commits when the callback returns.
		return doInTransaction(TransactionDefinition.PROPAGATION_REQUIRED, callback);
	}

	/**
	 * Runs the callback in a repository transaction.
	 * <p>
	 * Joins an existing transaction if any, or creates a new one. The transaction
	 * will unconditionally rollback.
	 * 
	 */
	public <T> T doInTransactionWithRollback(Function<TransactionStatus, T> callback) {

		return doInTransactionWithRollback(TransactionDefinition.PROPAGATION_REQUIRED, callback);
	}

	/**
	 * Runs the callback in a repository transaction.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 */
	public <T> T doInTransaction(int propagationBehavior, Function<TransactionStatus, T> callback) {

		return doInTransaction(new DefaultTransactionDefinition(propagationBehavior), callback);
	}

	/**
	 * Runs the callback in a transaction.
	 * <p>
	 * The transaction will unconditionally rollback.
	 * 
	 */
	public <T> T doInTransactionWithRollback(int propagationBehavior, Function<TransactionStatus, T> callback) {

		return doInTransactionWithRollback(new DefaultTransactionDefinition(propagationBehavior), callback);
	}

	/**
	 * Runs the callback in a repository transaction.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 */
	public <T> T doInTransaction(TransactionDefinition definition, Function<TransactionStatus, T> callback) {

		TransactionTemplate transactionTemplate = new TransactionTemplate(repositoryTransactionManager, definition);

		// An unchecked exception from the callback triggers a rollback and propagates unchanged. A
		// null result is returned as null.
		return transactionTemplate.execute(callback::apply);
	}

	/**
	 * Runs the callback in a repository transaction.
	 * <p>
	 * The transaction will unconditionally rollback.
	 * 
	 */
	public <T> T doInTransactionWithRollback(TransactionDefinition definition, Function<TransactionStatus, T> callback) {

		TransactionTemplate transactionTemplate = new TransactionTemplate(repositoryTransactionManager, definition);

		return transactionTemplate.execute(status -> {
			// The rollback is marked before the callback runs, so nothing the callback writes is
			// committed, even if it returns normally. A joined outer transaction is marked
			// rollback-only too under Spring's default settings.
			status.setRollbackOnly();
			return callback.apply(status);
		});
	}

	/**
	 * Convenience method for void methods using a default transaction propagation
	 * behavior.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 * @param callback the callback to execute
	 */
	public void doInTransaction(Consumer<TransactionStatus> callback) {
		doInTransaction(TransactionDefinition.PROPAGATION_REQUIRED, callback);
	}

	/**
	 * Convenience method for void methods.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 * @param propagationBehavior the transaction propagation behavior
	 * @param callback            the callback to execute
	 */
	public void doInTransaction(int propagationBehavior, Consumer<TransactionStatus> callback) {
		doInTransaction(new DefaultTransactionDefinition(propagationBehavior), callback);
	}

	/**
	 * Convenience method for void methods.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 * @param definition the transaction definition
	 * @param callback   the callback to execute
	 */
	public void doInTransaction(TransactionDefinition definition, Consumer<TransactionStatus> callback) {

		TransactionTemplate transactionTemplate = new TransactionTemplate(repositoryTransactionManager, definition);
		// The Consumer's work is wrapped so the template's null result can be ignored. Commit and
		// rollback rules match the Function variant.
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {

			@SuppressWarnings("null")
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				callback.accept(status);
			}
		});

	}

}
