package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * 服务网点(授权加盟商)：地图上的网点标注和气泡信息。
 * 由 JoinIns 按字段名复制而来(BaseEntity.cloneTo)，字段名和类型须与之一致；随标注放入 Bundle("serviceProvider")。
 */
public class ServiceProvider implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 网点名称 */
    private String franchiseeName;
    /** 联系电话 */
    private String linkNumber;
    /** 地址 */
    private String address;
    /** 门面照片 URL */
    private String facadePic;
    /** 网点类型 */
    private String franchiseeType;
    /** 纬度 */
    private String lat;
    /** 经度 */
    private String lon;

    public String getFranchiseeName() {
        return franchiseeName;
    }

    public void setFranchiseeName(String franchiseeName) {
        this.franchiseeName = franchiseeName;
    }

    public String getLinkNumber() {
        return linkNumber;
    }

    public void setLinkNumber(String linkNumber) {
        this.linkNumber = linkNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFacadePic() {
        return facadePic;
    }

    public void setFacadePic(String facadePic) {
        this.facadePic = facadePic;
    }

    public String getFranchiseeType() {
        return franchiseeType;
    }

    public void setFranchiseeType(String franchiseeType) {
        this.franchiseeType = franchiseeType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
