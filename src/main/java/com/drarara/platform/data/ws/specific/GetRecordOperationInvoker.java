/*
 * Fetches one record by its key. The view's by-ID binding names the key attributes, and the
 * recordKey element is unmarshalled into values for them. A Query over the readable attributes is
 * then built with one equality condition per key attribute. At most two rows are requested, so a
 * duplicate key can be noticed and logged while the first row is marshalled into the return
 * element.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Operation invoker which handles the GetRecord operation.
 */
public class GetRecordOperationInvoker extends AbstractDataManagerOperationInvoker {

	/** Logger for this invoker */
	private Logger mLogger = LoggerFactory
			.getLogger(this.getClass());

	@Override
	protected Element doInvoke(Document pReturnDocument, Element pReturnElement,
			WebServiceContext pWebServiceContext,
			Map<String, Element> pOperationParameters) {
		Element recordKey = pOperationParameters.get("recordKey");
		List<BindValue> bindValues = getView().getObjectByIDBinding().getBindValues();
		List<IViewAttribute<? extends IAttribute>> keyViewAttributes = ListUtil.transform(bindValues, new Function<BindValue, IViewAttribute<? extends IAttribute>>() {

			@Override
			public IViewAttribute<? extends IAttribute> apply(BindValue pElement) {
				return pElement.getViewAttribute();
			}
		});
		// The flag list has the same length as the key attributes, with one true entry for each.
		Map<IViewAttribute<? extends IAttribute>, Object> keyAttrValues = DataRecordParsing.unmarshallRecord(recordKey, keyViewAttributes, Collections.nCopies(keyViewAttributes.size(), true));
		Query query = new Query(getView());
		
		List<IViewAttribute<? extends IAttribute>> selectedAttributes = dataAccessSecurityProvider().getReadableAttributes(getView().getAttributes());
		// The same readable attributes are reused when the found row is marshalled.
		initSelectExpressions(query, selectedAttributes);
		
		StringBuilder condition = new StringBuilder();
		String bindingPrefix = "KEY_";
		// For key attributes A and B, this builds "A = :KEY_0 and B = :KEY_1" and binds the two
		// key values as KEY_0 and KEY_1, so the values never enter the condition text.
		for (int i = 0; i < keyViewAttributes.size(); i++) {
			IViewAttribute<? extends IAttribute>  iViewAttribute = keyViewAttributes.get(i);
			if(i>0) {
				condition.append(" and ");
			}
			String attrName = iViewAttribute.getName();
			String bindingName =  bindingPrefix+i;
			condition.append(attrName).append(" = :").append(bindingName);
			Object value = keyAttrValues.get(iViewAttribute);
			query.addBinding(bindingName, value);
		}
		query.setCondition(condition.toString());
		
		IDataManager dataManager = getDataManager();
		// Page size 2 is the smallest that can tell one match from several.
		IDataPage result = dataManager.getDataPage(query, new PageCriteria(0L, 2));
		List<IDataRow> rows = result.getRows();
		// When nothing matches, the method returns null instead of the return element.
		if(rows.size()==0)  {
			return null;
		} else if(rows.size()>=1) {
			if(rows.size()>1) {
				mLogger.warn("GetRecord query return more than 1 record returning the first one.");
			}
			DataRecordParsing.marshallRecord(pReturnDocument, pReturnElement, rows.get(0), selectedAttributes);
			return pReturnElement;
		} else {
			return pReturnElement;
		} 
	}
}
