package com.drarara.commons.dao;

/**
 * A condition on the objects a DAO reads: a property filter, a combination of filters, or a
 * constant.
 */
public interface IFilterDefinition {
}
