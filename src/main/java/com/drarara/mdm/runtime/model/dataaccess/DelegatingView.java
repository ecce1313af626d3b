/*
 * Wraps an IView and forwards calls to it, while making navigation objects report the wrapper as
 * their view. Navigations fetched by name, and the typed navigation lists, are wrapped in dynamic
 * proxies that implement every interface of the navigation's class. Each proxy answers getView
 * with the enclosing DelegatingView and forwards all other calls to the real navigation. Lookups
 * by IReference and getNavigations return the delegate's objects unchanged. The nested
 * OverrideWhereView replaces the SQL mapping with a copy that carries a given where clause, and
 * defines equality by mapping and delegate.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.reflect.TypeToken;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewNavigationException;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DelegatingView implements IView {
    /**
     * The wrapped view, which receives every call that is not overridden.
     */
    private final IView mView;

    /**
     * View that differs from its delegate only in its SQL mapping, a copy of the delegate's with
     * the where clause replaced.
     */
    private static final class OverrideWhereView extends DelegatingView {

        private final ViewSqlMapping sqlMapping;

        private OverrideWhereView(final IView pView, final String whereClause) {
            super(pView);
            // Requires the delegate's mapping to be a ViewStaticSqlMapping; any other mapping type
            // makes the cast throw ClassCastException during construction.
            this.sqlMapping = ((ViewStaticSqlMapping) pView.getSqlMapping()).withWhereClause(whereClause);
        }

        @Override
        public ViewSqlMapping getSqlMapping() {
            return this.sqlMapping;
        }

        @Override
        public boolean equals(final Object pObj) {
            // Accepts any DelegatingView, so a plain wrapper equals this one when it has the same
            // mapping and delegate.
            if (!(pObj instanceof DelegatingView)) {
                return false;
            }
            final DelegatingView other = (DelegatingView) pObj;
            if (!this.sqlMapping.equals(other.getSqlMapping())) {
                return false;
            }
            if (!this.getDelegateView().equals(other.getDelegateView())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes only the delegate, which stays consistent with equals because equal objects
            // always have equal delegates.
            return this.getDelegateView().hashCode();
        }
    }

    /**
     * Proxy handler that holds the real navigation and swaps in the enclosing wrapper as its view.
     */
    private class NavigationNodeINvocationHandler implements InvocationHandler {

        private final Object mObject;

        public NavigationNodeINvocationHandler(final Object pObejct) {
            mObject = pObejct;
        }

        @Override
        public Object invoke(final Object pProxy, final Method pMethod, final Object[] pArgs) throws Throwable {

            // Matches on the method name alone, so any method called getView returns this wrapper,
            // whatever its parameters.
            if (pMethod.getName().equals("getView")) {
                return DelegatingView.this;
            }

            try {
                return pMethod.invoke(mObject, pArgs);
            } catch (InvocationTargetException e) {
                // Rethrows the exception the navigation itself threw instead of reflection's
                // InvocationTargetException, so callers see the same exceptions as without the
                // proxy.
                throw e.getCause();
            }
        }
    }

    public DelegatingView(final IView pView) {
        mView = pView;
    }

    /**
     * Returns a view equal to baseView in every respect except the where clause of its SQL
     * mapping.
     */
    public static IView overrideWhereClause(final IView baseView, final String whereClause) {
        return new OverrideWhereView(baseView, whereClause);
    }

    @Override
    public String getViewName() {
        return mView.getViewName();
    }

    @Override
    public String getViewType() {
        return mView.getViewType();
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getAttributes() {
        return mView.getAttributes();
    }

    @Override
    public IViewAttribute<? extends IAttribute> getAttribute(final String pName) throws NoSuchViewAttributeException {
        return mView.getAttribute(pName);
    }

    @Override
    public List<IManyToOneReferenceNavigation> getManyToOneReferenceNavigations() {
        return wrapNavigationNodes(mView.getManyToOneReferenceNavigations());
    }

    @Override
    public IManyToOneReferenceNavigation getManyToOneReferenceNavigation(final String pName) throws NoSuchViewNavigationException {
        return wrapNavigationNode(mView.getManyToOneReferenceNavigation(pName));
    }

    @Override
    public List<IOneToManyReferenceNavigation> getOneToManyReferenceNavigations() {
        return wrapNavigationNodes(mView.getOneToManyReferenceNavigations());
    }

    @Override
    public IOneToManyReferenceNavigation getOneToManyReferenceNavigation(final String pName) throws NoSuchViewNavigationException {
        return wrapNavigationNode(mView.getOneToManyReferenceNavigation(pName));
    }

    @Override
    public List<OrderByExpression> getDefaultOrderBy() {
        return mView.getDefaultOrderBy();
    }

    @Override
    public List<ILineageNavigation> getLineageNavigations() {
        return wrapNavigationNodes(mView.getLineageNavigations());
    }

    private <T extends IViewNavigation> List<T> wrapNavigationNodes(final List<T> pLineageNodes) {
        // Builds a new list with one proxy per node, in the same order, leaving the input list
        // untouched.
        List<T> wrappedNodes = new ArrayList<>();

        for (T node : pLineageNodes) {
            wrappedNodes.add(wrapNavigationNode(node));
        }

        return wrappedNodes;
    }

    @SuppressWarnings("unchecked")
    private <T extends IViewNavigation> T wrapNavigationNode(final T navigation) {

        Function<TypeToken<?>, Class<?>> typeTokenGetRawTypeFunction = new Function<TypeToken<?>, Class<?>>() {
            @Override
            public Class<?> apply(final TypeToken<?> typeToken) {
                return typeToken.getRawType();
            }
        };

        // TypeToken.getTypes().interfaces() includes inherited interfaces as well, so the proxy
        // can be cast to any interface the navigation implements.
        Iterable<Class<?>> interfacesClasses = Iterables.transform(TypeToken.of(navigation.getClass()).getTypes().interfaces(),
                typeTokenGetRawTypeFunction);

        Class[] interfaces = Iterables.toArray(interfacesClasses, Class.class);

        // The proxy is defined in IViewNavigation's class loader. A new proxy is created on every
        // call, so repeated lookups of the same navigation return distinct objects.
        return (T) Proxy.newProxyInstance(IViewNavigation.class.getClassLoader(), interfaces,
                new NavigationNodeINvocationHandler(navigation));
    }

    @Override
    public ILineageNavigation getLineageNavigation(final String pName) throws NoSuchViewNavigationException {
        return wrapNavigationNode(mView.getLineageNavigation(pName));
    }

    @Override
    public Optional<ILineageNavigation> tryGetLineageNavigation(final String pName) {
        // An empty Optional stays empty; a present navigation is wrapped like the other lookups.
        return mView.tryGetLineageNavigation(pName).map(this::wrapNavigationNode);
    }

    @Override
    public boolean equals(final Object pObj) {
        // Keeps Object identity, so two separate wrappers of the same view are not equal.
        return super.equals(pObj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public IEntity getEntity() {
        return mView.getEntity();
    }

    /**
     * Exposes the wrapped view; OverrideWhereView equality compares these delegates.
     */
    public IView getDelegateView() {
        return mView;
    }

    @Override
    public boolean isSubViewOf(final IView pParentView) {
        return mView.isSubViewOf(pParentView);
    }

    @Override
    public IViewNavigation getNavigation(final String pNavigationNodeName) {
        return wrapNavigationNode(mView.getNavigation(pNavigationNodeName));
    }

    @Override
    public boolean containsAttribute(final String pName) {
        return mView.containsAttribute(pName);
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getIdViewAttributes() {
        return mView.getIdViewAttributes();
    }

    @Override
    public IOneToManyReferenceNavigation getOneToManyReferenceNavigation(final IReference reference) {
        return mView.getOneToManyReferenceNavigation(reference);
    }

    @Override
    public IManyToOneReferenceNavigation getManyToOneReferenceNavigation(final IReference reference) {
        return mView.getManyToOneReferenceNavigation(reference);
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getPublicAttributes() {
        return mView.getPublicAttributes();
    }

    @Override
    public String getDisplayNameExpression() {
        return mView.getDisplayNameExpression();
    }

    @Override
    public EntityName getEntityName() {
        return mView.getEntityName();
    }

    @Override
    public List<IViewNavigation> getNavigations() {
        return mView.getNavigations();
    }

    @Override
    public DataAccessViewType getDataAccessViewType() {
        return mView.getDataAccessViewType();
    }

    @Override
    public ViewSqlMapping getSqlMapping() {
        return mView.getSqlMapping();
    }

    @Override
    public boolean isRequiringLoadId() {
        return mView.isRequiringLoadId();
    }
}
