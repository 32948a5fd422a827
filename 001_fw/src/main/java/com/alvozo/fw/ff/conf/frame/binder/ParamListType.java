package com.alvozo.fw.ff.conf.frame.binder;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Description: Java content class for ParamListType complex type.
 * 
 * 		<p>The following schema fragment specifies the expected content contained within this class.
 * 
 * 		<pre>
 * 		&lt;complexType name="ParamListType">
 *      &lt;complexContent>
 *        &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *          &lt;sequence>
 *            &lt;element ref="{}Param" maxOccurs="unbounded"/>
 *          &lt;/sequence>
 *        &lt;/restriction>
 *      &lt;/complexContent>
 *    &lt;/complexType>
 * 		</pre>
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParamListType", propOrder = {
    "param"
})
public class ParamListType
{

    // Starts as an empty Vector. A ParamList with no Param elements therefore gives an empty list,
    // and getExtraProcessor sets an empty parameter map.
    @XmlElement(name = "Param")
    protected List<ParamType> param = new Vector<ParamType>();

    /**
     * Gets the value of the param property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the param property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParam().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamType }
     * 
     * 
     */
    public List<ParamType> getParam() {
        // Recreates the list if the field was set to null, so callers never get null. The list
        // returned is the live field, and edits to it go straight into this object.
        if (param == null) {
            param = new Vector<ParamType>();
        }
        return this.param;
    }

}
