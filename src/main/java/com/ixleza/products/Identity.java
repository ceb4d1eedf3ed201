package com.ixleza.products;

/**
 * Names a product and the flags its licence may carry.
 */
public abstract class Identity
{
	/**
	 * The arguments are not stored, and equality stays object identity.
	 */
	protected Identity(String name, String version, int[] flags) {
	}
}
