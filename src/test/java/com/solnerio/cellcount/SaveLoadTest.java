/*
 * Reaches Save and Load the way a user does: setup counts 30 BASO and 70 LYMPH on Counter and
 * follows the intent its save button starts. The helpers submit the form, read the patients table,
 * follow a button to Load, and collect Load's texts. The tests check the sex selector, field
 * checks, stored columns, recreation, and Load's listing and deletion.
 */
package com.solnerio.cellcount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest
{
	ActivityController<Save> controller;
	Save save;

	/** Counts 30 BASO and 70 LYMPH on Counter, then follows its SAVE intent. */
	@Before
	public void openSave()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Counter counter = Robolectric.buildActivity(Counter.class).setup().get();
		CounterTest.tap(counter, R.id.button1, 30);
		CounterTest.tap(counter, R.id.button7, 70);
		CounterTest.tap(counter, R.id.button10, 1);
		controller = Robolectric.buildActivity(Save.class, shadowOf(counter).getNextStartedActivity()).setup();
		save = controller.get();
	}

	void store(String name, String age)
	{
		((EditText) save.findViewById(R.id.editText1)).setText(name);
		((EditText) save.findViewById(R.id.editText2)).setText(age);
		// button2 submits the form with whatever the fields and sex selector hold.
		save.findViewById(R.id.button2).performClick();
	}

	Cursor rows()
	{
		// Reads the same database file Counter creates, ordered by ID so rows come back in insert
		// order.
		return save.openOrCreateDatabase("cdb.sqlite", Context.MODE_PRIVATE, null)
				.rawQuery("SELECT NOMBRE, EDAD, SEXO, VAL_1, VAL_7, TOTAL FROM patients ORDER BY ID", null);
	}

	Activity openLoad(Activity from, int button)
	{
		from.findViewById(button).performClick();
		Intent load = shadowOf(from).getNextStartedActivity();
		assertEquals(Load.class.getName(), load.getComponent().getClassName());
		// Checks the target before building Load, so a wrong screen fails here rather than in
		// later lookups.
		return Robolectric.buildActivity(Load.class, load).setup().get();
	}

	static List<String> shown(Activity load)
	{
		List<String> texts = new ArrayList<>();
		// Reuses Start's depth-first walk under the linear container, so texts come in layout
		// order.
		for (TextView view : Start.textViews(load.findViewById(R.id.linear), new ArrayList<>()))
		{
			texts.add(view.getText().toString());
		}
		return texts;
	}

	@Test
	public void sexButtonCycles()
	{
		TextView sex = save.findViewById(R.id.button1);
		StringBuilder seen = new StringBuilder(sex.getText());
		for (int i = 0; i < 3; i++)
		{
			sex.performClick();
			seen.append(' ').append(sex.getText());
		}
		// Three clicks cycle N/A to M to F and back to N/A.
		assertEquals("N/A M F N/A", seen.toString());
	}

	@Test
	public void storesRecordAndRejectsBlankFields()
	{
		// A name of only spaces toasts msg_5, and an empty age stores no row either. After one
		// click the sex M is stored as Male, with the setup counts 30, 70 and 100.
		store("  ", "40");
		assertEquals(save.getString(R.string.msg_5), ShadowToast.getTextOfLatestToast());
		store("Ana", "");
		assertEquals(0, rows().getCount());

		save.findViewById(R.id.button1).performClick();
		store("Ana", "40");
		assertEquals(save.getString(R.string.msg_6), ShadowToast.getTextOfLatestToast());
		Cursor row = rows();
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("Ana|40|Male|30|70|100", row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2)
				+ "|" + row.getInt(3) + "|" + row.getInt(4) + "|" + row.getInt(5));
	}

	@Test
	public void sexOutsideSelectorStoresFallback()
	{
		// Calls salvaDatos directly with 7 as the sex argument; the SEXO column then holds the
		// dbmsg_1 string.
		save.salvaDatos("Bob", 7, "50", 1, 2, 3, 4, 5, 6, 7, 72, 100);
		Cursor row = rows();
		row.moveToFirst();
		assertEquals(save.getString(R.string.dbmsg_1), row.getString(2));
	}

	@Test
	public void recreateKeepsTypedFields()
	{
		((EditText) save.findViewById(R.id.editText1)).setText("Ana");
		((EditText) save.findViewById(R.id.editText2)).setText("40");
		// The typed name and age survive recreation of Save.
		save = controller.recreate().get();
		assertEquals("Ana", ((EditText) save.findViewById(R.id.editText1)).getText().toString());
		assertEquals("40", ((EditText) save.findViewById(R.id.editText2)).getText().toString());
	}

	@Test
	public void loadListsRecordsInOrderThenDeletesAll()
	{
		store("Ana", "40");
		// Two clicks move the sex from N/A to F, so Bob is stored as Female, while Ana, stored
		// with no click, shows Not given.
		save.findViewById(R.id.button1).performClick();
		save.findViewById(R.id.button1).performClick();
		store("Bob", "7");
		Activity load = openLoad(save, R.id.button3);

		List<String> shown = shown(load);
		List<String> ana = List.of("Name: Ana", "Age: 40", "Sex: Not given", "BASO : 30", "EOSIN : 0", "MYELO : 0",
				"JUVEN : 0", "STAB. : 0", "SEG : 0", "LYMPH : 70", "MONO : 0", "TOTAL : 100", "-----------------");
		// Each record takes 13 texts, ending in a dash line, after 2 leading ones: 2 + 13 × 2 =
		// 28.
		assertEquals(ana, shown.subList(2, 15));
		assertEquals("Name: Bob", shown.get(15));
		assertEquals("Sex: Female", shown.get(17));
		assertEquals(28, shown.size());

		// button1 on Load deletes every record and toasts msg_8. A Load opened afresh from Counter
		// then shows only two empty texts.
		load.findViewById(R.id.button1).performClick();
		assertEquals(load.getString(R.string.msg_8), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("", ""), shown(openLoad(Robolectric.buildActivity(Counter.class).setup().get(), R.id.button11)));
	}
}
