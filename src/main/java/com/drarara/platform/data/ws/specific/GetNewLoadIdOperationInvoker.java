/*
 * Hands out a new integration load id through the web service. init reads the load service, branch
 * id, data location name and closed flag, and builds a user provider. invoke checks write
 * permission and refuses work when data edition is closed. It then asks the load service for a new
 * id tagged with the program name, description and the caller's principal name, and returns the id
 * as XSD long text.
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

public class GetNewLoadIdOperationInvoker implements IWebServiceOperationHandler {

	private IIntegrationLoadService integrationLoadService;
	private boolean dataEditionClosed;
	private String dataLocationName;
	private long dataBranchId;
	private IDrararaPlatformUserProvider userProvider;
	private IModel model;

	@Override
	public void init(Map<Object, Object> pWebServiceParameters, Map<Object, Object> pInvokerParameters,
			WebServiceContext pWebServiceContext) {
		integrationLoadService = (IIntegrationLoadService) pWebServiceParameters.get(IIntegrationLoadService.class);
		// Casting the Object values to long and boolean unboxes them, so a missing key throws
		// NullPointerException and a value of another type throws ClassCastException.
		dataBranchId = (long)pInvokerParameters.get("dataBranchId");
		dataLocationName = (String)pInvokerParameters.get("dataLocationName");
		dataEditionClosed = (boolean)pInvokerParameters.get("dataEditionClosed");
		final IRepositoryConfiguredMDAProvider configuredMDAProvider = (IRepositoryConfiguredMDAProvider) pWebServiceParameters.get(IRepositoryConfiguredMDAProvider.class);
		userProvider = new WSPlatformUserProvider(pWebServiceContext, configuredMDAProvider);
		model = (IModel) pWebServiceParameters.get(IModel.class);

	}

	@Override
	public Element invoke(Document pReturnDocument, Element returnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> operationParameters) {
				IntegrationLoadService.assertDataLocationWritePermission(userProvider.getUser(), model);
		// The closed check comes after the permission check and before getNewLoadID, so no load id
		// is requested while edition is closed.
		if (dataEditionClosed) {
			throw new RuntimeException("Data Edition is closed");
		}

		String programName = DOMUtil.getTextValue(operationParameters.get("programName"));
		String loadDescription = DOMUtil.getTextValue(operationParameters.get("loadDescription"));

		long newLoad = this.integrationLoadService.getNewLoadID(dataLocationName, dataBranchId,
			programName, loadDescription, pWebServiceContext.getUserPrincipal().getName());
		// The id is appended as a text node of the given element, not as a child element.
		returnElement.appendChild(pReturnDocument.createTextNode(XMLConversionUtils.convertToXSDLong(newLoad)));

		return returnElement;
	}

}
