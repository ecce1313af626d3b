/*
 * The design-time component registry that the front end's build writes: the property types of the form
 * field components, and no component descriptor (the front end is not in the repository).
 */
var registry = {
	FormFieldComponentPropertyType: {
		BOOLEAN: 'BOOLEAN',
		STRING: 'STRING',
		NUMBER: 'NUMBER',
		BINARY: 'BINARY',
		LONG_TEXT: 'LONG_TEXT',
		LOV: 'LOV',
		LOV_MULTI: 'LOV_MULTI',
		DATE: 'DATE',
		TIMESTAMP: 'TIMESTAMP',
		UUID: 'UUID',
		REFERENCE: 'REFERENCE',
		DISPLAY_CARD: 'DISPLAY_CARD',
		MARKDOWN: 'MARKDOWN',
		COLOR: 'COLOR',
		COMPONENT_ENUM: 'COMPONENT_ENUM',
		IMAGE_URL: 'IMAGE_URL'
	},
	formFieldComponentsDescriptors: []
};
