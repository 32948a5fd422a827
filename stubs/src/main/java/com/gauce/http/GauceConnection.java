/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One Gauce exchange: the request and response views of a servlet call. The server side in front of the
 * framework creates it and stores it as request attribute "GauceConnection".
 */
public class GauceConnection {
    private final HttpGauceRequest request;
    private final HttpGauceResponse response;

    public GauceConnection(HttpServletRequest request, HttpServletResponse response) {
        this.request = new HttpGauceRequest(request);
        this.response = new HttpGauceResponse(response);
    }

    public HttpGauceRequest getHttpGauceRequest() { return request; }

    public HttpGauceResponse getHttpGauceResponse() { return response; }
}
