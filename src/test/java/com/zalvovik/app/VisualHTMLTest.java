/*
 * Writes HTML under external storage and reads it back, either after starting MainActivity or
 * after calling VisualHTML directly. The checks cover how a page is made editable: elements
 * without an id get sequential vN ids, inline handlers and submit types get a
 * webtools-static-incident- prefix, a single js/jq.js script tag is added, and a marker comment
 * stops the page from being processed twice. They also cover the helpers that undo this, find the
 * highest id and record events.
 */
package com.zalvovik.app;

import android.os.Environment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * The stored page made editable at the start, and the rules and helpers of VisualHTML.
 */
@RunWith(RobolectricTestRunner.class)
public class VisualHTMLTest {
	/**
	 * The existing ids v3 and v7 are kept, and new ids continue after the highest (7), which gives
	 * the paragraph v9, the input v11 and the link v12.
	 */
	private static final String PAGE = "<html><head><title>Example</title></head><body><h1 id=\"v3\">Title</h1>"
			+ "<p onclick=\"go()\">one</p><form><input type=\"submit\" value=\"Send\"><span id=\"v7\">x</span></form>"
			+ "<script>var a=1;</script><a href=\"b.html\">link</a></body></html>";

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Paths are resolved against the same external storage root that MainActivity reads its page
	 * from.
	 */
	private File file(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String path, String text) throws IOException {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private int count(String text, String part) {
		// Pattern.quote makes the part literal, and limit -1 keeps trailing empty pieces, so
		// "a<b<" split on "<" gives three pieces and a count of 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void startMakesTheStoredPageEditable() throws IOException {
		write("1/000.html", PAGE);
		start();
		String page = read("1/000.html");
		assertTrue(page.contains("<p id=\"v9\" webtools-static-incident-onclick=\"go()\">one</p>"));
		assertTrue(page.contains("<input id=\"v11\" webtools-static-incident-type=\"submit\""));
		assertTrue(page.contains("<span id=\"v7\">x</span>"));
		assertTrue(page.contains("<a id=\"v12\" href=\"b.html\">link</a>"));
		// The leading space matches only an attribute that kept its plain name, not the prefixed
		// webtools-static-incident-onclick.
		assertFalse(page.contains(" onclick="));
		assertEquals(1, count(page, "link</a>"));
		assertEquals(1, count(page, "<script src=\"js/jq.js\"></script>"));
		assertTrue(read("1/js/jq.js").contains("jQuery"));
		// js.txt holds the body markup with the script content removed.
		String js = read("1/js.txt");
		assertTrue(js.contains("<h1 id=\"v3\">Title</h1>"));
		assertFalse(js.contains("var a=1"));
		// A second start must see the marker and leave the page alone, so exactly one marker
		// comment remains.
		start();
		assertEquals(1, count(read("1/000.html"), "<!--Webtools Visual"));
	}

	@Test
	public void rulesOfGetVisualHTML() throws IOException {
		MainActivity activity = start();
		// A path that is not HTML yields an empty string and a toast.
		assertEquals("", new VisualHTML(activity).getVisualHTML("1/page.txt"));
		assertEquals("非HTML文件", ShadowToast.getTextOfLatestToast());

		write("2/empty.html", "");
		assertTrue(new VisualHTML(activity).getVisualHTML("2/empty.html").contains("<title>New page</title>"));

		write("2/bare.html", "<html><p>x</p></html>");
		Document bare = Jsoup.parse(new VisualHTML(activity).getVisualHTML("2/bare.html"));
		// With no ids in the page the highest id is 0, so numbering starts at v1 on the body.
		assertEquals("v1", bare.body().id());
		assertEquals(1, bare.select("script[src=js/jq.js]").size());

		write("2/upper.html", "<HTML><HEAD></HEAD><BODY><P>x</P></BODY></HTML>");
		// Upper-case tags and a missing closing body tag still get processed.
		assertTrue(new VisualHTML(activity).getVisualHTML("2/upper.html").contains("<!--Webtools Visual"));
		write("2/open.html", "<html><body><p>x</p></body>");
		assertTrue(new VisualHTML(activity).getVisualHTML("2/open.html").contains("<!--Webtools Visual"));

		write("2/head.html", "<html><head></head><body></body></html>");
		// By default an empty head is left without a title; canAddHead adds the title and the
		// keywords and description meta tags.
		assertFalse(new VisualHTML(activity).getVisualHTML("2/head.html").contains("<title>"));
		VisualHTML addHead = new VisualHTML(activity);
		addHead.canAddHead = true;
		Document head = Jsoup.parse(addHead.getVisualHTML("2/head.html"));
		assertEquals("New page", head.title());
		assertEquals(1, head.select("meta[name=keywords]").size());
		assertEquals(1, head.select("meta[name=description]").size());

		write("2/js.html", "<html><head></head><body><script>var a=1;</script></body></html>");
		VisualHTML cutJS = new VisualHTML(activity);
		cutJS.canCutJS = true;
		// canCutJS turns the script's content into a comment wrapped in webtools-static-js
		// markers.
		assertTrue(cutJS.getVisualHTML("2/js.html").contains("<!--webtools-static-js>var a=1;webtools-static-js>-->"));
	}

	@Test
	public void pageHelpers() throws IOException {
		MainActivity activity = start();
		VisualHTML visual = new VisualHTML(activity);
		// backHtml reverses both rewrites, restoring the plain attribute name and the script
		// element.
		assertEquals("<p onclick=\"go()\"><script>var a=1;</script></p>",
				visual.backHtml("<p webtools-static-incident-onclick=\"go()\"><!--webtools-static-js>var a=1;webtools-static-js>--></p>"));

		// Only ids of the form v plus a number count, so x40 is ignored and the result is 12; a
		// page without such ids gives 0.
		assertEquals(12, visual.findMaxId("<p id=\"v3\"></p><b id=\"v12\"></b><i id=\"x40\"></i>"));
		assertEquals(0, visual.findMaxId("<p></p>"));

		GuzTools guzTools = new GuzTools(activity);
		file("2/dir").mkdirs();
		// fr on a directory returns null, while fw on the same directory still returns a non-null
		// result.
		assertNull(guzTools.fr("2/dir"));
		assertNotNull(guzTools.fw("2/dir", "x"));

		// stillPath points ctrlEvent at 1/, so events are written to 1/cache/websEvent.js, which
		// starts empty.
		visual.stillPath = "1/";
		write("1/cache/websEvent.js", "");
		String s = "$('#v3').click(function(){go()});";
		visual.ctrlEvent(3, "click", s);
		visual.ctrlEvent(3, "click", s);
		// The same event recorded twice is stored once, preceded by a newline.
		assertEquals("\n" + s, read("1/cache/websEvent.js"));
	}
}
