// The tables of the physical model with their columns.
yieldUnescaped '<!DOCTYPE html>'
html {
    head {
        meta(charset: exportOptions.encoding)
        title("${documentationExportLabel('Physical')} - ${logicalModel.name}")
        link(rel: 'stylesheet', href: 'mdl/material.min.css')
    }
    body {
        h1("${documentationExportLabel('Physical')} - ${logicalModel.name}")
        physicalModel.tables.each { dbTable ->
            h2(id: dbTable.tableName, dbTable.tableName)
            table(class: 'mdl-data-table') {
                tr {
                    th(documentationExportLabel('Column'))
                    th(documentationExportLabel('DataType'))
                    th(documentationExportLabel('Length'))
                    th(documentationExportLabel('Mandatory'))
                }
                dbTable.columns.each { column ->
                    tr {
                        td(column.columnName)
                        td(column.dataType)
                        td(column.length)
                        td(column.mandatory)
                    }
                }
            }
        }
    }
}
