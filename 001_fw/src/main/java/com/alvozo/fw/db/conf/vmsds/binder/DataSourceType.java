package com.alvozo.fw.db.conf.vmsds.binder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * DataSourceType complex type에 대한 Java 클래스입니다.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="DataSourceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="JndiName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DriverClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="User" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Password" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MaxConnections" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MaxIdleConnections" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MaxWaitTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="using" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSourceType", propOrder = { "jndiName", "driverClass", "url", "user", "password", "maxConnections", "maxIdleConnections", "maxWaitTime" })
public class DataSourceType {

    // The pool values stay Strings: DataSourceManager hands each one to a StringRefAddr, and DBCP
    // parses the numbers (maxActive, maxIdle, maxWait in milliseconds) when the name is looked up.
    @XmlElement(name = "JndiName", required = true)
    protected String jndiName;
    @XmlElement(name = "DriverClass", required = true)
    protected String driverClass;
    @XmlElement(name = "Url", required = true)
    protected String url;
    @XmlElement(name = "User", required = true)
    protected String user;
    @XmlElement(name = "Password", required = true)
    protected String password;
    @XmlElement(name = "MaxConnections", required = true)
    protected String maxConnections;
    @XmlElement(name = "MaxIdleConnections", required = true)
    protected String maxIdleConnections;
    @XmlElement(name = "MaxWaitTime", required = true)
    protected String maxWaitTime;
    // Alias of the data source, kept by DataSourceManager as the key of its alias map.
    @XmlAttribute(name = "name")
    protected String name;
    // A boxed Boolean keeps an absent attribute as null; isUsing reads that as the default, true.
    @XmlAttribute(name = "using")
    protected Boolean using;

    /**
     * name 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * using 속성의 값을 가져옵니다. 속성이 없으면 true 입니다.
     * 
     * @return the using attribute, or true when it is absent
     * 
     */
    public boolean isUsing() {
        if (using == null) {
            return true;
        } else {
            return using;
        }
    }

    /**
     * JndiName 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getJndiName() {
        return jndiName;
    }

    /**
     * DriverClass 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDriverClass() {
        return driverClass;
    }

    /**
     * Url 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUrl() {
        return url;
    }

    /**
     * User 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUser() {
        return user;
    }

    /**
     * Password 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPassword() {
        return password;
    }

    /**
     * MaxConnections 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMaxConnections() {
        return maxConnections;
    }

    /**
     * MaxIdleConnections 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMaxIdleConnections() {
        return maxIdleConnections;
    }

    /**
     * MaxWaitTime 속성의 값을 가져옵니다.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMaxWaitTime() {
        return maxWaitTime;
    }

}
