/*
 * Lists the payload kinds a feature report can belong to. PayloadTypeMapper turns each kind into a
 * stored numeric id and a command string.
 */
package net.quaritor.mobicontrol.featurereport;

public enum PayloadType{
	Authentication,
	Certificate,
	WiFi,
	Exchange,
	APN,
	VPN,
	FileContexts,
	AppContexts,
	PropertyContexts,
	SELinuxPolicy,
	Lockdown,
	PhoneCallPolicy,
	OutOfContact,
	AppRunControl,
	Antivirus,
	WebFilter,
	WebClip,
	DeviceFeatureControl,
	Encryption,
	Hotspot,
	KnoxContainer,
	KnoxContainerPassword,
	KnoxContainerBrowser,
	KnoxVpnLink,
	KnoxSso,
	KnoxContainerFeatureControl,
	IntegrityService,
	AuditLog,
	Firewall,
	Unknown,
}
