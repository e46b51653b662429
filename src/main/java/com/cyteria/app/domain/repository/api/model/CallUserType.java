package com.cyteria.app.domain.repository.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown JSON fields are ignored on read. Null fields are left out on write, so only
 * cyteriaUserType can be dropped, because ints are never null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CallUserType {
    public int id;
    public int cyteRiaUserTypeId;
    public String cyteriaUserType;


    public String getCyteriaUserType() {
        return cyteriaUserType;
    }

    public void setCyteriaUserType(String cyteriaUserType) {
        this.cyteriaUserType = cyteriaUserType;
    }

    public CallUserType() {
    }

    /**
     * Leaves cyteriaUserType null, so it is omitted from the serialized JSON.
     */
    public CallUserType(int id,int cyteRiaUserTypeId) {
        this.id = id;
        this.cyteRiaUserTypeId = cyteRiaUserTypeId;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCyteRiaUserTypeId() {
        return cyteRiaUserTypeId;
    }

    public void setCyteRiaUserTypeId(int cyteRiaUserTypeId) {
        this.cyteRiaUserTypeId = cyteRiaUserTypeId;
    }
}
