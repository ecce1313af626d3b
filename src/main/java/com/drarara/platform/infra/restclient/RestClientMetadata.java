package com.drarara.platform.infra.restclient;

import java.util.Set;

/**
 * The request inputs and response outputs of a REST client, with their types and labels.
 */
public interface RestClientMetadata extends AutoCloseable {

	/**
	 * Java classes of the values: STRING String, NUMBER Number, BOOLEAN Boolean, DATE
	 * java.time.LocalDate, TIMESTAMP java.util.Date, BINARY byte[], UUID java.util.UUID.
	 */
	enum DataType {
		STRING, NUMBER, BOOLEAN, DATE, TIMESTAMP, BINARY, UUID
	}

	String getDescription();

	Set<String> getRequestInputs();

	boolean hasRequestInput(String name);

	DataType getRequestInputDataType(String name);

	String getRequestInputLabel(String name);

	Set<String> getResponseOutputs();

	boolean hasResponseOutput(String name);

	DataType getResponseOutputDataType(String name);

	String getResponseOutputLabel(String name);

	@Override
	void close();
}
