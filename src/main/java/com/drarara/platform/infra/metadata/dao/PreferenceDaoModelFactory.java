/*
 * Builds the DAO model for Preference from its table and column mapping annotations, using a new
 * factory and building a new model on each call.
 */
package com.drarara.platform.infra.metadata.dao;

import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.platform.infra.preferences.Preference;

/**
 * The DAO model of the repository preferences.
 */
public class PreferenceDaoModelFactory {

    public IDAOModel createDaoModel() {
        return new AnnotationDAOModelFactory().createDAOModel(Preference.class);
    }
}
