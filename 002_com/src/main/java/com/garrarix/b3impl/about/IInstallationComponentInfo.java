package com.garrarix.b3impl.about;

/**
 * This interface describes methods for getting build information.
 *
 */
public interface IInstallationComponentInfo {
	/**
	 * Get general installation component info.
	 * @return Returns the name of the component.
	 */
	public String getComponentName();
	/**
	 * Get general installation component info.
	 * @return Returns the version of the component.
	 */
	public String getVersion();
	/**
	 * Get general installation component info.
	 * @return Returns the patchlevel of the component.
	 */
	public String getPatchLevel();
	/**
	 * Get general installation component info.
	 * @return Returns the build number of the component.
	 */
	public String getBuildNumber();
	/**
	 * Get general installation component info.
	 * @return Returns a copyright message of the component.
	 */
	public String getCopyrightMessage();
	
	/**
	 * Get development version control configuration info.
	 * @return Returns the configuration of source control used during build.
	 */
	public String getSourceControlConfiguration();

	/**
	 * Get development version control configuration info.
	 * @return Returns the build date of the component.
	 */
	public String getBuildDateString();

	/**
	 * Get development version control configuration info.
	 * @return Returns the build GUID of the component.
	 */
	public String getBuildGuid();
}
