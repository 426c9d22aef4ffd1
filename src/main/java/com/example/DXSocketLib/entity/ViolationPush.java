/*
 * Serializable holder for one violation push: a vehicle's VIN, its plate number and a count, all
 * kept as strings, with getters, setters and a toString that prints the three values.
 */
package com.example.DXSocketLib.entity;

import java.io.Serializable;

public class ViolationPush implements Serializable {
	/**
	 * Fields start as empty strings, so a fresh instance prints '' rather than null.
	 */
	private String VINNumber = "";//车辆VIN码
    private String plateNumber = "";//车牌号码
    private String count = "";  //数量

	public String getCount() {
		return count;
	}
	public String getPlateNumber() {
		return plateNumber;
	}
	public String getVINNumber() {
		return VINNumber;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public void setVINNumber(String VINNumber) {
		this.VINNumber = VINNumber;
	}

	@Override
	public String toString() {
		return "ViolationPush{" +
				"VINNumber='" + VINNumber + '\'' +
				", plateNumber='" + plateNumber + '\'' +
				", count='" + count + '\'' +
				'}';
	}
}
