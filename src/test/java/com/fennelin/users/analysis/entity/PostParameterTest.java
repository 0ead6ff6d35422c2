/*
 * Checks that PostParameter.getPostData joins its fields as name=value pairs separated by '|' in a
 * fixed order, writes null for unset fields, and gives platform 2 without it being set.
 */
package com.fennelin.users.analysis.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostParameterTest {
	@Test
	public void postDataJoinsTheFieldsInTheirOrder() {
		PostParameter post = new PostParameter();
		post.setPass("pw");
		post.setCpid("local");
		post.setImei("860");
		post.setPtime("20261216");
		assertEquals("pass=pw|cpid=local|interid=null|model=null|osversion=null|imei=860|versionid=null|platform=2|phone=null|ptime=20261216",
				post.getPostData());
	}
}
