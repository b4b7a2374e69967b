package com.drasania.view.pages.project;

/**
 * Label and target URL of one breadcrumb link, built per module name by Breadcrumb.
 */
public class BreadcrumNode {
    String moduleName;
    String moduleURL;
    BreadcrumNode(String	mName, String mUrl)
    {
    	this.moduleName = mName;
    	this.moduleURL = mUrl;
    }
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleNmae) {
		this.moduleName = moduleNmae;
	}
	public String getModuleURL() {
		return moduleURL;
	}
	public void setModuleURL(String moduleURL) {
		this.moduleURL = moduleURL;
	}
}
