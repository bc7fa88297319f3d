/*
 * An immutable record of a match with no checks, so name and category may be null as passed.
 * toString joins the three values: name "X", category Trojan and id 12 give "X [Trojan, 12]".
 */
package com.obdator.engine;

/**
 * What a scan matched: the definition's malware name, its category and its id. Instances travel
 * in monitor intents as JSON, so they hold plain values only.
 */
public class DefinitionMetadata {

	private final String name;
	private final DefinitionCategoryEnum category;
	private final int id;

	public DefinitionMetadata(String name, DefinitionCategoryEnum category, int id) {
		this.name = name;
		this.category = category;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public DefinitionCategoryEnum getCategory() {
		return category;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name + " [" + category + ", " + id + "]";
	}
}
