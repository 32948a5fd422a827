/*
 * Carries one request or reply through the engine: a command code that CommandProcess resolves, a
 * transaction id, a success flag that starts true, and a message. These sit on top of the common
 * base DTO's fields.
 */
package com.alvozo.fw.vms.data;

import com.alvozo.fw.ff.dto.impl.ImplCommonDTO;

/**
 * VMS 전용으로 변경된 데이터의 기본 DTO 객체
 * 
 */
public class VmsData extends ImplCommonDTO {
    private String txId = null;
    private String command = null;
    private boolean success = true;
    private String message = null;
    
    

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public VmsData() {

    };

    /**
     * Builds a request for the given command code; the other fields keep their defaults.
     */
    public VmsData(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }
}
