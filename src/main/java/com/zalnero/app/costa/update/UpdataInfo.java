package com.zalnero.app.costa.update;

import com.zalnero.app.costa.protocol.role.VersionInfo;

/**
 * The update information that UpdataInfoParser fills: the same version, description and url
 * that VersionInfo holds, with accessors.
 */
public class UpdataInfo extends VersionInfo {

	public UpdataInfo() {
		super("-1", "", "");
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
