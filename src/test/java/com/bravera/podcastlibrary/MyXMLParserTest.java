/*
 * Tests of MyXMLParser. An inline RSS document checks how item elements map onto Channel fields. A
 * news feed fetched with a limit query checks that only its first items come back.
 */
package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;

import com.bravera.podcastlibrary.Utility.MyXMLParser;
import com.bravera.podcastlibrary.model.db.Channel;
import com.bravera.podcastlibrary.model.db.NewsFeed;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXMLParserTest extends AppTestCase {

	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// Namespace processing stays off, so itunes:author and media:thumbnail reach the parser as
		// plain names. The test XML never declares these prefixes, which namespace processing
		// would reject.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(xml));
		return parser;
	}

	@Test
	public void itemsMapWithAPlaceholderFirstAndMissingElementsEmpty() throws Exception {
		ArrayList<Channel> list = MyXMLParser.parsePodcastChannel(parser("<rss><channel><title>Show</title>"
				+ "<item><title>One</title><description><![CDATA[<b>Bold</b>]]></description>"
				+ "<enclosure url=\"http://a/1.mp3\" length=\"12\" type=\"audio/mpeg\"/>"
				+ "<itunes:author>Ann</itunes:author><media:thumbnail url=\"http://a/1.jpg\"/></item>"
				+ "<item><title>Two</title></item></channel></rss>"));
		// Two items give three entries: a placeholder with id -2 at index 0, then the items in
		// document order.
		assertEquals(3, list.size());
		assertEquals(-2, list.get(0).getId());
		Channel one = list.get(1);
		// The CDATA markup comes through verbatim, and the enclosure's url, length and type
		// attributes fill the audio fields.
		assertEquals("One|<b>Bold</b>|http://a/1.mp3|12|audio/mpeg|Ann|http://a/1.jpg", one.getTitle() + "|" + one.getDescription() + "|"
				+ one.getAudioUrl() + "|" + one.getAudioLength() + "|" + one.getAudioType() + "|" + one.getAuthor() + "|" + one.getImageUrl());
		Channel two = list.get(2);
		// "Two||||" shows that missing elements become empty strings. A null would concatenate as
		// "null".
		assertEquals("Two||||", two.getTitle() + "|" + two.getDescription() + "|" + two.getAudioUrl() + "|" + two.getAuthor() + "|" + two.getPubDate());
	}

	@Test
	public void feedStandInKeepsTheFirstItemsUpToTheLimit() throws Exception {
		String xml;
		// limit=2 asks the feed host for only the first two items of the news feed.
		try (InputStream in = new URL("http://feeds.example/mash/rss/spursshow-news?limit=2").openStream()) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		ArrayList<NewsFeed> list = MyXMLParser.parseNewsFeed(parser(xml));
		// Three entries are the placeholder plus the two items kept by the limit.
		assertEquals(3, list.size());
		assertEquals("Academy graduate signs", list.get(2).getTitle());
	}
}
