/*
 * Serializable record of one toilet as the server's JSON lists it. fastjson fills it through the
 * setters by property name, and the tests compare its name, address and distance with what the
 * screens show.
 */
package cn.vellarex.phone.db;

import java.io.Serializable;

/**
 * 公厕
 */
public class ToiletView implements Serializable{
	private static final long serialVersionUID = 1L;

	private String id;//公厕编号
	private String name;//公厕名称
	private String address;//公厕地址
	/**
	 * Coordinates stay as decimal-degree strings; MapTest multiplies them by 1E6 into integer map
	 * points, so "40.5" becomes 40500000.
	 */
	private String blat;//纬度
	private String blon;//经度
	/**
	 * Metres from the queried position, as the server sends it; MapTest lets the routed walk
	 * differ from it by at most 2.
	 */
	private int distance;//距离（米）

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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBlat() {
		return blat;
	}
	public void setBlat(String blat) {
		this.blat = blat;
	}
	public String getBlon() {
		return blon;
	}
	public void setBlon(String blon) {
		this.blon = blon;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
}
