package it.elipse.sentierivco.xml;

import it.elipse.sentierivco.models.Page;

import java.util.List;

/**
 * Interface representing a parser for a resource. It must create a List of
 * {@link Page} objects from raw data.
 * 
 * 
 */
public interface RSSFeedParser {

	/**
	 * Takes no arguments, so each implementation must already hold its raw data.
	 */
	public List<Page> parse();
}
