/*
 * Response carrying a cloud license string plus the inherited result code.
 */
package com.velredor.android.baapi.bean;

public class CloudLicenseBean extends ResponseBean{
	public String cloudLicense;

	public CloudLicenseBean(String cloudLicense) {
		this.cloudLicense = cloudLicense;
	}
}
