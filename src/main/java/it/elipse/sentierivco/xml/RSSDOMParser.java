package it.elipse.sentierivco.xml;

import android.util.Log;

import it.elipse.sentierivco.models.Page;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an RSS document with the DOM parser: one {@link Page} an item, with the item's title and
 * description.
 */
public class RSSDOMParser implements RSSFeedParser {

	private final String url;

	public RSSDOMParser(String url) {
		this.url = url;
	}

	/**
	 * On a read or parse failure the error is logged and the items read so far are returned.
	 */
	@Override
	public ArrayList<Page> parse() {
		ArrayList<Page> pages = new ArrayList<Page>();
		try {
			InputStream input = new URL(url).openStream();
			Document document;
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
			} finally {
				input.close();
			}
			NodeList items = document.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				Page page = new Page();
				page.setTitle(text(item, "title"));
				page.setDescription(text(item, "description"));
				pages.add(page);
			}
		} catch (Exception e) {
			Log.e(RSSDOMParser.class.getName(), e.toString());
		}
		return pages;
	}

	private static String text(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
