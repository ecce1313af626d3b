package com.drarara.mdm.dataui.infra.tx;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.function.Consumer;
import java.util.function.Function;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Helper class for simpler data location transaction operations.
 *
 */
public class DataLocationTransactionSupport {

	/**
	 * Supplies one transaction manager per data location. Each call below looks up the manager
	 * again, and nothing is cached here.
	 */
	private final DataLocationTransactionManagerProvider transactionManagerProvider;

	public DataLocationTransactionSupport(DataLocationTransactionManagerProvider transactionManagerProvider) {
		this.transactionManagerProvider = Preconditions.checkNotNull(transactionManagerProvider,
				"transactionManagerProvider must not be null");
	}

	/**
	 * Runs the callback in a data location transaction.
	 * <p>
	 * Joins an existing transaction if any, or creates a new one. The transaction
	 * will be committed if the callback completes without error.
	 *
	 * @see DataLocationTransactionManagerProvider#getTransactionManager(DataLocationName)
	 */
	public <T> T doInTransaction(DataLocationName dlocName, Function<TransactionStatus, T> callback) {
		// PROPAGATION_REQUIRED joins a data location transaction already bound to the thread, so
		// the commit happens only when the outermost transaction completes.
		return doInTransaction(dlocName, TransactionDefinition.PROPAGATION_REQUIRED, callback);
	}

	/**
	 * Runs the callback in a data location transaction.
	 * <p>
	 * Joins an existing transaction if any, or creates a new one. The transaction
	 * will unconditionally rollback.
	 *
	 * @see DataLocationTransactionManagerProvider#getTransactionManager(DataLocationName)
	 */
	public <T> T doInTransactionWithRollback(DataLocationName dlocName, Function<TransactionStatus, T> callback) {
		return doInTransactionWithRollback(dlocName, TransactionDefinition.PROPAGATION_REQUIRED, callback);
	}

	/**
	 * Runs the callback in a data location transaction.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 * @see DataLocationTransactionManagerProvider#getTransactionManager(DataLocationName)
	 */
	public <T> T doInTransaction(DataLocationName dlocName, int propagationBehavior,
			Function<TransactionStatus, T> callback) {

		return doInTransaction(dlocName, new DefaultTransactionDefinition(propagationBehavior), callback);
	}

	/**
	 * Runs the callback in a data location transaction.
	 * <p>
	 * The transaction will unconditionally rollback.
	 * 
	 * @see DataLocationTransactionManagerProvider#getTransactionManager(DataLocationName)
	 */
	public <T> T doInTransactionWithRollback(DataLocationName dlocName, int propagationBehavior,
			Function<TransactionStatus, T> callback) {

		return doInTransactionWithRollback(dlocName, new DefaultTransactionDefinition(propagationBehavior), callback);
	}

	/**
	 * Runs the callback in a data location transaction.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 * @see DataLocationTransactionManagerProvider#getTransactionManager(DataLocationName)
	 */
	public <T> T doInTransaction(DataLocationName dlocName, TransactionDefinition definition,
			Function<TransactionStatus, T> callback) {

		// A new template is built on every call because the transaction manager depends on
		// dlocName.
		TransactionTemplate transactionTemplate = new TransactionTemplate(
				transactionManagerProvider.getTransactionManager(dlocName), definition);

		// An unchecked exception thrown by the callback rolls back the transaction and is rethrown
		// as is. The callback's return value, null included, is returned unchanged.
		return transactionTemplate.execute(callback::apply);
	}

	/**
	 * Runs the callback in a data location transaction.
	 * <p>
	 * The transaction will unconditionally rollback.
	 * 
	 * @see DataLocationTransactionManagerProvider#getTransactionManager(DataLocationName)
	 */
	public <T> T doInTransactionWithRollback(DataLocationName dlocName, TransactionDefinition definition,
			Function<TransactionStatus, T> callback) {

		TransactionTemplate transactionTemplate = new TransactionTemplate(
				transactionManagerProvider.getTransactionManager(dlocName), definition);

		return transactionTemplate.execute(status -> {
			// The rollback is marked before the callback runs, so the transaction rolls back
			// whether the callback returns or throws. When this joins an outer transaction,
			// Spring's default settings carry the mark to the outer transaction, so the outer one
			// cannot commit either.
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
	 * @param dlocName the data location name
	 * @param callback the callback to execute
	 */
	public void doInTransaction(DataLocationName dlocName, Consumer<TransactionStatus> callback) {
		// Same PROPAGATION_REQUIRED default as the Function variants. Overload resolution picks
		// this method because the callback is a Consumer.
		doInTransaction(dlocName, TransactionDefinition.PROPAGATION_REQUIRED, callback);
	}

	/**
	 * Convenience method for void methods.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 * @param dlocName            the data location name
	 * @param propagationBehavior the transaction propagation behavior
	 * @param callback            the callback to execute
	 */
	public void doInTransaction(DataLocationName dlocName, int propagationBehavior,
			Consumer<TransactionStatus> callback) {

		doInTransaction(dlocName, new DefaultTransactionDefinition(propagationBehavior), callback);
	}

	/**
	 * Convenience method for void methods.
	 * <p>
	 * The transaction will be committed if the callback completes without error.
	 * 
	 * @param dlocName   the data location name
	 * @param definition the transaction definition
	 * @param callback   the callback to execute
	 */
	public void doInTransaction(DataLocationName dlocName, TransactionDefinition definition,
			Consumer<TransactionStatus> callback) {

		TransactionTemplate transactionTemplate = new TransactionTemplate(
				transactionManagerProvider.getTransactionManager(dlocName), definition);
		// TransactionCallbackWithoutResult adapts the Consumer to Spring's callback type and
		// yields null, which is dropped.
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {

			@Override
			protected void doInTransactionWithoutResult(@SuppressWarnings("null") TransactionStatus status) {
				callback.accept(status);
			}
		});

	}
}
