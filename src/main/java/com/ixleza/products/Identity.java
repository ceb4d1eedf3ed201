package com.ixleza.products;

/**
 * Names a product and the flags its licence may carry.
 */
public abstract class Identity
{
	private final String name;
	private final String version;
	private final int[] flags;

	protected Identity(String name, String version, int[] flags) {
		this.name = name;
		this.version = version;
		this.flags = flags;
	}
}
