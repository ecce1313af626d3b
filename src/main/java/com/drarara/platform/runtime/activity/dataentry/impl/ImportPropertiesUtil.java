/*
 * Keeps a set of saved CSV import settings keyed by integer and converts them to and from an XML
 * string through the JAXB types. marshal copies every map entry into a
 * PersistedImportPropertiesList through addPropertiesToPersisted and serializes it. unmarshal
 * parses XML and replaces the whole map with what getPropertiesFromPersisted rebuilds.
 * addProperties and getProperties work on the same map between those calls, and getPropertiesList
 * offers the stored settings behind a locale-specific default entry.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.AttrToIndex;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.ImportProperties;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.ObjectFactory;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.PersistedImportPropertiesList;
import com.drarara.platform.runtime.i18n.Messages;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportPropertiesUtil {
	private static Logger sLogger = LoggerFactory.getLogger(ImportPropertiesUtil.class);
	/**
	 * Instance state shared by every non-static method; unmarshal swaps in a new map rather than
	 * merging into this one.
	 */
	Map<Integer, ImportDataRowsProperties> propertiesMap = new HashMap<>();

	public String marshal() {
		PersistedImportPropertiesList persistList = new PersistedImportPropertiesList();

		for (Entry<Integer, ImportDataRowsProperties> entry : propertiesMap.entrySet()) {
			addPropertiesToPersisted(entry, persistList);
		}
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
			Marshaller marshaller = jaxbContext.createMarshaller();

			StringWriter writer = new StringWriter();

			marshaller.marshal(persistList, writer);

			return writer.getBuffer().toString();

		} catch (JAXBException e) {
			sLogger.warn("Could not marshall Import Mappings", e); //$NON-NLS-1$
			// The checked exception is wrapped so callers get an unchecked failure instead of an
			// empty or partial string.
			throw new RuntimeException(e);
		}
	}

	public void unmarshal(String pXmlContent) {
		// Input for which hasText is false leaves the current map untouched.
		if (StringUtils.hasText(pXmlContent)) {
			try {
				JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

				PersistedImportPropertiesList persistList = (PersistedImportPropertiesList) unmarshaller
						.unmarshal(new StringReader(pXmlContent));

				// The map is replaced only after parsing and conversion both succeed; on a
				// JAXBException only a warning is logged and the earlier map stays in place.
				propertiesMap = getPropertiesFromPersisted(persistList);

			} catch (JAXBException e) {
				sLogger.warn("Could not unmarshall Import Mappings ", e); //$NON-NLS-1$
			}
		}
	}

	public static Map<Integer, ImportDataRowsProperties> getPropertiesFromPersisted(
			PersistedImportPropertiesList pPersistedList) {
		Map<Integer, ImportDataRowsProperties> propertiesMap = new HashMap<>();
		// Each persisted entry becomes one settings object stored under its persisted key; if two
		// entries share a key, the later one replaces the earlier in the map.
		for (ImportProperties importProperties : pPersistedList.getProperties()) {
			ImportDataRowsProperties convertProperties = new ImportDataRowsProperties();

			convertProperties.setName(importProperties.getSaveName());
			convertProperties.setUseHeader(importProperties.isUseHeader());
			convertProperties.setCsvFileEncoding(importProperties.getCsvFileEncoding());
			convertProperties.setCsvFieldSeparator(importProperties.getCsvFieldSeparator());
			convertProperties.setCsvDecimalSeparator(importProperties.getCsvDecimalSeparator());
			convertProperties.setCsvDateFormat(importProperties.getCsvDateFormat());
			convertProperties.setCsvDateTimeFormat(importProperties.getCsvDateTimeFormat());

			// The XML groups column indices by attribute, and this loop flattens them back into
			// one setMapping call per index, so an attribute stored with indices [1, 4] yields
			// setMapping(1, attr) and setMapping(4, attr).
			for (AttrToIndex attrToIndex : importProperties.getAttrToColIndices()) {
				String attrName = attrToIndex.getAttr();
				for (Integer idx : attrToIndex.getIndeces()) {
					convertProperties.setMapping(idx, attrName);
				}
			}

			propertiesMap.put(importProperties.getKey(), convertProperties);
		}
		return propertiesMap;
	}

	public static void addPropertiesToPersisted(Entry<Integer, ImportDataRowsProperties> pEntry,
			PersistedImportPropertiesList pPersistedList) {

		ImportProperties toAddProperties = new ImportProperties();

		ImportDataRowsProperties dataRowProp = pEntry.getValue();
		toAddProperties.setSaveName(dataRowProp.getName());
		// intValue unboxes the map key, so every entry needs a non-null key to be written.
		toAddProperties.setKey(pEntry.getKey().intValue());
		toAddProperties.setUseHeader(dataRowProp.isUseHeader());
		toAddProperties.setCsvFileEncoding(dataRowProp.getCsvFileEncoding());
		toAddProperties.setCsvFieldSeparator(dataRowProp.getCsvFieldSeparator());
		toAddProperties.setCsvDecimalSeparator(dataRowProp.getCsvDecimalSeparator());
		toAddProperties.setCsvDateFormat(dataRowProp.getCsvDateFormat());
		toAddProperties.setCsvDateTimeFormat(dataRowProp.getCsvDateTimeFormat());

		List<AttrToIndex> attrToIdx = toAddProperties.getAttrToColIndices();

		// Reverse of the flattening in getPropertiesFromPersisted: one AttrToIndex per mapped
		// attribute, carrying all the source column indices returned for it.
		for (String attrName : dataRowProp.getMappedAttributes()) {
			AttrToIndex element = new AttrToIndex();
			element.setAttr(attrName);
			element.getIndeces().addAll(dataRowProp.getSourceColIndex(attrName));
			attrToIdx.add(element);
		}
		pPersistedList.getProperties().add(toAddProperties);
	}

	/**
	 * Puts under the given key, replacing any settings already stored there.
	 */
	public void addProperties(Integer pKey, ImportDataRowsProperties pProp) {
		propertiesMap.put(pKey, pProp);
	}

	/**
	 * Keys are assigned one above the current largest, starting at 0 for an empty map; with keys
	 * {0, 3} the new entry gets 4, so gaps below the largest key are never refilled.
	 */
	public void addProperties(ImportDataRowsProperties pProp) {
		Integer key = 0;

		if (propertiesMap.keySet().size() > 0) {
			key = Collections.max(propertiesMap.keySet()) + 1;
		}
		addProperties(key, pProp);
	}

	public ImportDataRowsProperties getProperties(Integer pKey) {
		return propertiesMap.get(pKey);
	}

	/**
	 * The default entry always sits at position 0 and is built fresh on each call; stored entries
	 * follow in HashMap iteration order, which need not match key order, so list positions are not
	 * keys.
	 */
	public List<ImportDataRowsProperties> getPropertiesList(Locale pLocale) {
		List<ImportDataRowsProperties> listProp = new ArrayList<>();
		listProp.add(getDefaultProperties(pLocale));
		for (Integer key : propertiesMap.keySet()) {
			listProp.add(propertiesMap.get(key));
		}
		return listProp;
	}

	/**
	 * Only name, field separator, decimal separator and encoding are set; the default never enters
	 * the map, so marshal never writes it.
	 */
	private ImportDataRowsProperties getDefaultProperties(Locale pLocale) {
		ImportDataRowsProperties defaultProperties = new ImportDataRowsProperties();
		defaultProperties.setName(Messages.getString("ImportDataRows_DefaultSettings", pLocale)); //$NON-NLS-1$
		defaultProperties.setCsvFieldSeparator(","); //$NON-NLS-1$
		defaultProperties.setCsvDecimalSeparator("."); //$NON-NLS-1$
		defaultProperties.setCsvFileEncoding("UTF-8"); //$NON-NLS-1$
		return defaultProperties;
	}
}
