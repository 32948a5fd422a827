package com.alvozo.fw.db.conf.vmsds.binder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * complex type에 대한 Java 클래스입니다.
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataSourceList" type="{}DataSourceListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dataSourceList" })
@XmlRootElement(name = "VmsDataSource")
public class VmsDataSource {

    // required only describes the schema. An unmarshalled document without the element can still
    // leave this null.
    @XmlElement(name = "DataSourceList", required = true)
    protected DataSourceListType dataSourceList;

    /**
     * DataSourceList 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link DataSourceListType }
     * 
     */
    public DataSourceListType getDataSourceList() {
        // Returns the held object itself, so changes to its list are visible here.
        return dataSourceList;
    }

    /**
     * DataSourceList 속성의 값을 설정합니다.
     * 
     * @param value
     *            allowed object is {@link DataSourceListType }
     * 
     */
    public void setDataSourceList(DataSourceListType value) {
        // Null is accepted and stored as given.
        this.dataSourceList = value;
    }

}
