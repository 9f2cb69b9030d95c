/*
 * Checks that DBHelper keeps added news ids and clicked ids apart, so each lookup answers true
 * only for an id added to its own set.
 */
package com.smart.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void answersTrueOnlyForAddedIds() {
		DBHelper db = DBHelper.getInstance();
		try {
			assertTrue(db.addNews(7));
			assertTrue(db.addClick(8, "2024-05-20 09:30:00"));
			assertTrue(db.isExistNews(7));
			assertFalse(db.isExistNews(8));
			assertTrue(db.isClick(8));
			assertFalse(db.isClick(7));
		} finally {
			// close runs in finally, so the shared instance is closed even when an assertion
			// fails.
			db.close();
		}
	}
}
