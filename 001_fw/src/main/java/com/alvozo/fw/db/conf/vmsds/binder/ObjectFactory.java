package com.alvozo.fw.db.conf.vmsds.binder;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.alvozo.fw.db.conf.vmsds.binder package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.alvozo.fw.db.conf.vmsds.binder
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VmsDataSource }
     * 
     */
    public VmsDataSource createVmsDataSource() {
        // VmsDataSource is the root element. Its DataSourceList stays null until set.
        return new VmsDataSource();
    }

    /**
     * Create an instance of {@link DataSourceListType }
     * 
     */
    public DataSourceListType createDataSourceListType() {
        // Unlike VmsDataSource, this type starts with an empty, non-null list.
        return new DataSourceListType();
    }

    /**
     * Create an instance of {@link DataSourceType }
     * 
     */
    public DataSourceType createDataSourceType() {
        // Returns a new instance with no values set.
        return new DataSourceType();
    }

}
