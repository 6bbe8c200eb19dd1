/*
 * Describes one contract part to sign: the contract path, the part code and its display name, and
 * a status, all Strings with plain accessors and no checks.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 签约资料准备表
 */
public class SigningContract implements Serializable {

    //签约合同路径
    private String url;
    //签约部分
    private String signPart;
    //签约部分名称
    private String signPartName;
    //签约状态
    private String status;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSignPart() {
        return signPart;
    }

    public void setSignPart(String signPart) {
        this.signPart = signPart;
    }

    /**
     * signPartName is set on its own and is not derived from signPart.
     */
    public String getSignPartName() {
        return signPartName;
    }

    public void setSignPartName(String signPartName) {
        this.signPartName = signPartName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
