/*
 * Response carrying a server GUID string plus the inherited result code.
 */
package com.velredor.android.baapi.bean;

public class GUIDBean extends ResponseBean{
	public String serverGuid;

	public GUIDBean(String serverGuid) {
		this.serverGuid = serverGuid;
	}
}
