// The applications of the model.
yieldUnescaped '<!DOCTYPE html>'
html {
    head {
        meta(charset: exportOptions.encoding)
        title("${documentationExportLabel('Applications')} - ${logicalModel.name}")
        link(rel: 'stylesheet', href: 'mdl/material.min.css')
    }
    body {
        h1("${documentationExportLabel('Applications')} - ${logicalModel.name}")
        table(class: 'mdl-data-table') {
            tr {
                th(documentationExportLabel('Application'))
                th(documentationExportLabel('Label'))
                th(documentationExportLabel('ApplicationTitle'))
            }
            logicalModel.applications.each { application ->
                tr {
                    td(application.name)
                    td(objectLabel(application))
                    td(application.applicationTitle)
                }
            }
        }
    }
}
