package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexElement;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormChart;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormDashboard;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormSection;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filters a flex container tree down to the elements the data access context may read.
 * Unauthorized elements are dropped; they do not fail the whole container.
 */
public class FlexContainerSecurityProcessor
{
	/**
	 * The caller decides how form collections are filtered. Returning null drops the collection
	 * from its parent.
	 */
	public interface FormCollectionProcessor
	{
		@Nullable
		FormCollection processFormCollection( FormCollection formCollection, DataAccessContext dac );
	}

	private static final Logger logger = LoggerFactory.getLogger( FlexContainerSecurityProcessor.class );

	private final ApplicationModelSecuritySupport securitySupport;
	private final DashboardDomainService dashboardDomainService;
	private final ComponentConfigSecurityProcessor componentConfigProcessor;

	public FlexContainerSecurityProcessor(
			ApplicationModelSecuritySupport securitySupport,
			DashboardDomainService dashboardDomainService,
			ComponentConfigSecurityProcessor componentConfigProcessor )
	{
		this.securitySupport = securitySupport;
		this.dashboardDomainService = Preconditions.checkNotNull( dashboardDomainService );
		this.componentConfigProcessor = componentConfigProcessor;
	}

	/**
	 * Returns null in two cases: a form section's visibility is not readable, or every child was
	 * removed while trimming is on. Otherwise it returns withChildren applied to the authorized
	 * children, in their original order. The unchecked cast assumes withChildren keeps the
	 * container type.
	 */
	@SuppressWarnings( "unchecked" )
	@Nullable
	public <T extends FlexContainer> T processFlexContainer(
			T container,
			DataAccessContext dac,
			FormCollectionProcessor formCollectionProcessor )
	{	
		// Only form sections have a visibility value source checked here. Other containers are
		// judged by their children alone.
		if ( container instanceof FormSection ) {
			FormSection formSection = ( FormSection ) container;
			
			if ( !securitySupport.isReadAuthorizedValueSource( formSection.getVisibleValueSource(), dac ) ) {
				DebugIndentSupport.log( "Removing form section {} (isVisible not authorized)", formSection.getName() );
				return null;
			}
		}
		
		List<FlexElement> authorizedElements = new LinkedList<>();

		for ( FlexElement element : container.getChildren() ) {

			if ( element instanceof FlexContainer ) {
				// Nested containers are filtered the same way. A nested container that ends up
				// empty can be removed, which may in turn leave its parent empty.
				FlexContainer processedContainer = processFlexContainer( ( FlexContainer ) element, dac, formCollectionProcessor );
				addIfNotNull( authorizedElements, ( FlexElement ) processedContainer );
			} else if ( element instanceof FormField ) {
				FormField processedFormField = processFormField( ( FormField ) element, dac );
				addIfNotNull( authorizedElements, processedFormField );
			} else if ( element instanceof FormCollection ) {
				FormCollection processedFormCollection = formCollectionProcessor.processFormCollection( ( FormCollection ) element, dac );
				addIfNotNull( authorizedElements, processedFormCollection );
			} else if ( element instanceof FormChart ) {
				FormChart processedFormChart = processFormChart( ( FormChart ) element, dac );
				addIfNotNull( authorizedElements, processedFormChart );
			} else if ( element instanceof FormDashboard ) {
				FormDashboard processedFormDashboard = processFormDashboard( ( FormDashboard ) element, dac );
				addIfNotNull( authorizedElements, processedFormDashboard );
			} else {
				// Unknown element kinds are logged and left out of the result, so they never reach
				// the filtered model.
				logger.error( "{}: unknown FlexElement", element.getClass().getSimpleName() );
			}
		}
		
		//  Remove container if empty
		if ( authorizedElements.isEmpty() && shouldTrimEmptyFlexContainers() ) {
			DebugIndentSupport.log( "Removing empty {}", container.getClass().getSimpleName() );
			return null;
		}
		
		return ( T ) container.withChildren( ImmutableList.copyOf( authorizedElements ) );

	}

	private <T> void addIfNotNull( List<T> list, @Nullable T element )
	{
		if ( element != null ) {
			list.add( element );
		}
	}

	/**
	 * The field is dropped if its visibility is unreadable or the component config processor
	 * returns null. Otherwise the processed config replaces the original one.
	 */
	@Nullable
	private FormField processFormField( FormField formField, DataAccessContext dac )
	{
		Preconditions.checkNotNull( formField );
		
		if ( !securitySupport.isReadAuthorizedValueSource( formField.getVisibleValueSource(), dac ) ) {
			DebugIndentSupport.log( "Removing form field {} (isVisible not authorized)", formField.getName() );
			return null;
		}
		
		ComponentConfig config = componentConfigProcessor.processComponentConfig( formField.getComponentConfig(), dac );
		if ( config == null ) {
			DebugIndentSupport.log( "Removing form field {} (component config not authorized)", formField.getName() );
			return null;
		}

		return formField.withComponentConfig( config );
	}

	/**
	 * A chart is kept only if the user explicitly holds the chart's required role, and its
	 * visibility, its documentation and every parameter are readable. If dashboard metadata cannot
	 * be read, the chart is removed; the exception is not propagated.
	 */
	@Nullable
	private FormChart processFormChart( FormChart formChart, DataAccessContext context )
	{
		try {
			// Check required role.
			Optional<String> optionalRequiredRole = dashboardDomainService.getChartRequiredRole(
					formChart.getDashboardApplicationName(), formChart.getChartName() );

			// An absent role is passed on as null. How hasRequiredRoleExplicitly treats null
			// decides whether charts without a role are kept.
			String requiredRole = optionalRequiredRole.orElse( null );
			if ( !securitySupport.hasRequiredRoleExplicitly( requiredRole ) ) {
				DebugIndentSupport.log( "Removing form chart {} (required role is {})", formChart.getName(), requiredRole );
				return null;
			}
		}
		catch ( DashboardDomainService.DashboardMetadataException e ) {
			DebugIndentSupport.log( "Removing form chart {} (unable to get required role: {})", formChart.getName(), e.getMessage() );
			return null;
		}

		if ( !securitySupport.isReadAuthorizedValueSource( formChart.getVisible(), context ) ) {
			DebugIndentSupport.log( "Removing form chart {} (isVisible not authorized)", formChart.getName() );
			return null;
		}
		if ( !securitySupport.isReadAuthorizedValueSource( formChart.getDocumentation(), context ) ) {
			DebugIndentSupport.log( "Removing form chart {} (documentation not authorized)", formChart.getName() );
			return null;
		}
		// Every parameter is checked before rejecting, so the log names all unauthorized
		// parameters and not just the first.
		List<String> unauthorizedParameters = new LinkedList<>();
		formChart.getParameters().forEach( ( name, value ) -> {
			if ( !securitySupport.isReadAuthorizedValueSource( value, context ) ) {
				unauthorizedParameters.add( name );
			}
		} );
		if ( !unauthorizedParameters.isEmpty() ) {
			DebugIndentSupport.log( "Removing form chart {} (parameter(s) {} not authorized)",
					formChart.getName(), Joiner.on( ", " ).join( unauthorizedParameters ) );
			return null;
		}
		return formChart; 
	}


	/**
	 * Same rules as for charts, except that there is no documentation check.
	 */
	@Nullable
	private FormDashboard processFormDashboard( FormDashboard formDashboard, DataAccessContext context )
	{
		try {
			// Check required role.
			Optional<String> optionalRequiredRole = dashboardDomainService.getDashboardRequiredRole(
					formDashboard.getDashboardApplicationName(), formDashboard.getDashboardName() );

			String requiredRole = optionalRequiredRole.orElse( null );
			if ( !securitySupport.hasRequiredRoleExplicitly( requiredRole ) ) {
				DebugIndentSupport.log( "Removing form dashboard {} (required role is {})", formDashboard.getName(), requiredRole );
				return null;
			}
		}
		catch ( DashboardDomainService.DashboardMetadataException e ) {
			DebugIndentSupport.log( "Removing form dashboard {} (unable to get required role: {})", formDashboard.getName(), e.getMessage() );
			return null;
		}

		if ( !securitySupport.isReadAuthorizedValueSource( formDashboard.getVisible(), context ) ) {
			DebugIndentSupport.log( "Removing form dashboard {} (isVisible not authorized)", formDashboard.getName() );
			return null;
		}
		List<String> unauthorizedParameters = new LinkedList<>();
		formDashboard.getParameters().forEach( ( name, value ) -> {
			if ( !securitySupport.isReadAuthorizedValueSource( value, context ) ) {
				unauthorizedParameters.add( name );
			}
		} );
		if ( !unauthorizedParameters.isEmpty() ) {
			DebugIndentSupport.log( "Removing form dashboard {} (parameter(s) {} not authorized)",
					formDashboard.getName(), Joiner.on( ", " ).join( unauthorizedParameters ) );
			return null;
		}
		return formDashboard; 
	}

	/**
	 * Trimming is on unless the property sets it to false. With trimming off, empty containers are
	 * kept with no children.
	 */
	private boolean shouldTrimEmptyFlexContainers() {
		return SystemProperties.booleanProp( "com.drarara.mdm.dataui.domain.appmodel.security.trimEmptyFlexContainers", true );
	}
}
