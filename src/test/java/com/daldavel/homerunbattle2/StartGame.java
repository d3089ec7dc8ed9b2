package com.daldavel.homerunbattle2;

import org.junit.Test;

/**
 * The README's start command, not part of the suite: starts the game (create, start, resume)
 * under Robolectric; -Dstore=cn starts the China store build, anything else the global one.
 */
public class StartGame extends GameTest
{
	@Test
	public void start()
	{
		if ("cn".equals(System.getProperty("store")))
			start(com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common.SubActivity.class);
		else
			start(com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity.class);
		System.out.println("started; the engine got:\n" + engine());
	}
}
