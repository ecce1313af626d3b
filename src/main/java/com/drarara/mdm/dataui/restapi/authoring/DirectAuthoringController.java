/*
 * Serves one direct authoring load, addressed by data location, application and load id, as a REST
 * resource. Each request first resolves the load through the repository and keeps it only if it
 * matches the path's data location and application and is owned by the current user. GET turns the
 * load into a representation with a self link, plus a "stepper" link while the load is unfinished.
 * The "stepper" sub-resource path builds a stepper controller for an unfinished load through the
 * factory and has the JAX-RS runtime inject it before returning it.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.UriInfoUtils;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.infra.locale.LocaleContextHolder;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;

import java.util.Map;

@Path("/dlocs/{dlocName}/apps/{appName}/direct-authorings/{loadId}")
public class DirectAuthoringController extends AbstractDataUIRestResourceController {

	private final DirectAuthoringStepperInstanceRepository directAuthoringStepperInstanceRepository;
	private final DirectAuthoringStepperProcessor directAuthoringStepperProcessor;
	private final StepperControllerFactory stepperControllerFactory;

	@Context
	private ResourceContext resourceContext;

	public DirectAuthoringController(
			@Context DirectAuthoringStepperInstanceRepository directAuthoringStepperInstanceRepository,
			@Context DirectAuthoringStepperProcessor directAuthoringStepperProcessor,
			@Context StepperControllerFactory stepperControllerFactory) {
		this.directAuthoringStepperInstanceRepository = Preconditions
				.checkNotNull(directAuthoringStepperInstanceRepository);
		this.directAuthoringStepperProcessor = Preconditions.checkNotNull(directAuthoringStepperProcessor);
		this.stepperControllerFactory = Preconditions.checkNotNull(stepperControllerFactory);
	}

	/**
	 * The same path parameters feed both the self link and the stepper link, so both address the
	 * load being rendered rather than the request's path values.
	 */
	public Representation createDirectAuthoringRepresentation(DirectAuthoringInstance dai) {
		Preconditions.checkNotNull(dai);
		final Map<String, Object> pathParams = ImmutableMap.of(
				"dlocName", dai.getDataLocationName(),
				"appName", dai.getApplicationName(),
				"loadId", dai.getLoadId());
		Representation representation = new Representation(DirectAuthoringInfo.builder()
				.labelKey(dai.getDirectAuthoringDefinition().labelKey())
				.loadId(dai.getLoadId())
				.status(dai.getStatus())
				.startDate(dai.getStartDate())
				.endDate(dai.getEndDate())
				.waitDialogEnabled(dai.isWaitDialogEnabled())
				.build(), linkTo(getClass()).withParameters(pathParams).toUri());
		// The stepper link is offered only while the load is unfinished, which matches the 404
		// that getStepperController throws for a finished load.
		if (!dai.getStatus().isLoadFinished()) {
			representation.addLinks(linkTo(getClass(), "getStepperController").withParameters(pathParams).withRel("stepper"));
		}
		return representation;
	}

	@GET
	public Representation getDirectAuthoring(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		return createDirectAuthoringRepresentation(getDirectAuthoringInstance(appContext, loadContext));
	}

	@Path("stepper")
	public DirectAuthoringStepperController getStepperController(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		final DirectAuthoringInstance dai = getDirectAuthoringInstance(appContext, loadContext);
		// A client that follows a stale stepper link after the load has finished gets 404 here.
		if (dai.getStatus().isLoadFinished())  {
			throw new NotFoundException("direct authoring is finished") ;
		}
		// The stepper's resource path is this resource's URI plus "/stepper"; the finish action is
		// built for the locale of the current request context.
		return resourceContext.initResource(
				stepperControllerFactory.getDirectAuthoringStepperController(
						UriInfoUtils.getCurrentResourceClassInstanceUri(getUriInfo()) + "/stepper",
						dai,
						(StepperProcessor) directAuthoringStepperProcessor,
						ImmutableList.of(
								StepperFinishAction.createDirectAuthoringFinishAction(LocaleContextHolder.getLocale())
						)));
	}

	/**
	 * The repository is queried by load id only, so data location, application and owner are
	 * checked afterwards. Every failed check, like a null result, ends in the same 404. For
	 * example, a load that exists but belongs to another user looks exactly like a missing one.
	 */
	private DirectAuthoringInstance getDirectAuthoringInstance(ApplicationContext appContext, LoadContext loadContext) throws NotFoundException {
		Preconditions.checkNotNull(appContext);
		Preconditions.checkNotNull(loadContext);
		final DirectAuthoringInstance dai = directAuthoringStepperInstanceRepository.getDirectAuthoringInstance(loadContext.getLoadId());
		if ((dai != null)
				&& dai.getDataLocationName().equals(appContext.getDataLocationName())
				&& dai.getApplicationName().equals(appContext.getApplicationName())
				&& dai.getOwnerName().equals(getUserName())) {
			return dai;
		}
		throw new NotFoundException("no such direct authoring");
	}

}
