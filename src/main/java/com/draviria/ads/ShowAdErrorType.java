/*
 * Error kinds for showing an ad; only NO_ERROR is defined.
 */
package com.draviria.ads;

public enum ShowAdErrorType
	{
	NO_ERROR
	}
