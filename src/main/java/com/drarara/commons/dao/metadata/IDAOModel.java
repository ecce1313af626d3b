package com.drarara.commons.dao.metadata;

/**
 * The storage mappings of the classes a DAO handles.
 */
public interface IDAOModel {

    /**
     * @throws IllegalArgumentException when the class is not mapped
     */
    DAOClassMapping getClassMapping(Class<?> type);
}
