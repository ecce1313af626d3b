/*
 * Cancels a direct authoring session. The command's id is turned into a LoadId, the stepper
 * instance is loaded from the repository and passed to the processor's discard. Both calls run
 * inside one template that joins the transaction manager of the command's data location with the
 * repository transaction manager.
 */
package com.drarara.mdm.dataui.services.directauthoring

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperInstanceRepository
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperProcessor
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate
import com.drarara.mdm.dataui.services.directauthoring.command.CancelDirectAuthoringCommand
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider
import org.springframework.transaction.PlatformTransactionManager

class DirectAuthoringApplicationService internal constructor(
		private val repositoryTransactionManager: PlatformTransactionManager,
		private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider,
		private val directAuthoringStepperInstanceRepository: DirectAuthoringStepperInstanceRepository,
		private val directAuthoringStepperProcessor: DirectAuthoringStepperProcessor
) {

	fun cancelDirectAuthoring(cancelDirectAuthoringCommand: CancelDirectAuthoringCommand) {
		// The lookup and discard share one transaction scope, chosen by the data location named in
		// the command.
		doInTransaction(cancelDirectAuthoringCommand.dataLocationName) {
			val directAuthoringInstance = directAuthoringStepperInstanceRepository
					.getDirectAuthoringInstance(LoadId.valueOf(cancelDirectAuthoringCommand.directAuthoringId))
			directAuthoringStepperProcessor.discard(directAuthoringInstance)
		}
	}

	// Runs func within both the data location and the repository transactions
	private fun <R : Any> doInTransaction(dataLocationName: DataLocationName, func: () -> R): R {
		// A new template is built on each call because the data location transaction manager
		// depends on the location passed in.
		val transactionTemplate = DataLocationAndRepositoryTransactionTemplate(
				dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
				repositoryTransactionManager)
		// execute returns a nullable result, so requireNotNull throws IllegalArgumentException if
		// it comes back null despite R being non-null.
		return requireNotNull(transactionTemplate.execute { _, _ -> func() })
	}
}
