/**
 * Binds every JAXB class in this package to the dhtmlxtree namespace, with elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.solravel.com/org/jaxb/dhtmlxtree", elementFormDefault = XmlNsForm.QUALIFIED)
package com.solravel.org.jaxb.dhtmlxtree;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
