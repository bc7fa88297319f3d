package com.obdator.engine;

/**
 * Type IDs are stored in DEF_TYPE and used in queries, so changing one orphans existing rows.
 */
enum DefinitionType {
	PackageName("packagename", 1),
	Regex("packageregexname", 5),
	Manifest("manifestregexname", 6),
	Checksum("checksum", 4),
	CertChecksum("checksum", 7), //Distinct from Checksum by type ID only; the label is also 'checksum'
	FileName("filename", 2);
	
	private final String label;
	private final int typeId;
	DefinitionType(String label, int typeId) {
		this.label = label;
		this.typeId = typeId;
	}
	public String getLabel() {
		return label;
	}
	public int getTypeId() {
		return this.typeId;
	}
}
