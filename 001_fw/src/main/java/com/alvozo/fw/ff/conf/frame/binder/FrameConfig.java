package com.alvozo.fw.ff.conf.frame.binder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the frame configuration document. Field access means JAXB fills the field directly, so
 * the getter and setter are not called during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "frameList"
})
@XmlRootElement(name = "FrameConfig")
public class FrameConfig {

    // Required only in the schema; without schema validation a missing FrameList element leaves
    // this null.
    @XmlElement(name = "FrameList", required = true)
    protected FrameListType frameList;

    /**
     * Gets the value of the frameList property.
     * 
     * @return
     *     possible object is
     *     {@link FrameListType }
     *     
     */
    public FrameListType getFrameList() {
        return frameList;
    }

    /**
     * Sets the value of the frameList property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrameListType }
     *     
     */
    public void setFrameList(FrameListType value) {
        this.frameList = value;
    }

}
