/*
 * Submits an already-populated load as a named job and answers with the resulting batch id. init
 * must run first to fill the service, edition flag, user provider and model fields. invoke checks
 * the caller's write permission and that data edition is open. It then reads jobName and loadId,
 * submits under the caller's principal name and writes the batch id as XSD long text into the
 * return element.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.conversion.XMLConversionUtils;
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

public class SubmitLoadOperationInvoker implements IWebServiceOperationHandler {

	private IIntegrationLoadService integrationLoadService;
	private boolean dataEditionClosed;
	private IDrararaPlatformUserProvider userProvider;
	private IModel model;
	
	@Override
	public void init(final Map<Object,Object> pWebServiceParameters, Map<Object,Object> pInvokerParameters, WebServiceContext pWebServiceContext){
		integrationLoadService = (IIntegrationLoadService)pWebServiceParameters.get(IIntegrationLoadService.class);
		// Unboxing means a missing "dataEditionClosed" entry throws NullPointerException during
		// init.
		dataEditionClosed = (Boolean) pInvokerParameters.get("dataEditionClosed");
		final IRepositoryConfiguredMDAProvider configuredMDAProvider = (IRepositoryConfiguredMDAProvider) pWebServiceParameters.get(IRepositoryConfiguredMDAProvider.class);
		userProvider = new WSPlatformUserProvider(pWebServiceContext, configuredMDAProvider);
		model = (IModel) pWebServiceParameters.get(IModel.class);
	}
	
	@Override
	public Element invoke(Document pReturnDocument, Element returnElement, WebServiceContext pWebServiceContext,Map<String, Element> operationParameters) {
		// The permission check precedes the closed check, so an unauthorized caller sees the
		// permission failure even when edition is closed.
		IntegrationLoadService.assertDataLocationWritePermission(userProvider.getUser(), model);
		if(dataEditionClosed){
			throw new RuntimeException("Data Edition is closed");
		}
		String jobName = DOMUtil.getTextValue(operationParameters.get("jobName"));
    	String strLoadId = DOMUtil.getTextValue(operationParameters.get("loadId"));
    	
    	// The submitting user recorded is the principal name from the request context, not the
    	// user checked above. A loadId that is not a valid long throws NumberFormatException
    	// before submission.
    	long batchId = integrationLoadService.submitLoad(Long.parseLong(strLoadId), jobName, pWebServiceContext.getUserPrincipal().getName());
		// The id is appended to the supplied return element, which is returned so the framework
		// can include it in the response.
		returnElement.appendChild(pReturnDocument.createTextNode(XMLConversionUtils.convertToXSDLong(batchId)));
		return returnElement;
	}

}
