/*
 * Lets an object hold, return and clear a cached list of strings.
 */
package de.pelmetra.xml;

import java.util.List;

public interface ContentCacheable {

	public void setContentCache(List<String> content);

	public List<String> getContentCache();

	public void clearContentCache();
}
