/*
 * Holds a party's state string and its name as plain fields.
 */
package com.velredor.android.baapi.bean;

public class UniqueParty {
	public String partyStat;
	public String partyName;
}
