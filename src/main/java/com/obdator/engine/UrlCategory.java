/*
 * Immutable wrapper that carries one SecureWeb Category.
 */
package com.obdator.engine;

import com.obdator.secureweb.client.Category;

/**
 * A web category a URL belongs to.
 */
public final class UrlCategory {

	private final Category category;

	public UrlCategory(Category category) {
		this.category = category;
	}

	public Category getCategory() {
		return category;
	}
}
