package com.velredor.banet.bean;

/**
 * Fire alarm record from the server. equals compares only fireAlarmId, so two alarms with the same
 * id match even when their date, info or read flags differ.
 */
public class FireAlarm {
	public int fireAlarmId;

	public int fireAlarmDeviceId;
	public String fireAlarmDeviceIp;
	public long fireAlarmDate;
	public String fireAlarmInfo;
	public int isDel;
	public int isReaded;
	
	
	
	@Override
	public boolean equals(Object obj) {
		if(this==obj)
			return true;
		if(obj == null)
			return false;
		if(FireAlarm.class != obj.getClass())
			return false;

		FireAlarm another = (FireAlarm) obj;
		return fireAlarmId == another.fireAlarmId;
	}
}
