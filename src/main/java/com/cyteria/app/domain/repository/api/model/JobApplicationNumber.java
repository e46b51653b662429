package com.cyteria.app.domain.repository.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * caller, callee and virtualNumber are omitted from output while null. purposeId and cyteriaJobId
 * are always written, defaulting to 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobApplicationNumber {
    private CallUserType caller;

    private CallUserType callee;

    private int purposeId;
    private String virtualNumber;
    private int cyteriaJobId;

    public JobApplicationNumber() {
    }

    /**
     * Only purposeId is set. cyteriaJobId stays 0 and is still serialized as 0, while caller,
     * callee and virtualNumber stay null and are left out until set.
     */
    public JobApplicationNumber(int purposeId) {
        this.purposeId = purposeId;
    }

    public CallUserType getCaller() {
        return caller;
    }

    public void setCaller(CallUserType caller) {
        this.caller = caller;
    }

    public CallUserType getCallee() {
        return callee;
    }

    public void setCallee(CallUserType callee) {
        this.callee = callee;
    }

    public int getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(int purposeId) {
        this.purposeId = purposeId;
    }

    public int getCyteriaJobId() {
        return cyteriaJobId;
    }

    public void setCyteriaJobId(int cyteriaJobId) {
        this.cyteriaJobId = cyteriaJobId;
    }

    public String getVirtualNumber() {
        return virtualNumber;
    }

    public void setVirtualNumber(String virtualNumber) {
        this.virtualNumber = virtualNumber;
    }
}
