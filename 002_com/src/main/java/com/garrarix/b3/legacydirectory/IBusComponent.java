/*
 * Read-only view of one directory bus component: its id, description, company number, activation
 * and preferred connection.
 */
package com.garrarix.b3.legacydirectory;

/**
 * describes a BaanIntegrator BusComponent
 *  
 */
public interface IBusComponent {
	public String getId();

	public String getDescription();

	public int getCompanyNumber();

	IActivation getActivation();

	IConnectionPoint getPreferredConnection();
}
