/*
 * Lists vehicle-condition readings, each with an icon, a label resource, a numeric id dec from 0
 * to 11, an enable flag, a stored value that starts as "--", and a Chinese label remark. getVal
 * looks up a reading's stored value by its dec.
 */
package com.calrolix.cheyihui.enums;

import com.calrolix.cheyihui.R;

public enum MaintenanceTypeEnum {

	STATETIME(R.drawable.icon_info1, R.string.car_data_time, 0,1,"--","车况获取时间:"),
	OBSTIME(R.drawable.icon_info1, R.string.car_obs_time, 1,1,"--","故障时间:"),
	FRACTION(R.drawable.icon_info1, R.string.car_fraction, 2,1,"--","健康分数:"),
	P13(R.drawable.cs_sjhy, R.string.car_cost_oil_num, 3,1,"--","瞬间耗油:"),
	P47(R.drawable.cs_sjhy, R.string.ck_youhao, 4,1,"--","剩余油量"),
	P12(R.drawable.cs_qgdhtqj, R.string.car_agel, 5,1,"--","气缸点火提前角:"),
	P2(R.drawable.cs_fdjzs, R.string.is_zhuansu, 6,1,"--","发动机转速:"),
	P3(R.drawable.cs_lqywd, R.string.car_tem, 7,1,"--","冷却液温度:"),
	P18(R.drawable.cs_xdcdy, R.string.car_dianYa, 8,1,"--","蓄电池电压:"),
	P11(R.drawable.cs_qjmjdz, R.string.car_jie_qi_location, 9,1,"--","节气门绝对位置:"),
	P9(R.drawable.icon_info1, R.string.car_km, 10,1,"--","里程"),
	/**
	 * P1 is the only entry with -1 as both icon and label and with isEnable 0; all the others use
	 * 1.
	 */
	P1(-1,-1,11,0,"--","速度");

	private int ic;
	private int resourse;
	private int dec;
	private int isEnable;
	private String value;
	private String remarts;
	private MaintenanceTypeEnum(int ic,int resourse,int dec,int isEnable,String value,String remarts){
		this.ic=ic;
		this.resourse=resourse;
		this.dec=dec;
		this.value=value;
		this.isEnable=isEnable;
		this.remarts=remarts;
	}
	/**
	 * Returns the value of the first constant whose dec equals key. That is "--" unless setValue
	 * changed it. Unknown keys return "0", so getVal(12) gives "0".
	 */
	public static String  getVal(int key){
		MaintenanceTypeEnum[] types = MaintenanceTypeEnum.values();
		for(MaintenanceTypeEnum type:types){
			if(type.getDec()==key){
				return type.getValue();
			}
		}
		return "0";
	}
	public int getDec() {
		return dec;
	}
	public int getIc() {
		return ic;
	}
	public int getIsEnable() {
		return isEnable;
	}
	public String getRemarts() {
		return remarts;
	}
	public int getResourse() {
		return resourse;
	}
	public String getValue() {
		return value;
	}
	public void setDec(int dec) {
		this.dec = dec;
	}
	public void setIc(int ic) {
		this.ic = ic;
	}
	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}
	public void setRemarts(String remarts) {
		this.remarts = remarts;
	}
	public void setResourse(int resourse) {
		this.resourse = resourse;
	}
	/**
	 * Stores the value on the shared constant, so later getVal calls for that dec return it
	 * anywhere in the process.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	

}
