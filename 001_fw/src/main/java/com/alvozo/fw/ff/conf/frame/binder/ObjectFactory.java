package com.alvozo.fw.ff.conf.frame.binder;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB can use to build a context for this package. Each create method returns a new,
 * empty instance.
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * JAXB needs this public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
        super();
    }

    /**
     * Create a new FrameConfig object.
     * @return the new FrameConfig object
     */
    public FrameConfig createFrameConfig() {
        return new FrameConfig();
    }

    /**
     * Create a new FrameListType object.
     * @return the new FrameListType object
     */
    public FrameListType createFrameListType() {
        return new FrameListType();
    }

    /**
     * Create a new ParamType object.
     * @return the new ParamType object
     */
    public ParamType createParamType() {
        return new ParamType();
    }

    /**
     * Create a new FrameType object.
     * @return the new FrameType object
     */
    public FrameType createFrameType() {
        return new FrameType();
    }

    /**
     * Create a new ParamListType object.
     * @return the new ParamListType object
     */
    public ParamListType createParamListType() {
        return new ParamListType();
    }

}
