/*
 * Persists a web-service payload of records into a load inside one database transaction. The
 * operation framework calls init first, which pulls collaborators out of the two parameter maps
 * into fields; invoke depends on those fields. invoke checks the caller's write permission and
 * that data edition is open, reads the load id and payload element, and delegates to
 * doPersistRecords. doPersistRecords maps each child element of the payload to a view by its name.
 * It unmarshals the element against the view's readable, permitted attributes and hands the
 * resulting row to IntegrationLoadService.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.sql.ITransactionCallbackWithDialect;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.commons.ws.generic.IWebServiceOperationHandler;
import com.drarara.commons.ws.generic.IllegalNodeException;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.ws.WSDataManagerFactory;
import com.drarara.platform.integration.submit.IntegrationLoadService;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.platform.security.WSPlatformUserProvider;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PersistRecordListOperationInvoker implements IWebServiceOperationHandler {
	private boolean dataEditionClosed;
	private WSDataManagerFactory dataManagerProvider;
    private IDataAccessModel dataAccessModel;
    private long dataBranchId;
    private DataSecurityContextProvider dataSecurityContextProvider;
    private IDrararaPlatformUserProvider userProvider;
    private IModel model;

	public void init(final Map<Object,Object> pWebServiceParameters, Map<Object,Object> pInvokerParameters, WebServiceContext pWebServiceContext){
		// The casts unbox directly, so a missing "dataEditionClosed" or "dataBranchId" entry fails
		// here with a NullPointerException rather than defaulting.
		dataEditionClosed = (Boolean) pInvokerParameters.get("dataEditionClosed");
        dataManagerProvider = (WSDataManagerFactory)pWebServiceParameters.get(WSDataManagerFactory.class);
        dataAccessModel = (IDataAccessModel)pInvokerParameters.get(IDataAccessModel.class);
        dataBranchId = (Long)pInvokerParameters.get("dataBranchId");
        dataSecurityContextProvider = (DataSecurityContextProvider) pWebServiceParameters.get(DataSecurityContextProvider.class);
        final IRepositoryConfiguredMDAProvider configuredMDAProvider = (IRepositoryConfiguredMDAProvider) pWebServiceParameters.get(IRepositoryConfiguredMDAProvider.class);
        // The user is resolved from the context passed to init, and invoke reads it through this
        // provider for its permission check.
        userProvider = new WSPlatformUserProvider(pWebServiceContext, configuredMDAProvider);
        model = (IModel) pWebServiceParameters.get(IModel.class);
	}
	
	static void doPersistRecords(final IDataAccessModel dataAccessModel, final DataSecurityContextProvider dataSecurityContextProvider, WSDataManagerFactory dataManagerProvider, Element payloadElement, long loadId, long dataBranchId) {
		// A single data manager serves every record in the payload and is created before the
		// transaction starts.
		final IDataManager dataManager = dataManagerProvider.createDataManager(loadId);
		SQLUtils.execute(dataManagerProvider.getDataLocationDataSource(), new ITransactionCallbackWithDialect<Object>() {
			@Override
			public Object doInTransaction(Connection cx,SQLDialect dialect) {
				// The default publisher is order-dependent and applies only to records that follow
				// its element. For payload <A/><defaultPublisherId>P</defaultPublisherId><B/>, A
				// is persisted with null and B with P.
				String defaultPublisher = null;
				NodeList childNodes = payloadElement.getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node node = childNodes.item(i);
					// Text and whitespace nodes between record elements are skipped.
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element elem = (Element) node;
						if(!elem.getNodeName().equals("defaultPublisherId")){
							String className = elem.getNodeName();
							IView view = getView(dataAccessModel, className);
							List<IViewAttribute<?>> selectableAttributes = getSelectedAttributes(view, dataSecurityContextProvider);
							Map<String,Object> dataRowValues = new HashMap<String,Object>();
							try {
								// The flag list runs parallel to the attribute list, with FALSE
								// for every attribute. The returned values are then re-keyed by
								// attribute name for the persistence call.
								Map<IViewAttribute<? extends IAttribute>, Object> dispAttrValues = DataRecordParsing.unmarshallRecord(elem, selectableAttributes, Collections.nCopies(selectableAttributes.size(), Boolean.FALSE));
								for(Map.Entry<IViewAttribute<? extends IAttribute>, Object> iViewAttribute : dispAttrValues.entrySet()) {
									dataRowValues.put(iViewAttribute.getKey().getName(), iViewAttribute.getValue());
								}
								IntegrationLoadService.doPersistRecords(dialect, dataRowValues, dataManager, loadId, dataBranchId, view, defaultPublisher, cx, dataAccessSecurityProvider(dataSecurityContextProvider));
							} catch( IllegalNodeException e) {
								// An element outside the selectable attributes is reported as a
								// missing write privilege. The exception leaves the transaction
								// callback, abandoning the remaining records.
								throw new RuntimeException("Authenticated user does not have write privileges for " + view.getEntity().getName() + '.' + e.getExtraneousElement());
							}
						} else {
							defaultPublisher = DOMUtil.getTextValue(elem);
						}
					}
				}
				// The callback's result is not used by the caller.
				return null;
			}
        });
	}

	private static IDataAccessModelSecurityProvider dataAccessSecurityProvider(final DataSecurityContextProvider provider) {
		return provider.getSecurityContext().getDataAccessSecurityProvider();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static List<IViewAttribute<? extends IAttribute>> getSelectedAttributes(IView view, final DataSecurityContextProvider dataSecurityContextProvider) {
		// An attribute is kept only if the security provider reports it readable and it is not
		// denied in web-service requests. Anything else in the payload triggers
		// IllegalNodeException during unmarshalling.
		return ListUtil.filter(dataAccessSecurityProvider(dataSecurityContextProvider).getReadableAttributes(view.getAttributes()), new Predicate<IViewAttribute<?>>() {
    		@Override
    		public boolean apply(IViewAttribute<?> object){
    			return !IntegrationLoadService.isAttributeDeniedInWsRequest(object);
    		}
		}); 
	}

	@Override
	public Element invoke(Document pReturnDocument, Element pReturnElement,WebServiceContext pWebServiceContext,Map<String, Element> operationParameters) {
		IntegrationLoadService.assertDataLocationWritePermission(userProvider.getUser(), model);
		// The permission check runs first, so an unauthorized caller gets that error even when
		// edition is closed.
		if(dataEditionClosed){
			throw new RuntimeException("Data Edition is closed");
		}
		// A loadId that is not a valid long throws NumberFormatException before anything is
		// persisted.
		long loadId = Long.parseLong(DOMUtil.getTextValue(operationParameters.get("loadId")));
    	Element payloadElement = operationParameters.get("payload");
    	doPersistRecords(dataAccessModel, dataSecurityContextProvider, dataManagerProvider, payloadElement, loadId, dataBranchId);
		// Nothing is written into the return element; the operation reports success only by not
		// throwing.
		return null;
	}

	/**
	 * Only views of type "SDE" are matched, and the first whose entity name equals the element
	 * name wins. No match aborts the whole payload.
	 */
	private static IView getView(IDataAccessModel dataAccessModel, String className) {
		for(IView view : dataAccessModel.getViews()) {
			if("SDE".equals(view.getViewType()) && view.getEntity().getName().equals(className)) {
				return view;
			}
		}
		
		throw new RuntimeException("Unknown Entity " + className);
	}

}
