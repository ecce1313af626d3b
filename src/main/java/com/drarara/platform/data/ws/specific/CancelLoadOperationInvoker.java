package com.drarara.platform.data.ws.specific;

import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.commons.ws.generic.IWebServiceOperationHandler;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.integration.submit.IntegrationLoadService;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.platform.security.WSPlatformUserProvider;

import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * A class responsible for cancelling a load
 */
public class CancelLoadOperationInvoker
		implements
			IWebServiceOperationHandler
{
	// Data Members

	private IIntegrationLoadService integrationLoadService;

	private boolean dataEditionClosed;

	private IDrararaPlatformUserProvider userProvider;

	private IModel model;

	// Methods

	public void init( Map<Object, Object> pWebServiceParameters, Map<Object, Object> pInvokerParameters,
			WebServiceContext pWebServiceContext )
	{
		// Initialized the service.
		this.integrationLoadService = (IIntegrationLoadService)pWebServiceParameters.get( IIntegrationLoadService.class );

		// The Boolean is unboxed, so a missing "dataEditionClosed" entry throws
		// NullPointerException here, during init.
		this.dataEditionClosed = (Boolean)pInvokerParameters.get( "dataEditionClosed" );

		final IRepositoryConfiguredMDAProvider configuredMDAProvider = (IRepositoryConfiguredMDAProvider)pWebServiceParameters
				.get( IRepositoryConfiguredMDAProvider.class );
		// The user comes from the context given to init, not from the one later passed to invoke.
		this.userProvider = new WSPlatformUserProvider( pWebServiceContext, configuredMDAProvider );

		this.model = (IModel)pWebServiceParameters.get( IModel.class );
	}
	

	/**
	 * Invoke the operation.
	 * 
	 * @param pReturnDocument Document to which create the returned element.
	 * @param returnElement Returned element to fill
	 * @param pWebServiceContext the WebServiceContext
	 * @param operationParameters Parameter received by the WebService operation
	 */
	public Element invoke(Document pReturnDocument, Element returnElement,
			WebServiceContext pWebServiceContext,
			Map<String, Element> operationParameters )
	{
		// Write permission is checked before the closed-edition check. An unauthorized caller
		// therefore gets the permission failure even when the edition is closed.
		IntegrationLoadService.assertDataLocationWritePermission( this.userProvider.getUser(), this.model );
		
		// Check that the DE is still open.
		if( this.dataEditionClosed )
		{
			throw new RuntimeException( "Data Edition is closed" );
		}
		else
		{
			// The loadId text must parse as a long, otherwise NumberFormatException is thrown. The
			// cancel is recorded under the caller's principal name, and no response element is
			// returned.
			final String strLoadId = DOMUtil.getTextValue( operationParameters.get( "loadId" ) );
			this.integrationLoadService.cancelLoad( Long.parseLong( strLoadId ), pWebServiceContext.getUserPrincipal().getName() );
			return null;
		}
	}

}
