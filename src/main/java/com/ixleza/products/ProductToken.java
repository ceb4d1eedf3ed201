package com.ixleza.products;

/**
 * Marks the caller of the product metadata calls.
 */
public final class ProductToken
{
}
