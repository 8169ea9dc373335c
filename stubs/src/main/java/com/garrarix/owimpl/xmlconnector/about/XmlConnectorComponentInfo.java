// Stand-in for the XML Connector's installation information (com.garrarix.owimpl.xmlconnector.about.XmlConnectorComponentInfo), another product of the maker's that is not installed here and cannot be had: it
// answers its name, and unknown (null) for everything else, as an installation whose build strings were never
// filled in does.
package com.garrarix.owimpl.xmlconnector.about;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

public class XmlConnectorComponentInfo implements IInstallationComponentInfo {
	public XmlConnectorComponentInfo() {}

	public String getComponentName() { return "Example OpenWorld XML Connector"; }
	public String getVersion() { return null; }
	public String getPatchLevel() { return null; }
	public String getBuildNumber() { return null; }
	public String getCopyrightMessage() { return null; }
	public String getSourceControlConfiguration() { return null; }
	public String getBuildDateString() { return null; }
	public String getBuildGuid() { return null; }
}
