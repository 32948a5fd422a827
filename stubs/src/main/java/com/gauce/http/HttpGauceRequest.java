/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce.http;

import com.gauce.io.GauceInputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/** The Gauce view of a servlet request: its body read as datasets. */
public class HttpGauceRequest {
    private final HttpServletRequest request;
    private GauceInputStream in;

    public HttpGauceRequest(HttpServletRequest request) {
        this.request = request;
    }

    /** The same stream on every call, so datasets can be read by several handlers. */
    public synchronized GauceInputStream getGauceInputStream() throws IOException {
        if (in == null) in = new GauceInputStream(request.getInputStream());
        return in;
    }
}
