/*
 * Serializable node of a department tree that Gson can fill from JSON. Each field carries one of
 * the tree package's role annotations (id, parent id, label, is-parent flag, extra value) next to
 * its JSON key.
 */
package com.example.ZhongxingLib.entity;

import com.example.ZhongxingLib.tree.IdField;
import com.example.ZhongxingLib.tree.IsParentField;
import com.example.ZhongxingLib.tree.LabelField;
import com.example.ZhongxingLib.tree.ParentIdField;
import com.example.ZhongxingLib.tree.TreeExtraField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bean implements Serializable {

    @IdField
    @SerializedName(value = "id")
    private String id;

    @ParentIdField
    @SerializedName(value = "pId")
    private String pId;

    /**
     * Gson fills the label from the JSON key "deptName", not "label".
     */
    @LabelField
    @SerializedName(value = "deptName")
    private String label;

    /**
     * Stored as an int rather than a boolean, so the JSON value must be numeric.
     */
    @IsParentField
    @SerializedName(value = "isParent")
    private int isParent;

    /**
     * Marked as the node's extra value; kept as a string, so the count is not parsed into a
     * number.
     */
    @TreeExtraField
    @SerializedName(value = "deviceCount")
    private String deviceCount;

    public Bean() {
    }

    public Bean(String id, String pId, String label, int isParent, String deviceCount) {
        this.id = id;
        this.pId = pId;
        this.label = label;
        this.isParent = isParent;
        this.deviceCount = deviceCount;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public String getId() {
        return id;
    }

    public int getIsParent() {
        return isParent;
    }

    public String getLabel() {
        return label;
    }

    public String getpId() {
        return pId;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
}
