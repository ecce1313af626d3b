package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.ws.generic.IWebServiceOperationHandler;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ws.WSDataManagerFactory;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An abstract parent class for operation invokers requiring an IDataManager.<br>
 */
public abstract class AbstractDataManagerOperationInvoker
		implements
			IWebServiceOperationHandler
{

	private IView mView;

	protected WSDataManagerFactory dataManagerProvider;
	private DataSecurityContextProvider dataSecurityContextProvider;

	/**
	 * Collaborators are looked up in the parameter maps by their class. A missing entry leaves the
	 * field null, and the failure only shows on first use, for example in
	 * dataAccessSecurityProvider() or getDataManager().
	 */
	public void init( Map<Object, Object> pWebServiceParameters, Map<Object, Object> pInvokerParameters,
			WebServiceContext pWebServiceContext )
	{
		this.mView = (IView)pInvokerParameters.get( IView.class );
		this.dataManagerProvider = (WSDataManagerFactory)pWebServiceParameters.get( WSDataManagerFactory.class );
		this.dataSecurityContextProvider = (DataSecurityContextProvider)pWebServiceParameters.get( DataSecurityContextProvider.class );
	}

	protected IDataAccessModelSecurityProvider dataAccessSecurityProvider()
	{
		// The security context is fetched from the provider on every call rather than being kept
		// from init.
		return this.dataSecurityContextProvider.getSecurityContext().getDataAccessSecurityProvider();
	}

	public IView getView()
	{
		return this.mView;
	}

	protected IDataManager getDataManager()
	{
		// Passing null always yields the factory's shared default manager. Subclasses that need a
		// load-scoped manager must call dataManagerProvider with a load ID.
		return this.dataManagerProvider.getDataManager( null );
	}


	/**
	 * Initialize select with view attributes.
	 * 
	 * @param query Query to initialize.
	 * @param selectedAttributes attributes (Attributes with external identifiers or readable attributes for rich views).
	 */
	protected void initSelectExpressions( Query query, List<IViewAttribute<? extends IAttribute>> selectedAttributes )
	{
		// Selects attribute names in list order. These are the same names that
		// DataRecordParsing.marshallRecord reads from each row, so the two must stay in step.
		List<String> readableSelectExpressions = ListUtil.transform( selectedAttributes, new Function()
		{
			@Override
			public Object apply( Object pElement )
			{
				return ((IViewAttribute<? extends IAttribute>)pElement).getName();
			}
		} );

		query.setSelectExpressions( readableSelectExpressions );
	}


	/**
	 * Final so the public entry point stays fixed. Subclasses supply behaviour through doInvoke.
	 */
	public final Element invoke( Document pReturnDocument, Element pReturnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> pOperationParameters )
	{
		return doInvoke( pReturnDocument, pReturnElement, pWebServiceContext, pOperationParameters );

	}


	/**
	 * Invoke the operation.<br>
	 * Implemented by child classes.
	 * 
	 * @param pReturnDocument Document to which create the returned element.
	 * @param pReturnElement Returned element to fill
	 * @param pWebServiceContext the WebServiceContext
	 * @param pOperationParameters Parameter received by the WebService operation
	 */
	protected abstract Element doInvoke( Document pReturnDocument, Element pReturnElement, WebServiceContext pWebServiceContext,
			Map<String, Element> pOperationParameters );

}
