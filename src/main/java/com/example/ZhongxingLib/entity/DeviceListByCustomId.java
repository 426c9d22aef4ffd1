package com.example.ZhongxingLib.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 设备列表(getDeviceListByCustomId、GetGpsInfoByMacsUtc、getUserAndGpsInfoByIDsUtcNew 的 data 元素)。
 * 服务器返回：key(各列在记录行中的下标)、records(每行一台设备，各列为文本)、groups(分组)。
 * carInfos、moreCarToMap、treeMapCarInfo、carInfoHashMap 由解析 records 得到。
 */
public class DeviceListByCustomId {

    /** 各列在记录行中的下标 */
    private Key key;
    /** 设备记录，每行的列由 key 给出下标 */
    private List<List<String>> records = new ArrayList<List<String>>();
    /** 分组 */
    private List<Groups> groups = new ArrayList<Groups>();
    /** 全部车辆 */
    private transient List<CarInfo> carInfos = new ArrayList<CarInfo>();
    /** 已启用且未过期、可上地图的车辆 */
    private transient List<CarInfo> moreCarToMap = new ArrayList<CarInfo>();
    /** 可上地图的车辆，按设备号排序 */
    private transient TreeMap<String, CarInfo> treeMapCarInfo = new TreeMap<String, CarInfo>();
    /** 可上地图的车辆，按设备号查找 */
    private transient HashMap<String, CarInfo> carInfoHashMap = new HashMap<String, CarInfo>();

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public List<List<String>> getRecords() {
        return records;
    }

    public void setRecords(List<List<String>> records) {
        this.records = records;
    }

    public List<Groups> getGroups() {
        return groups;
    }

    public void setGroups(List<Groups> groups) {
        this.groups = groups;
    }

    public List<CarInfo> getCarInfos() {
        return carInfos;
    }

    public void setCarInfos(List<CarInfo> carInfos) {
        this.carInfos = carInfos;
    }

    public List<CarInfo> getMoreCarToMap() {
        return moreCarToMap;
    }

    public void setMoreCarToMap(List<CarInfo> moreCarToMap) {
        this.moreCarToMap = moreCarToMap;
    }

    public void setTreeMapCarInfo(TreeMap<String, CarInfo> treeMapCarInfo) {
        this.treeMapCarInfo = treeMapCarInfo;
    }

    public HashMap<String, CarInfo> getCarInfoHashMap() {
        return carInfoHashMap;
    }

    public void setCarInfoHashMap(HashMap<String, CarInfo> carInfoHashMap) {
        this.carInfoHashMap = carInfoHashMap;
    }

    /**
     * 记录行各列的下标(JSON 键即列名)
     */
    public static class Key {
        private int sim_id;
        private int user_id;
        private int user_name;
        private int describe;
        private int sys_time;
        private int datetime;
        private int heart_time;
        private int server_time;
        private int su;
        private int hangxiang;
        private int weidu;
        private int jingdu;
        private int lweidu;
        private int ljingdu;
        private int statenumber;
        private int status;
        private int sale_type;
        private int iconType;
        private int product_type;
        private int expire_date;
        private int group_id;
        private int electric;

        public int getSim_id() {
            return sim_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getUser_name() {
            return user_name;
        }

        public int getDescribe() {
            return describe;
        }

        public int getSys_time() {
            return sys_time;
        }

        public int getDatetime() {
            return datetime;
        }

        public int getHeart_time() {
            return heart_time;
        }

        public int getServer_time() {
            return server_time;
        }

        public int getSu() {
            return su;
        }

        public int getHangxiang() {
            return hangxiang;
        }

        public int getWeidu() {
            return weidu;
        }

        public int getJingdu() {
            return jingdu;
        }

        public int getLweidu() {
            return lweidu;
        }

        public int getLjingdu() {
            return ljingdu;
        }

        public int getStatenumber() {
            return statenumber;
        }

        public int getStatus() {
            return status;
        }

        public int getSale_type() {
            return sale_type;
        }

        public int getIconType() {
            return iconType;
        }

        public int getProduct_type() {
            return product_type;
        }

        public int getExpire_date() {
            return expire_date;
        }

        public int getGroup_id() {
            return group_id;
        }

        public int getElectric() {
            return electric;
        }
    }

    /**
     * 设备分组
     */
    public static class Groups {
        /** 分组id */
        private String id;
        /** 分组名称 */
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
