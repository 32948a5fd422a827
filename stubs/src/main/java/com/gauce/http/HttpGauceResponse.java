/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce.http;

import com.gauce.io.GauceOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/** The Gauce view of a servlet response: datasets and status messages written to its body. */
public class HttpGauceResponse {
    private final HttpServletResponse response;
    private GauceOutputStream out;

    public HttpGauceResponse(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * The same stream on every call. The servlet output stream is taken only when the first byte is written,
     * so asking for this stream alone does not stop the response from being written some other way.
     */
    public synchronized GauceOutputStream getGauceOutputStream() throws IOException {
        if (out == null) out = new GauceOutputStream(new OutputStream() {
            private OutputStream target;

            private OutputStream target() throws IOException {
                if (target == null) {
                    response.setContentType("text/plain; charset=UTF-8");
                    target = response.getOutputStream();
                }
                return target;
            }

            @Override public void write(int b) throws IOException { target().write(b); }
            @Override public void write(byte[] b, int off, int len) throws IOException { target().write(b, off, len); }
            @Override public void flush() throws IOException { if (target != null) target.flush(); }
            @Override public void close() throws IOException { if (target != null) target.close(); }
        });
        return out;
    }

    /** Sends a status line to the client (callers use "S|code|message" and "F|code|message"). */
    public void addMessage(String message) throws IOException {
        getGauceOutputStream().writeMessage(message);
    }
}
