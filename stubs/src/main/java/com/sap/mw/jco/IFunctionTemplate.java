/* Stand-in for SAP JCo 2 (not served by any registry): written from its callers in 001_fw (net/sap/*), only the members they call. */
package com.sap.mw.jco;

/** Description of one RFC function; hands out fresh function objects to fill and execute. */
public interface IFunctionTemplate {
    JCO.Function getFunction();
}
