/*
 * Serializable description of one study module: status, name, code, type, url and params, all held
 * as strings. Accessors only store and return values, so status and type are not checked against
 * any fixed set here.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class StudyModuleInfoBean implements Serializable {
    private String status;
    private String moduleName;
    private String moduleCode;
    private String moduleType;
    private String url;
    /**
     * params is a single string rather than a map, so any structure inside it must be parsed by
     * the caller.
     */
    private String params;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
