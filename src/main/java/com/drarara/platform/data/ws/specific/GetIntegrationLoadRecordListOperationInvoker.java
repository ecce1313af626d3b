/*
 * Serves a web-service read of the records held in one integration load. After a write-permission
 * check on the model, the request's load id picks a data manager, and the query element's children
 * become a Query on the view. The rows come back marshalled under the view entity's name. doInvoke
 * stores that manager in a field before calling getDataManager, which only returns the field, so
 * the two steps must stay in that order. The selected attributes are the readable view attributes
 * minus those denied in web-service requests, with complex attributes kept regardless.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.integration.submit.IntegrationLoadService;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.platform.security.WSPlatformUserProvider;

import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetIntegrationLoadRecordListOperationInvoker extends AbstractDataManagerOperationInvoker{

	/**
	 * Set on each doInvoke from the request's load id and read back through getDataManager, so it
	 * holds the manager of the most recent call.
	 */
	private IDataManager dataManager;
	private IDrararaPlatformUserProvider userProvider;
	private IModel model;

	@Override
	protected Element doInvoke(Document pReturnDocument, Element pReturnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> operationParameters){
		// Runs first, before the load id is parsed or any data manager is created.
		IntegrationLoadService.assertDataLocationWritePermission(userProvider.getUser(), model);
		// A non-numeric loadId makes Long.parseLong throw NumberFormatException.
		long loadId = Long.parseLong(DOMUtil.getTextValue(operationParameters.get("loadId")));
		dataManager = dataManagerProvider.createDataManager(loadId);
		Element queryElement = operationParameters.get("query");
		Long startIndex = null;
		Integer pageSize = null;
		Query query = new Query(getView());
		NodeList childNodes = queryElement.getChildNodes();
		// Only element children are read, so text and whitespace nodes and unknown element names
		// are skipped. A later StartIndex or PageSize element replaces an earlier one, and each
		// OrderByCriteria element adds one more sort key in document order.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) node;
			if (elem.getNodeName().equals("SemQLCondition")) {
				String semQLCond = DOMUtil.getTextValue(elem);
				if (semQLCond != null) {
					query.setCondition(semQLCond);
				}
			} else if (elem.getNodeName().equals("StartIndex")) {
				startIndex = toLong(DOMUtil.getTextValue(elem));
			} else if (elem.getNodeName().equals("PageSize")) {
				pageSize = toInteger(DOMUtil.getTextValue(elem));
			} else if (elem.getNodeName().equals("OrderByCriteria")) {
				// A null conversion result counts as ascending; only a value that converts to true
				// sorts descending.
				Boolean descending = toBoolean(elem.getAttribute("descending"));
				query.addOrderByCriteria(DOMUtil.getTextValue(elem), descending != null && descending.booleanValue());
			} else if (elem.getNodeName().equals("UseDefaultOrderBy")) {
				// If the element's text is null, the default ordering is turned off.
				query.setUseDefaultOrderBy(toBoolean(DOMUtil.getTextValue(elem), false));
			}
		}
		final IDataManager dataManager = getDataManager();

		// Computed once and used both for the select expressions and for marshalling, so the
		// returned columns match the queried ones.
		final List<IViewAttribute<? extends IAttribute>> selectedAttributes = getSelectedAttributes();

		initSelectExpressions(query, selectedAttributes);

		List<IDataRow> rows = null;
		// Paging applies only when PageSize is given; a StartIndex alone is ignored and every
		// matching row is returned. Example: StartIndex 20 and PageSize 10 give PageCriteria(20,
		// 10), and PageSize 10 with no StartIndex gives PageCriteria(0, 10).
		if (pageSize != null) {
			if (startIndex == null) {
				startIndex = 0L;
			}
			final IDataPage dataPage = dataManager.getDataPage(query, new PageCriteria(startIndex, pageSize));
			rows = dataPage.getRows();
		} else {
			rows = dataManager.getAllRows(query);
		}

		DataRecordParsing.marshalRecordList(pReturnDocument, pReturnElement, rows, selectedAttributes,
				getView().getEntity().getName());
		return pReturnElement;
	}

	private Boolean toBoolean(String pTextValue) {
		if (pTextValue == null) {
			return null;
		}
		return XMLConversionUtils.convertFromXSDBoolean(pTextValue);
	}

	private boolean toBoolean(String pTextValue, boolean pDefaultValue) {
		Boolean b = toBoolean(pTextValue);
		if (b == null) {
			return pDefaultValue;
		}
		return b;
	}

	private Integer toInteger(String pXMLRep) {
		if (pXMLRep == null) {
			return null;
		}
		return XMLConversionUtils.convertFromXSDInt(pXMLRep);
	}

	private Long toLong(String pXMLRep) {
		if (pXMLRep == null) {
			return null;
		}
		return XMLConversionUtils.convertFromXSDLong(pXMLRep);
	}

	@Override
	protected IDataManager getDataManager() {
		return dataManager;
	}

	/**
	 * Keeps an attribute unless it is both denied in web-service requests and not complex, so a
	 * denied complex attribute is still returned.
	 */
	protected List<IViewAttribute<? extends IAttribute>> getSelectedAttributes() {
		return ListUtil.filter(dataAccessSecurityProvider().getReadableAttributes(getView().getAttributes()),
				new Predicate<IViewAttribute<?>>() {

					@Override
					public boolean apply(IViewAttribute<?> object) {
						if (IntegrationLoadService.isAttributeDeniedInWsRequest(object)
								&& !(object instanceof IComplexViewAttribute)) {
							return false;
						}
						return true;
					}
				});
	}

	@Override
	public void init(Map<Object, Object> pWebServiceParameters, Map<Object, Object> pInvokerParameters,
			WebServiceContext pWebServiceContext) {
		 super.init(pWebServiceParameters, pInvokerParameters, pWebServiceContext);

		final IRepositoryConfiguredMDAProvider configuredMDAProvider = (IRepositoryConfiguredMDAProvider) pWebServiceParameters.get(IRepositoryConfiguredMDAProvider.class);
		// Built from the web-service context given at init; doInvoke asks it for the user on each
		// call.
		userProvider = new WSPlatformUserProvider(pWebServiceContext, configuredMDAProvider);
		model = (IModel) pWebServiceParameters.get(IModel.class);

	}
}
