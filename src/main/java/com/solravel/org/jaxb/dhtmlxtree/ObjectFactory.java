package com.solravel.org.jaxb.dhtmlxtree;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.solravel.org.jaxb.dhtmlxtree package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Tree_QNAME = new QName("http://www.solravel.com/org/jaxb/dhtmlxtree", "tree");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.solravel.org.jaxb.dhtmlxtree
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ItemType }
     * 
     */
    public ItemType createItemType() {
        return new ItemType();
    }

    /**
     * Create an instance of {@link TreeType }
     * 
     */
    public TreeType createTreeType() {
        return new TreeType();
    }

    /**
     * Create an instance of {@link UserdataType }
     * 
     */
    public UserdataType createUserdataType() {
        return new UserdataType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TreeType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.solravel.com/org/jaxb/dhtmlxtree", name = "tree")
    public JAXBElement<TreeType> createTree(TreeType value) {
        return new JAXBElement<TreeType>(_Tree_QNAME, TreeType.class, null, value);
    }

}
