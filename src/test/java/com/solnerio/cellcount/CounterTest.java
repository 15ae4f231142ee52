/*
 * Drives Counter under Robolectric by clicking its buttons and reading back labels, the Resultado
 * total, toasts, started intents and shadowed media players. Each test gets a fresh activity from
 * launch. The static tap helper is shared with SaveLoadTest. The tests pin down counting, the
 * 100-tap cap, one-step undo, reset, save, load, and state kept across recreation.
 */
package com.solnerio.cellcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CounterTest
{
	/**
	 * Kept so a test can recreate the activity; counter must then be reassigned from the new
	 * result.
	 */
	ActivityController<Counter> controller;
	Counter counter;

	@Before
	public void launch()
	{
		// Gives every data source empty media info, so the shadow media player can load Counter's
		// sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Context context = RuntimeEnvironment.getApplication();
		// setup runs create, start and resume, so the views and database exist before any click.
		controller = Robolectric.buildActivity(Counter.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
		counter = controller.get();
	}

	/**
	 * Clicks the same view times times; zero clicks nothing, and an id the layout lacks makes
	 * findViewById return null and the click throw.
	 */
	static void tap(android.app.Activity activity, int id, int times)
	{
		for (int i = 0; i < times; i++)
		{
			activity.findViewById(id).performClick();
		}
	}

	String text(int id)
	{
		return ((TextView) counter.findViewById(id)).getText().toString();
	}

	@Test
	public void startsWithTableFontsAndSounds()
	{
		// Asks sqlite_master of the same database file whether a patients table exists; one row
		// means setup created it.
		Cursor tables = counter.openOrCreateDatabase("cdb.sqlite", Context.MODE_PRIVATE, null)
				.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] {"patients"});
		assertEquals(1, tables.getCount());
		assertTrue(counter.tv2.getTypeface() != null && counter.sound1 != null && counter.sound2 != null);
		assertEquals("0", text(R.id.Resultado));
	}

	@Test
	public void tapCountsCategory()
	{
		tap(counter, R.id.button1, 3);
		assertEquals("BASO 3", text(R.id.button1));
		assertEquals("3", text(R.id.Resultado));
		// A counted tap plays sound1, so its shadow is started after three taps.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(counter.sound1).getState());
	}

	@Test
	public void capHoldsAt100PlaysGongAndVibrates()
	{
		// Taps 1 to 99 stay under the cap and start no service. The 100th reaches it, so the later
		// button2 tap is not counted: val_2 stays 0 and the total stays 100.
		tap(counter, R.id.button1, 99);
		assertNull(shadowOf(counter.getApplication()).getNextStartedService());
		tap(counter, R.id.button1, 1);
		tap(counter, R.id.button2, 1);
		assertEquals("BASO 100", text(R.id.button1));
		assertEquals(0, counter.val_2);
		assertEquals("100", text(R.id.Resultado));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(counter.sound2).getState());

		// Reaching the cap starts VibrateService; the test runs its start command itself and
		// checks that the shadow vibrator got 1500 ms.
		Intent started = shadowOf(counter.getApplication()).getNextStartedService();
		assertEquals(VibrateService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(VibrateService.class, started).create().startCommand(0, 1);
		Vibrator vibrator = (Vibrator) counter.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(1500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void undoTakesBackOneTapOnly()
	{
		// Two MYELO taps and one undo leave 1. A second undo changes nothing and toasts msg_2, so
		// undo goes back one tap only.
		tap(counter, R.id.button3, 2);
		tap(counter, R.id.button12, 1);
		assertEquals("MYELO 1", text(R.id.button3));
		assertEquals("1", text(R.id.Resultado));
		tap(counter, R.id.button12, 1);
		assertEquals("MYELO 1", text(R.id.button3));
		assertEquals(counter.getString(R.string.msg_2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void undoOfTapAtCapThatDidNotCountShowsMsg3()
	{
		// At the cap the MONO tap is refused, so the undo after it has no counted tap to take
		// back: it toasts msg_3 and the total stays 100.
		tap(counter, R.id.button1, 100);
		tap(counter, R.id.button8, 1);
		tap(counter, R.id.button12, 1);
		assertEquals(counter.getString(R.string.msg_3), ShadowToast.getTextOfLatestToast());
		assertEquals("100", text(R.id.Resultado));
	}

	@Test
	public void resetClearsEverything()
	{
		// button9 resets: labels lose their numbers, the total is 0, and an undo right after it
		// toasts msg_2.
		tap(counter, R.id.button4, 2);
		tap(counter, R.id.button7, 1);
		tap(counter, R.id.button9, 1);
		assertEquals("JUVEN", text(R.id.button4));
		assertEquals("LYMPH", text(R.id.button7));
		assertEquals("0", text(R.id.Resultado));
		tap(counter, R.id.button12, 1);
		assertEquals(counter.getString(R.string.msg_2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveNeeds100ThenPassesCounts()
	{
		// At a total of 40, save only toasts msg_1. After 60 more the total is 100, and Save gets
		// each count as Valor_N, with 0 for unused ones, and the sum as Valor_Total.
		tap(counter, R.id.button5, 40);
		tap(counter, R.id.button10, 1);
		assertEquals(counter.getString(R.string.msg_1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(counter).getNextStartedActivity());

		tap(counter, R.id.button6, 60);
		tap(counter, R.id.button10, 1);
		Intent save = shadowOf(counter).getNextStartedActivity();
		assertEquals(Save.class.getName(), save.getComponent().getClassName());
		assertEquals(40, save.getIntExtra("Valor_5", -1));
		assertEquals(60, save.getIntExtra("Valor_6", -1));
		assertEquals(0, save.getIntExtra("Valor_1", -1));
		assertEquals(100, save.getIntExtra("Valor_Total", -1));
	}

	@Test
	public void loadOpensLoad()
	{
		tap(counter, R.id.button11, 1);
		assertEquals(Load.class.getName(), shadowOf(counter).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreateKeepsCountsAndUndo()
	{
		// Counts, the total of 3 and the last tap survive recreation, so undo removes the MONO tap
		// and the total drops to 2.
		tap(counter, R.id.button2, 2);
		tap(counter, R.id.button8, 1);
		counter = controller.recreate().get();
		assertEquals("EOSIN 2", text(R.id.button2));
		assertEquals("MONO 1", text(R.id.button8));
		assertEquals("3", text(R.id.Resultado));
		tap(counter, R.id.button12, 1);
		assertEquals("MONO", text(R.id.button8));
		assertEquals("2", text(R.id.Resultado));
	}
}
