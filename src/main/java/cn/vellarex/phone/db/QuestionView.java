/*
 * Holds one feedback report about a public toilet: the question number and value, the phone's
 * IMEI, the toilet's id and name, free text, the problem location, the responsible unit, the
 * insert and send times, and a status. It is a plain Serializable bean whose setters store values
 * without checks, so int fields default to 0 and String fields to null until set.
 */
package cn.vellarex.phone.db;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class QuestionView implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after recompiling, as long as the fields
	 * are compatible.
	 */
	private static final long serialVersionUID = 6368706741590141363L;
	
	private int id;//唯一的值
	private int questionKey;//问题序号
	private String imei;//手机IMEI号码
	/**
	 * Times are kept as strings; no format is checked here.
	 */
	private String insertTime;//插入时间
	private int toiletId;//公厕编号
	private String toiletName;//公厕名称
	private String otherQuestion;//其他问题填写
	private String questionLocation;//问题所在位置
	private String workUnit;//负责单位
	private String sendTime;//发送时间
	/**
	 * Free-form status string; any value is accepted.
	 */
	private String statue;//状况
	private String questionValue;//问题值
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getQuestionKey() {
		return questionKey;
	}
	public void setQuestionKey(int questionKey) {
		this.questionKey = questionKey;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}
	public int getToiletId() {
		return toiletId;
	}
	public void setToiletId(int toiletId) {
		this.toiletId = toiletId;
	}
	public String getOtherQuestion() {
		return otherQuestion;
	}
	public void setOtherQuestion(String otherQuestion) {
		this.otherQuestion = otherQuestion;
	}
	public String getQuestionLocation() {
		return questionLocation;
	}
	public void setQuestionLocation(String questionLocation) {
		this.questionLocation = questionLocation;
	}
	public String getWorkUnit() {
		return workUnit;
	}
	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getStatue() {
		return statue;
	}
	public String getQuestionValue() {
		return questionValue;
	}
	public void setQuestionValue(String questionValue) {
		this.questionValue = questionValue;
	}
	public void setStatue(String statue) {
		this.statue = statue;
	}
	public String getToiletName() {
		return toiletName;
	}
	public void setToiletName(String toiletName) {
		this.toiletName = toiletName;
	}
}
