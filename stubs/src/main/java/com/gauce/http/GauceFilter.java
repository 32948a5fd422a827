/* Stand-in for the Gauce server component in front of the application (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC read the request attribute it sets), only what they need. */
package com.gauce.http;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates the GauceConnection of a Gauce request and stores it as request attribute "GauceConnection".
 * A Gauce request is one whose content type is application/x-gauce (its body holds the datasets as
 * GauceOutputStream writes them); every other request passes unchanged.
 */
public class GauceFilter implements Filter {
    public static final String CONTENT_TYPE = "application/x-gauce";

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String type = request.getContentType();
        if (type != null && type.startsWith(CONTENT_TYPE))
            request.setAttribute("GauceConnection", new GauceConnection((HttpServletRequest) request, (HttpServletResponse) response));
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
