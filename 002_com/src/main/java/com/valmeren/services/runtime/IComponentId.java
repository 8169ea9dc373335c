/*
 * Supplies the string identifier that Key uses to match registry entries.
 */
package com.valmeren.services.runtime;

public interface IComponentId {
	public String getIdentifier();
}
