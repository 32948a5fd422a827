package com.alvozo.fw.db.conf.vmsds.binder;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * DataSourceListType complex type에 대한 Java 클래스입니다.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="DataSourceListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataSource" type="{}DataSourceType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSourceListType", propOrder = { "dataSource" })
public class DataSourceListType {

    // Maps each repeated DataSource element through field access. The list starts as an empty
    // Vector, so a new instance already has a list.
    @XmlElement(name = "DataSource")
    protected List<DataSourceType> dataSource = new Vector<DataSourceType>();

    /**
     * Gets the value of the dataSource property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the dataSource property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDataSource().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DataSourceType }
     * 
     * 
     */
    public List<DataSourceType> getDataSource() {
        // Recreates the list if the field was set to null, so this getter never returns null.
        // Callers add items to the returned list directly.
        if (dataSource == null) {
            dataSource = new Vector<DataSourceType>();
        }
        return this.dataSource;
    }

}
