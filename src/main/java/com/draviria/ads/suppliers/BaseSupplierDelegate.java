/*
 * Empty base type for supplier delegates; it declares no members.
 */
package com.draviria.ads.suppliers;

public abstract class BaseSupplierDelegate
	{
	}
