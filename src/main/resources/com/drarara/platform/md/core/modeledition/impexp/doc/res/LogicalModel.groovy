// The entities of the logical model with their attributes, then the references between them.
yieldUnescaped '<!DOCTYPE html>'
html {
    head {
        meta(charset: exportOptions.encoding)
        title("${documentationExportLabel('LogicalModel')} - ${logicalModel.name}")
        link(rel: 'stylesheet', href: 'mdl/material.min.css')
    }
    body {
        h1("${documentationExportLabel('LogicalModel')} - ${logicalModel.name}")
        h2(documentationExportLabel('Entities'))
        logicalModel.entities.each { entity ->
            h3(id: entity.name, objectLabel(entity) + bracket(entity.name))
            table(class: 'mdl-data-table') {
                tr {
                    th(documentationExportLabel('Attribute'))
                    th(documentationExportLabel('Label'))
                }
                entity.attributes.each { attribute ->
                    tr {
                        td(attribute.name)
                        td(objectLabel(attribute))
                    }
                }
            }
        }
        h2(documentationExportLabel('References'))
        table(class: 'mdl-data-table') {
            tr {
                th(documentationExportLabel('Reference'))
                th(documentationExportLabel('FromEntity'))
                th(documentationExportLabel('ToEntity'))
            }
            logicalModel.references.each { reference ->
                tr {
                    td(reference.name)
                    td { a(href: '#' + reference.fromEntity.name, reference.fromEntity.name) }
                    td { a(href: '#' + reference.toEntity.name, reference.toEntity.name) }
                }
            }
        }
    }
}
