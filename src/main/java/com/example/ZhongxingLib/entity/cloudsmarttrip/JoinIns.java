package com.example.ZhongxingLib.entity.cloudsmarttrip;

import com.calrolix.ffb.desnnetlib.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 加盟网点：申请加盟时提交的门店信息，也是 GetFranchisee 应答 data 中的一项（地图上的服务网点，
 * 按字段名复制为 basemapdesn 的 ServiceProvider，所以字段名与类型与之一致）。
 */
public class JoinIns extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 网点类型："0" 4S 店，"1" 汽车美容店，"2" 汽车维修店
     */
    private String franchiseeType;
    private String franchiseeName;
    private String linkNumber;
    @SerializedName(value = "address", alternate = {"franchiseeAddr"})
    private String address;
    /**
     * 门面照片：申请时为本地文件路径，查询结果中为图片地址
     */
    private String facadePic;
    private String lat;
    private String lon;

    public String getFranchiseeType() {
        return franchiseeType;
    }

    public void setFranchiseeType(String franchiseeType) {
        this.franchiseeType = franchiseeType;
    }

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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLat(double lat) {
        this.lat = String.valueOf(lat);
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLon(double lon) {
        this.lon = String.valueOf(lon);
    }
}
