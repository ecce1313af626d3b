/*
 * Wraps a LoadService and forwards each call to it, with one change: the three-argument submitLoad
 * turns a SubmitFailedException into a REST exception chosen by its error type. Every other
 * method, including the submitLoad overload with a parent load id, passes straight through, so
 * delegate failures reach callers unchanged. No state is kept beyond the delegate.
 */
package com.drarara.mdm.api.domain.integration

import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import com.drarara.mdm.api.rest.errors.RestApiException
import com.drarara.mdm.api.rest.errors.RestApiInternalServerErrorException
import com.drarara.mdm.api.rest.errors.RestApiServiceUnavailableException
import com.drarara.mdm.core.domain.BatchId
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.services.load.LoadInformation
import com.drarara.mdm.datahub.services.load.LoadInformationQueryFilter
import com.drarara.mdm.datahub.services.load.LoadService
import com.drarara.mdm.datahub.services.load.SubmitFailedException
import com.drarara.mdm.datahub.services.load.SubmitFailedException.SubmitErrorType.DATA_LOCATION_NOT_READY
import com.drarara.mdm.datahub.services.load.SubmitFailedException.SubmitErrorType.LOAD_NOT_RUNNING
import com.drarara.mdm.datahub.services.load.SubmitFailedException.SubmitErrorType.LOAD_NOT_SUBMITTABLE
import com.drarara.mdm.datahub.services.load.SubmitFailedException.SubmitErrorType.OTHER
import com.drarara.mdm.datahub.services.load.SubmitFailedException.SubmitErrorType.UNKNOWN_JOB
import com.drarara.mdm.datahub.services.load.SubmitFailedException.SubmitErrorType.UNKNOWN_LOAD_ID
import java.util.Date

/**
 * Implements the same interface it wraps, so an instance can be used wherever a LoadService is
 * expected.
 */
class RestApiLoadService(private val loadService: LoadService) : LoadService {

	override fun submitLoad(loadId: LoadId, integrationJobName: IntegrationJobName, username: String): BatchId {
		return try {
			loadService.submitLoad(loadId, integrationJobName, username)
		} catch (exception: SubmitFailedException) {
			// Only the original message is passed to the new exception; the SubmitFailedException
			// itself is not handed on by this call.
			throw translate(exception)
		}
	}

	/**
	 * Unknown job, unknown load id, load not running and load not submittable all become bad
	 * requests; data location not ready becomes service unavailable; OTHER becomes internal server
	 * error. Each branch asserts the message with !!, so a null message throws
	 * NullPointerException instead of the mapped exception.
	 */
	private fun translate(exception: SubmitFailedException): RestApiException =
		when (exception.errorType) {
			UNKNOWN_JOB -> RestApiBadRequestException(exception.message!!)
			DATA_LOCATION_NOT_READY -> RestApiServiceUnavailableException(exception.message!!)
			OTHER -> RestApiInternalServerErrorException(exception.message!!)
			UNKNOWN_LOAD_ID, LOAD_NOT_RUNNING, LOAD_NOT_SUBMITTABLE -> RestApiBadRequestException(exception.message!!)
			// A missing error type throws IllegalArgumentException from here, which leaves
			// submitLoad in place of any REST exception.
			null -> throw IllegalArgumentException("errorType must not be null in SubmitFailedException")
		}

	override fun getNewLoadID(
		dataLocationName: DataLocationName,
		integrationJobName: String,
		username: String,
		loadName: String
	) = loadService.getNewLoadID(dataLocationName, integrationJobName, username, loadName)

	/**
	 * This overload has no try/catch, so a SubmitFailedException from the delegate propagates
	 * untranslated.
	 */
	override fun submitLoad(
		loadId: LoadId,
		integrationJobName: IntegrationJobName,
		username: String,
		parentLoadId: LoadId?
	) = loadService.submitLoad(loadId, integrationJobName, username, parentLoadId)

	override fun cancelLoad(
		loadId: LoadId,
		username: String
	) = loadService.cancelLoad(loadId, username)

	override fun queryLoadInformation(loadId: LoadId) = loadService.queryLoadInformation(loadId)

	override fun queryLoadInformation(filter: LoadInformationQueryFilter) = loadService.queryLoadInformation(filter)

	override fun queryLoadInformation(
		filter: LoadInformationQueryFilter,
		offset: Long,
		limit: Int
	) = loadService.queryLoadInformation(filter,offset,limit)

	override fun countLoadInformation(filter: LoadInformationQueryFilter)
		= loadService.countLoadInformation(filter)

	override fun getDataLocationForLoad(loadId: LoadId) = loadService.getDataLocationForLoad(loadId)

	override fun queryOpenContinuousLoads(dataLocationName: DataLocationName) = loadService.queryOpenContinuousLoads(dataLocationName)

	override fun queryOpenIntegrationLoads(dataLocationName: DataLocationName) = loadService.queryOpenIntegrationLoads(dataLocationName)

	override fun queryRunningBatches(dataLocationName: DataLocationName) = loadService.queryRunningBatches(dataLocationName)

	override fun continuousLoadHasRunningLoads(dataLocationName: DataLocationName, loadId: LoadId) = loadService.continuousLoadHasRunningLoads(dataLocationName, loadId)

	override fun queryMostRecentBatch(dataLocationName: DataLocationName, date: Date) = loadService.queryMostRecentBatch(dataLocationName,date)

	override fun getDataLocationNames()= loadService.getDataLocationNames()

	override fun nextLoadId()= loadService.nextLoadId()
}
