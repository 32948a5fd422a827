package com.alvozo.fw.ff.conf.frame.binder;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Description: Java content class for FrameListType complex type.
 * 
 * 		<p>The following schema fragment specifies the expected content contained within this class.
 * 
 * 		<pre>
 * 		&lt;complexType name="FrameListType">
 *      &lt;complexContent>
 *        &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *          &lt;sequence>
 *            &lt;element ref="{}Frame" maxOccurs="unbounded"/>
 *          &lt;/sequence>
 *        &lt;/restriction>
 *      &lt;/complexContent>
 *    &lt;/complexType>
 * 		</pre>
 * </p>
 */ 
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrameListType", propOrder = {
    "frame"
})
public class FrameListType
{

    // Starts as an empty Vector, so a FrameList with no Frame elements gives an empty list rather
    // than null.
    @XmlElement(name = "Frame")
    protected List<FrameType> frame = new Vector<FrameType>();

    /**
     * Gets the value of the frame property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the frame property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFrame().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FrameType }
     * 
     * 
     */
    public List<FrameType> getFrame() {
        // Recreates the list if the field was set to null, so callers never get null. The list
        // returned is the live field, not a copy, and changes to it change this object.
        if (frame == null) {
            frame = new Vector<FrameType>();
        }
        return this.frame;
    }

}
