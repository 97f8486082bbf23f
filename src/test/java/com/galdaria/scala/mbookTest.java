package com.galdaria.scala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class mbookTest {

    static String text(mbook book, int id) {
        return ((TextView) book.findViewById(id)).getText().toString();
    }

    @Test
    public void startCopiesTheBookAndListsItsChapters() {
        mbook book = Robolectric.buildActivity(mbook.class).setup().get();
        assertTrue(new File("/data/data/com.galdaria.scala/databases/toc.html").isFile());
        assertTrue(new File("/data/data/com.galdaria.scala/databases/info.html").isFile());
        assertEquals("The Lantern Road", text(book, R.id.mtitle));
        assertEquals("Mira Calloway", text(book, R.id.mauthor));
        ListView list = book.findViewById(R.id.chap_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Chapter 3: The Hill", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }
}
