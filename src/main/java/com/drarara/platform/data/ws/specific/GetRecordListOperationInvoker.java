/*
 * Answers a web-service query on the view's records. The query element's children set the SemQL
 * condition, paging and sort order of a Query. The readable attributes become its select
 * expressions. The matching rows are marshalled under the record type name that
 * SpecificWSModelBuilder gives the view, using the data manager returned by getDataManager.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetRecordListOperationInvoker extends AbstractDataManagerOperationInvoker{

	@Override
	protected Element doInvoke(Document pReturnDocument, Element pReturnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> pOperationParameters){
		Element queryElement = pOperationParameters.get("query");
		Long startIndex = null;
		Integer pageSize = null;
		Query query = new Query(getView());
		NodeList childNodes = queryElement.getChildNodes();
		// Non-element nodes and unrecognised element names are skipped. Repeated StartIndex or
		// PageSize elements keep the last value, and each OrderByCriteria element adds a sort key
		// in document order.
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
				Boolean descending = toBoolean(elem.getAttribute("descending"));
				// Sorts descending only when the descending attribute converts to true; a null
				// result means ascending.
				query.addOrderByCriteria(DOMUtil.getTextValue(elem), descending != null && descending.booleanValue());
			} else if (elem.getNodeName().equals("UseDefaultOrderBy")) {
				query.setUseDefaultOrderBy(toBoolean(DOMUtil.getTextValue(elem), false));
			}
		}
		final IDataManager dataManager = getDataManager();

		// The same list drives the select expressions and the marshalling, so the output columns
		// match the query.
		final List<IViewAttribute<? extends IAttribute>> selectedAttributes = getSelectedAttributes();

		initSelectExpressions(query, selectedAttributes);
		
		List<IDataRow> rows = null;
		// Without PageSize, every matching row is returned and StartIndex is ignored. With
		// PageSize 50 and no StartIndex, the page is PageCriteria(0, 50).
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
				SpecificWSModelBuilder.getRecordTypeName(getView()));
		return pReturnElement;
	}

	protected List<IViewAttribute<? extends IAttribute>> getSelectedAttributes() {
		return dataAccessSecurityProvider().getReadableAttributes(getView().getAttributes());
	}

	private Boolean toBoolean(String pTextValue) {
		if (pTextValue == null) {
			return null;
		}
		return XMLConversionUtils.convertFromXSDBoolean(pTextValue);
	}

	/**
	 * Returns the default when the text is null; otherwise the XSD boolean conversion decides.
	 */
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

}
