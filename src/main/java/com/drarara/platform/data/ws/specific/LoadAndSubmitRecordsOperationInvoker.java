/*
 * Creates an integration load, fills it with the payload records and submits it in one web-service
 * call, returning the batch id that the submission produces. init gathers the load service,
 * branch, data location, closed flag, data manager factory, data access model, security context
 * provider, model and a user provider. invoke then runs in a fixed order: permission check, closed
 * check, new load id, PersistRecordListOperationInvoker.doPersistRecords for the payload into that
 * load and branch, and finally submitLoad under the given job name.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.commons.ws.generic.IWebServiceOperationHandler;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.data.ws.WSDataManagerFactory;
import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.integration.submit.IntegrationLoadService;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.platform.security.WSPlatformUserProvider;

import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LoadAndSubmitRecordsOperationInvoker implements IWebServiceOperationHandler {

	private IIntegrationLoadService integrationLoadService;

	private boolean dataEditionClosed;

	private String dataLocationName;

	private long dataBranchId;

	private WSDataManagerFactory dataManagerProvider;

	private IDataAccessModel dataAccessModel;

	private DataSecurityContextProvider dataSecurityContextProvider;
	private IDrararaPlatformUserProvider userProvider;

	private IModel model;


	@Override
	public void init(Map<Object, Object> pWebServiceParameters, Map<Object, Object> pInvokerParameters,
			WebServiceContext pWebServiceContext) {
		this.integrationLoadService = (IIntegrationLoadService) pWebServiceParameters.get(IIntegrationLoadService.class);
		// Object-to-primitive casts unbox, so a missing dataBranchId or dataEditionClosed entry
		// throws NullPointerException.
		dataBranchId = (long) pInvokerParameters.get("dataBranchId");
		dataLocationName = (String) pInvokerParameters.get("dataLocationName");
		dataEditionClosed = (boolean) pInvokerParameters.get("dataEditionClosed");
		dataManagerProvider = (WSDataManagerFactory) pWebServiceParameters.get(WSDataManagerFactory.class);

		// The data access model is the one entry read from the invoker parameters by class key;
		// the other services come from the web-service parameters.
		dataAccessModel = (IDataAccessModel) pInvokerParameters.get(IDataAccessModel.class);
		dataSecurityContextProvider = (DataSecurityContextProvider) pWebServiceParameters
				.get(DataSecurityContextProvider.class);
		final IRepositoryConfiguredMDAProvider configuredMDAProvider = (IRepositoryConfiguredMDAProvider) pWebServiceParameters.get(IRepositoryConfiguredMDAProvider.class);
		userProvider = new WSPlatformUserProvider(pWebServiceContext, configuredMDAProvider);
		model = (IModel) pWebServiceParameters.get(IModel.class);
	}

	@Override
	public Element invoke(Document pReturnDocument, Element returnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> operationParameters) {
		IntegrationLoadService.assertDataLocationWritePermission(userProvider.getUser(), model);
		if (dataEditionClosed) {
			throw new RuntimeException("Data Edition is closed");
		}
		String programName = DOMUtil.getTextValue(operationParameters.get("programName"));
		String loadDescription = DOMUtil.getTextValue(operationParameters.get("loadDescription"));

		// The caller's principal name is passed here and again to submitLoad.
		long newLoad = this.integrationLoadService.getNewLoadID(dataLocationName, dataBranchId,
				programName, loadDescription, pWebServiceContext.getUserPrincipal().getName());

		String jobName = DOMUtil.getTextValue(operationParameters.get("jobName"));
		Element payloadElement = operationParameters.get("payload");

		// Records are persisted under the new load id before submission; if this call throws,
		// submitLoad is never reached.
		PersistRecordListOperationInvoker.doPersistRecords(dataAccessModel, dataSecurityContextProvider,
				dataManagerProvider, payloadElement, newLoad, dataBranchId);

		long batchId = this.integrationLoadService.submitLoad(newLoad,
				jobName, pWebServiceContext.getUserPrincipal().getName());

		// The batch id from submitLoad, not the load id, is returned as XSD long text.
		returnElement.appendChild(pReturnDocument.createTextNode(XMLConversionUtils.convertToXSDLong(batchId)));

		return returnElement;
	}

}
