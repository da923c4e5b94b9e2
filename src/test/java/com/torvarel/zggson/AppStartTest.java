/*
 * Drives the launcher activity under Robolectric to check its tab bar, its two-press back exit,
 * and that the committed R ids match the packaged resources. Each UI test builds MainActivity
 * through start(), which first asserts that the package's launch intent names MainActivity. The
 * tab test then clicks each tab and checks the fragment in the container and the label colours.
 * The back tests send key events and read the toast and the finishing state, and the resource test
 * walks the R classes by reflection.
 */
package com.torvarel.zggson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan.MainActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.fragment.AchievementFragment;
import com.torvarel.zggson.fragment.DiscoverFragment;
import com.torvarel.zggson.fragment.PlanFragment;
import com.torvarel.zggson.fragment.StatisticsFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTestBase {
	/**
	 * Asserting the launch intent's class first means a manifest that points the launcher
	 * elsewhere fails here, not in a later step; setup() then runs create, start and resume.
	 */
	private MainActivity start() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void launcherShowsPlanTabAndEachTabOpensItsScreen() {
		MainActivity main = start();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.contain) instanceof PlanFragment);
		// The three arrays are parallel: index i pairs a tab layout, its label and the fragment
		// class it must put into R.id.contain. Ending on lyPlan also checks the switch back to the
		// first screen.
		int[] tabs = { R.id.lyEnergy, R.id.lyAchievement, R.id.lySetting, R.id.lyPlan };
		int[] labels = { R.id.tvEnergy, R.id.tvAchievement, R.id.tvSetting, R.id.tvPlan };
		Class<?>[] screens = { StatisticsFragment.class, AchievementFragment.class, DiscoverFragment.class,
				PlanFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// An always-true condition makes waitFor idle the main looper once, running whatever
			// the click posted.
			waitFor(() -> true);
			assertTrue(screens[i].isInstance(main.getFragmentManager().findFragmentById(R.id.contain)));
			int selected = main.getResources().getColor(R.color.main_color);
			assertEquals(selected, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
			// (i + 1) % 4 picks the next tab's label, which must be in the normal colour; for i =
			// 3 it wraps to index 0, tvEnergy.
			assertEquals(main.getResources().getColor(R.color.tab_text_normal),
					((TextView) main.findViewById(labels[(i + 1) % 4])).getCurrentTextColor());
		}
	}

	@Test
	public void backTwiceWithinASecondCloses() {
		MainActivity main = start();
		// other keys go on to the default handling (volume to the system)
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出~", ShadowToast.getTextOfLatestToast());
		// The second press comes well within a second of the first, so this one finishes the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAfterMoreThanASecondOnlyWarnsAgain() throws Exception {
		MainActivity main = start();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The test sleeps 1300 ms of real time so that the second press comes more than a second
		// after the first.
		Thread.sleep(1300);
		waitFor(() -> true);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
	}

	/** The committed R classes are the compiled ids: every resource the apk holds keeps its name. */
	@Test
	public void committedIdsNameTheCompiledResources() throws Exception {
		Resources res = app.getResources();
		int found = 0;
		for (Class<?> r : new Class<?>[] { R.class, com.torvarel.zggson.mybasecode.R.class,
				com.zhy.library.view.R.class }) {
			for (Class<?> type : r.getClasses()) {
				for (Field field : type.getFields()) {
					// Only int fields are single ids; styleable's int fields are indexes into
					// attribute arrays, not resource ids, so they are skipped.
					if (field.getType() != int.class || type.getSimpleName().equals("styleable")) {
						continue;
					}
					try {
						// getResourceEntryName throws NotFoundException for an id with no packaged
						// resource; such fields are skipped, not counted.
						String name = res.getResourceEntryName(field.getInt(null));
						assertEquals(type.getName() + "." + field.getName(), field.getName(), name);
						found++;
					} catch (Resources.NotFoundException absent) {
						// names the app's jobs don't use have no resource
					}
				}
			}
		}
		// The lower bound keeps the test from passing vacuously, for example if every lookup
		// threw.
		assertTrue(found > 150);
	}
}
