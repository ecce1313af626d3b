package com.drarara.mdm.datahub.admin.adapter.json;

import com.fasterxml.jackson.annotation.ObjectIdGenerator;
import com.fasterxml.jackson.annotation.ObjectIdResolver;
import com.fasterxml.jackson.annotation.SimpleObjectIdResolver;
import com.drarara.mdm.datahub.admin.model.BuiltInType;

/**
 * A resolver that first tries to resolve an id as a {@link BuiltInType}, and
 * otherwise falls back onto a simple resolver that keeps a map of ids against
 * the managed objects.
 *
 */
public class AbstractAtomicTypeResolver implements ObjectIdResolver {

    private SimpleObjectIdResolver resolver = new SimpleObjectIdResolver();

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindItem(ObjectIdGenerator.IdKey idKey, Object pojo) {

        // Every item is bound in the map, but lookup checks BuiltInType first, so a bound id equal
        // to a constant name still resolves to the constant.
        resolver.bindItem(idKey, pojo);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object resolveId(ObjectIdGenerator.IdKey id) {
        try {
            // Ids that name a BuiltInType constant resolve to that constant without any bound
            // item. Any other id makes valueOf throw IllegalArgumentException and is looked up in
            // the map instead.
            return BuiltInType.valueOf(id.key.toString());
        } catch (IllegalArgumentException e) {
            // fall back onto a simple resolver
            return resolver.resolveId(id);
        }

    }

    /**
     * Called by Jackson when a new deserialization starts. Always returns a
     * fresh instance of this resolver, regardless of the given context.
     */
    @Override
    public ObjectIdResolver newForDeserialization(Object context) {
        return new AbstractAtomicTypeResolver();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canUseFor(ObjectIdResolver resolverType) {
        // Only an exact class match is reusable, so subclasses and this class do not share
        // resolvers.
        if (resolverType.getClass() == this.getClass()) {
            return true;
        }
        return false;
    }

}
