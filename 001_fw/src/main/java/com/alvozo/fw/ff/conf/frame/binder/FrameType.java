package com.alvozo.fw.ff.conf.frame.binder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Description: Java content class for FrameType complex type.
 * 
 * 		<p>The following schema fragment specifies the expected content contained within this class.
 * 
 * 		<pre>
 * 		&lt;complexType name="FrameType">
 *       &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *           &lt;sequence>
 *             &lt;element name="LoggerName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *             &lt;element name="ClassName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *             &lt;element name="ParamList" type="{}ParamListType" minOccurs="0"/>
 *           &lt;/sequence>
 *           &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="using" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *         &lt;/restriction>
 *       &lt;/complexContent>
 *     &lt;/complexType>
 * 		</pre>
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrameType", propOrder = {
    "loggerName",
    "className",
    "paramList"
})
public class FrameType
{

    // Required only in the schema; without validation a missing LoggerName leaves this null, and
    // the null is passed on to setLogger.
    @XmlElement(name = "LoggerName", required = true)
    protected String loggerName;
    // Names the class loaded by MasterFrameManager.getExtraProcessor. That class needs a
    // constructor taking one String and must be assignable to WebFrame.
    @XmlElement(name = "ClassName", required = true)
    protected String className;
    // Optional in the schema. It stays null when absent, and getExtraProcessor then sets no
    // parameter map.
    @XmlElement(name = "ParamList")
    protected ParamListType paramList;
    // Optional in the schema, but getExtraProcessor calls equals on it for every frame it scans.
    // Every frame therefore needs this attribute.
    @XmlAttribute(name = "name")
    protected String name;
    // A boxed Boolean keeps an absent attribute as null, distinct from false. getExtraProcessor
    // does not read it.
    @XmlAttribute(name = "using")
    protected Boolean using;

    /**
     * Gets the value of the loggerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoggerName() {
        return loggerName;
    }

    /**
     * Sets the value of the loggerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoggerName(String value) {
        this.loggerName = value;
    }

    /**
     * Gets the value of the className property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the paramList property.
     * 
     * @return
     *     possible object is
     *     {@link ParamListType }
     *     
     */
    public ParamListType getParamList() {
        return paramList;
    }

    /**
     * Sets the value of the paramList property.
     * 
     * @param value
     *     allowed object is
     *     {@link ParamListType }
     *     
     */
    public void setParamList(ParamListType value) {
        this.paramList = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the using property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUsing() {
        return using;
    }

    /**
     * Sets the value of the using property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUsing(Boolean value) {
        this.using = value;
    }

}
