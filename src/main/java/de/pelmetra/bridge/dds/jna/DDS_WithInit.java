/*
 * Extends the DDS interface with an InitStart call taking a random seed and a result table type.
 */
package de.pelmetra.bridge.dds.jna;

public interface DDS_WithInit extends DDS {
	public void InitStart(int randomSeed, int ddsResultTableType);
}
