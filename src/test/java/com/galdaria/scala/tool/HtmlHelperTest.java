/*
 * Checks HtmlHelper parsing HTML read through a file URL. getPages gives the title, then the first
 * heading, then one entry for each link; getInfo gives the text of each paragraph; getContent
 * joins the elements of class truyen_text.
 */
package com.galdaria.scala.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each input goes to a fresh file from the TemporaryFolder rule and is read as a file: URL;
     * the rule deletes the files after each test.
     */
    HtmlHelper parse(String html) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return new HtmlHelper(file.toURI().toURL());
    }

    static List<String> titles(List<mPage> pages) {
        List<String> titles = new ArrayList<String>();
        for (mPage page : pages) {
            // Title and URL are joined with a space, so entries without a URL read "null".
            titles.add(page.get_title() + " " + page.get_url());
        }
        return titles;
    }

    @Test
    public void pagesAreTheTitleTheHeadingThenOneEntryALink() throws Exception {
        // Titles and link texts are trimmed (" Two " gives "Two"), a link inside a paragraph still
        // counts, and the title and heading entries have no URL.
        assertEquals(Arrays.asList("Book;Someone null", "Contents null", "One one.html", "Two two.html"),
            titles(parse("<html><head><title> Book;Someone </title></head><body><h1>Contents</h1>"
                + "<a href=\"one.html\">One</a><p><a href=\"two.html\"> Two </a></p></body></html>").getPages()));
    }

    @Test
    public void aMissingTitleOrHeadingLeavesAnEmptyEntryAndKeepsTheLinks() throws Exception {
        // A missing heading or title leaves an empty entry in its place, so the links still follow
        // the first two entries.
        assertEquals(Arrays.asList("Book;Someone null", " null", "One one.html"),
            titles(parse("<title>Book;Someone</title><a href=\"one.html\">One</a>").getPages()));
        assertEquals(Arrays.asList(" null", "Contents null", "One one.html"),
            titles(parse("<h1>Contents</h1><a href=\"one.html\">One</a>").getPages()));
    }

    @Test
    public void infoIsTheTextOfEachParagraph() throws Exception {
        // A paragraph nested in a div counts, and a document with no paragraph gives an empty
        // list.
        assertEquals(Arrays.asList("First", "Second"), parse("<p>First</p><div><p>Second</p></div>").getInfo());
        assertTrue(parse("<div>No paragraph</div>").getInfo().isEmpty());
    }

    @Test
    public void contentJoinsTheChapterTextWithBreaks() throws Exception {
        // Non-breaking spaces become spaces and the result is trimmed, keeping the inner double
        // space. Only elements of class truyen_text count, of any tag, and their texts are joined
        // with <br> into one string.
        assertEquals(Arrays.asList("a b  c<br>two"), parse("<p class=\"truyen_text\">a&nbsp;b&nbsp;&nbsp;c&nbsp;</p>"
            + "<p>Not chapter text</p><div class=\"truyen_text\"> two </div>").getContent());
        // An element of only non-breaking spaces gives empty text but is still joined, so the
        // result starts with <br>.
        assertEquals(Arrays.asList("<br>two"), parse("<p class=\"truyen_text\">&nbsp;&nbsp;</p>"
            + "<p class=\"truyen_text\">two</p>").getContent());
        // With no matching element the list is empty rather than holding one empty string.
        assertTrue(parse("<p>Not chapter text</p>").getContent().isEmpty());
    }
}
