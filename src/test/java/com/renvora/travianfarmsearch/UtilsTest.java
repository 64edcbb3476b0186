/*
 * Checks the Utils helpers: removing HTML tags keeps only the text, isNumeric accepts a string
 * that starts with digits, an object survives a round trip through a string while an unreadable
 * string gives null, and the first-run flag reads true until it is set to false.
 */
package com.renvora.travianfarmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvora.travianfarmsearch.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void removeHtmlTagsKeepsOnlyTheText() {
        assertEquals("5 farms", Utils.removeHtmlTags("<b>5</b> farms"));
    }

    @Test
    public void isNumericTakesALeadingNumber() {
        assertTrue(Utils.isNumeric("12abc"));
        assertFalse(Utils.isNumeric("abc"));
    }

    @Test
    public void objectToStringAndBackGivesTheObjectAndBadInputGivesNull() {
        ArrayList<String> villages = new ArrayList<>(List.of("Oak Hill", "Riverside"));

        // assertEquals compares the lists' contents, so the rebuilt list passes as long as it
        // holds the same two names in the same order.
        assertEquals(villages, Utils.stringToObject(Utils.objectToString(villages)));
        assertNull(Utils.stringToObject("no object here"));
    }

    @Test
    public void firstRunFlagHoldsUntilCleared() {
        // The flag is true in a test application that has never run before.
        assertTrue(Utils.isFirstTimeRun());
        Utils.setFirstTimeRun(false);
        assertFalse(Utils.isFirstTimeRun());
    }
}
