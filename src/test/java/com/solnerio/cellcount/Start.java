package com.solnerio.cellcount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric stands in for the phone. Opens the manifest's launcher activity and
 * prints each view's id and text. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// There is no device decoder, so the sounds get media info; Robolectric clears it after the run.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher entry, so no activity name is fixed here.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("Started " + type.getSimpleName());
		for (TextView view : textViews(activity.findViewById(android.R.id.content), new ArrayList<>()))
		{
			// getResourceEntryName throws for NO_ID, so views without an id are not printed.
			if (view.getId() != View.NO_ID)
			{
				System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + view.getText());
			}
		}
	}

	/** Every TextView (buttons and fields included) in the tree under view, in layout order. */
	static List<TextView> textViews(View view, List<TextView> out)
	{
		// Depth-first: a view is added before its children.
		if (view instanceof TextView)
		{
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				textViews(((ViewGroup) view).getChildAt(i), out);
			}
		}
		// Results are appended to out, so callers pass a fresh list.
		return out;
	}
}
