/*
 * Turns an RSS stream from a pull parser into model lists. readItems reads the events once, up to
 * END_DOCUMENT, and builds a map for each item from its direct children's text and attributes. The
 * three parse methods copy chosen keys from those maps into new Channel, NewsFeed or TubeData
 * objects, placed after the leading placeholder. Prefixed keys such as itunes:author match only
 * when the parser reports raw qualified names, that is, with namespace processing off.
 */
package com.bravera.podcastlibrary.Utility;

import com.bravera.podcastlibrary.model.db.Channel;
import com.bravera.podcastlibrary.model.db.NewsFeed;
import com.bravera.podcastlibrary.model.db.TubeData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the RSS feeds. Each list starts with a placeholder entry (id -2)
 * that the adapters draw as the spacer under the toolbar.
 */
public class MyXMLParser {

	/**
	 * The audio fields come from the enclosure tag's attributes: <enclosure url="a.mp3"
	 * length="100" type="audio/mpeg"/> gives the keys enclosure@url, enclosure@length and
	 * enclosure@type.
	 */
	public static ArrayList<Channel> parsePodcastChannel(XmlPullParser parser) throws XmlPullParserException, IOException {
		ArrayList<Channel> list = new ArrayList<>();
		Channel placeholder = new Channel();
		placeholder.setId(-2);
		list.add(placeholder);
		// An item that lacks a tag still yields an object, with an empty string for that field.
		for (Map<String, String> item : readItems(parser)) {
			Channel channel = new Channel();
			channel.setTitle(value(item, "title"));
			channel.setDescription(value(item, "description"));
			channel.setPubDate(value(item, "pubDate"));
			channel.setAudioUrl(value(item, "enclosure@url"));
			channel.setAudioLength(value(item, "enclosure@length"));
			channel.setAudioType(value(item, "enclosure@type"));
			channel.setAuthor(value(item, "itunes:author"));
			channel.setImageUrl(value(item, "media:thumbnail@url"));
			list.add(channel);
		}
		return list;
	}

	public static ArrayList<NewsFeed> parseNewsFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
		ArrayList<NewsFeed> list = new ArrayList<>();
		NewsFeed placeholder = new NewsFeed();
		placeholder.setId(-2);
		list.add(placeholder);
		for (Map<String, String> item : readItems(parser)) {
			NewsFeed news = new NewsFeed();
			news.setTitle(value(item, "title"));
			news.setDesc(value(item, "description"));
			news.setLink(value(item, "link"));
			news.setAuthor(value(item, "author"));
			news.setGuid(value(item, "guid"));
			news.setPub_Date(value(item, "pubDate"));
			news.setImgUrl(value(item, "media:thumbnail@url"));
			list.add(news);
		}
		return list;
	}

	public static ArrayList<TubeData> parseTubes(XmlPullParser parser) throws XmlPullParserException, IOException {
		ArrayList<TubeData> list = new ArrayList<>();
		TubeData placeholder = new TubeData();
		placeholder.setId(-2);
		list.add(placeholder);
		for (Map<String, String> item : readItems(parser)) {
			TubeData tube = new TubeData();
			tube.setTitle(value(item, "title"));
			tube.setDesc(value(item, "description"));
			// The item's link text is stored as the video link.
			tube.setVideo_link(value(item, "link"));
			tube.setAuthor(value(item, "author"));
			tube.setGuid(value(item, "guid"));
			tube.setPub_Date(value(item, "pubDate"));
			tube.setImgUrl(value(item, "media:thumbnail@url"));
			list.add(tube);
		}
		return list;
	}

	private static String value(Map<String, String> item, String key) {
		String value = item.get(key);
		// A missing key becomes an empty string and present text is trimmed, so "\n  Title  "
		// becomes "Title".
		return value == null ? "" : value.trim();
	}

	/**
	 * Each &lt;item&gt; as a map of its children's text by tag name,
	 * and their attributes as "tag@attribute"
	 */
	private static List<Map<String, String>> readItems(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<>();
		Map<String, String> item = null;
		String tag = null;
		int itemDepth = 0;
		// Reading starts from the current event, so a parser that has not been advanced begins at
		// START_DOCUMENT.
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				// Tags outside any item, such as the channel's own title, are ignored because item
				// is still null.
				if (parser.getName().equals("item")) {
					item = new HashMap<>();
					itemDepth = parser.getDepth();
				} else if (item != null && parser.getDepth() == itemDepth + 1) {
					tag = parser.getName();
					for (int i = 0; i < parser.getAttributeCount(); i++)
						item.put(tag + "@" + parser.getAttributeName(i), parser.getAttributeValue(i));
				}
			} else if (event == XmlPullParser.TEXT && item != null && tag != null) {
				String text = item.get(tag);
				// Text is appended to what is already stored under the tag, so two <category>
				// children holding "a" and "b" give "ab".
				item.put(tag, text == null ? parser.getText() : text + parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				// Only the closing </item> stores the map.
				if (parser.getName().equals("item") && item != null) {
					items.add(item);
					item = null;
				}
				// Every end tag clears the tag, so text after a child closes, such as whitespace
				// between children, is not recorded.
				tag = null;
			}
			event = parser.next();
		}
		return items;
	}
}
