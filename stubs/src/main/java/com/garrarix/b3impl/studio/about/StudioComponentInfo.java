// Stand-in for the Studio's installation information (com.garrarix.b3impl.studio.about.StudioComponentInfo), another product of the maker's that is not installed here and cannot be had: it
// answers its name, and unknown (null) for everything else, as an installation whose build strings were never
// filled in does.
package com.garrarix.b3impl.studio.about;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

public class StudioComponentInfo implements IInstallationComponentInfo {
	public StudioComponentInfo() {}

	public String getComponentName() { return "Example OpenWorld Studio"; }
	public String getVersion() { return null; }
	public String getPatchLevel() { return null; }
	public String getBuildNumber() { return null; }
	public String getCopyrightMessage() { return null; }
	public String getSourceControlConfiguration() { return null; }
	public String getBuildDateString() { return null; }
	public String getBuildGuid() { return null; }
}
