package com.alvozo.fw.ff.conf.frame.binder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Description: Java content class for ParamType complex type (element Param).
 * 
 * 		<p>The following schema fragment specifies the expected content contained within this class.
 * 
 * 		<pre>
 * 		&lt;element name="Param" type="ParamType"/>
 * 		&lt;complexType name="ParamType">
 *       &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *           &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" use="required"/>
 *           &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;/restriction>
 *       &lt;/complexContent>
 *     &lt;/complexType>
 * 		</pre>
 * </p>
 * e.g. &lt;Param name="CHAINED" value="IP"/&gt;
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParamType")
public class ParamType
{

    // Becomes the key in the frame's parameter map. Without validation a missing attribute leaves
    // this null, and the null key is put into the map.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // An absent attribute leaves this null, so the map holds the key with a null value.
    @XmlAttribute(name = "value")
    protected String value;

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
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

}
