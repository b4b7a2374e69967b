/*
 * Holds one breadcrumb link, pairing a module's display name with the URL it opens; both are set
 * together by the package-private constructor.
 */
package com.drasania.view.pages.project;

public class BreadcrumNode {
    String moduleName;
    String moduleURL;
    BreadcrumNode(String moduleName, String moduleURL)
    {
    	this.moduleName = moduleName;
    	this.moduleURL = moduleURL;
    }
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getModuleURL() {
		return moduleURL;
	}
	public void setModuleURL(String moduleURL) {
		this.moduleURL = moduleURL;
	}
}
