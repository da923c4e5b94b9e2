/*
 * Tests the discover tab, the leave-word screen, the version check, pay and MyDialog against the
 * local StudyPlanServer, whose basePath the base class stores in the server preferences. network()
 * switches the shadow connection between mobile, wifi and offline before a step. waitFor then
 * idles the main looper until a server reply that was handled on another thread has reached the
 * UI. openDiscover builds MainActivity, clicks the discover tab and flushes the fragment
 * transaction so that the recommend list exists; titles reads what its adapter holds.
 */
package com.torvarel.zggson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvarel.zggson.GeniusPlan.LeaveWordActivity;
import com.torvarel.zggson.GeniusPlan.MainActivity;
import com.torvarel.zggson.GeniusPlan.WebActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.ArticleControl;
import com.torvarel.zggson.control.BaseControl;
import com.torvarel.zggson.control.UserControler;
import com.torvarel.zggson.ui.MyDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StudyPlanServer;

public class DiscoverServerTest extends AppTestBase {
	private MainActivity main;

	/**
	 * A fragment commit runs asynchronously, so without executePendingTransactions the list may
	 * not be in the view tree yet when it is looked up.
	 */
	private ListView openDiscover() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lySetting).performClick();
		main.getFragmentManager().executePendingTransactions();
		return (ListView) main.findViewById(R.id.rlRecommend);
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		// getAdapter() is re-checked on each pass, so a list with no adapter yet gives an empty
		// result instead of throwing; items are cast to String, so the adapter must hold titles.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add((String) list.getAdapter().getItem(i));
		}
		return out;
	}

	@Test
	public void articlesAreFetchedStoredAndShownOffline() {
		network(ConnectivityManager.TYPE_MOBILE);
		ListView list = openDiscover();
		View bar = main.findViewById(R.id.lyProgressBar);
		// The bar shows while the fetch is in flight and is hidden once the three titles have
		// arrived.
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor(() -> titles(list).size() == 3);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("番茄工作法：专注二十五分钟", titles(list).get(0));
		// The rows are copied into an ArrayList so they can be read by index.
		List<Map<String, String>> stored = new ArrayList<>(new ArticleControl(main).getArticleListToDb());
		assertEquals(3, stored.size());
		// goUrl is stored relative to basePath; row 1 holds the second article, aid 2.
		assertEquals("Index/articleDetail/aid/2/ifMobile/1", stored.get(1).get("goUrl"));

		// Going offline, leaving the tab and coming back rebuilds the fragment; it must then fill
		// the list from the stored rows and never show the bar.
		network(null);
		main.findViewById(R.id.lyPlan).performClick();
		main.findViewById(R.id.lySetting).performClick();
		main.getFragmentManager().executePendingTransactions();
		ListView offline = (ListView) main.findViewById(R.id.rlRecommend);
		assertEquals(View.GONE, bar.getVisibility());
		// Comparing with the online titles requires the offline list to hold the same titles in
		// the same order.
		assertEquals(titles(list), titles(offline));
	}

	@Test
	public void tappedArticleOpensItsServedPage() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		ListView list = openDiscover();
		waitFor(() -> titles(list).size() == 3);
		// Position 2 is the third article, so the loaded URL is basePath plus its relative goUrl
		// with aid 3.
		list.performItemClick(null, 2, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.basePath() + "Index/articleDetail/aid/3/ifMobile/1", url);
		// The same URL is fetched over real HTTP, proving that the served page carries the
		// article's heading and not only that the WebView was pointed at it.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>复习的最佳时机</h1>"));
		}

		// An absolute goUrl must be loaded unchanged, with no basePath prefix.
		String absolute = "http://127.0.0.1:" + server.port() + "/download/index.html";
		web = Robolectric.buildActivity(WebActivity.class,
				new Intent(main, WebActivity.class).putExtra("goUrl", absolute)).setup().get();
		assertEquals(absolute, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void leaveWordIsSentRefusedWhenEmptyAndNeedsNetwork() {
		network(ConnectivityManager.TYPE_MOBILE);
		openDiscover();
		main.findViewById(R.id.rlLeaveWord).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		LeaveWordActivity leave = Robolectric.buildActivity(LeaveWordActivity.class, intent).setup().get();
		EditText box = (EditText) leave.findViewById(R.id.etLeaveWord);
		View bar = leave.findViewById(R.id.lyProgressBar);

		// A commit with text shows the bar at once, hides it after the reply, clears the box, and
		// leaves exactly this text on the server.
		box.setText("希望增加周统计");
		leave.findViewById(R.id.btCommit).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals("提交成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		assertEquals(List.of("希望增加周统计"), server.leftWords());

		// The box is now empty; this commit ends with the failure toast and the server still holds
		// one message.
		leave.findViewById(R.id.btCommit).performClick();
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.leftWords().size());

		// Offline, the commit stops before any request: the bar never appears and the text stays
		// in the box.
		network(null);
		box.setText("离线留言");
		leave.findViewById(R.id.btCommit).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("当前无网络连接，请打开网络~", ShadowToast.getTextOfLatestToast());
		assertEquals("离线留言", box.getText().toString());

		leave.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(leave).getNextStartedActivity().getComponent().getClassName());
		assertTrue(leave.isFinishing());
	}

	@Test
	public void newerVersionOffersTheApkOverWifi() {
		network(ConnectivityManager.TYPE_WIFI);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.优化产品性能。\n2.修复部分bug。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:" + server.port() + "/download/GeniusPlan3-1.0.7.apk",
				view.getDataString());
	}

	@Test
	public void versionNotNewerShowsNothing() throws Exception {
		// A temporary properties file makes a second server report 1.0.6, and basePath is pointed
		// at that server.
		Path data = Files.createTempFile("older", ".properties");
		Files.writeString(data, "latestVersion=1.0.6\napk=download/a.apk\ndownloadPage=download/index.html\n");
		StudyPlanServer older = StudyPlanServer.start(0, data);
		try {
			app.getSharedPreferences(BaseControl.SERVER_PREFERENCES, Context.MODE_PRIVATE).edit()
					.putString("basePath", older.basePath()).commit();
			network(ConnectivityManager.TYPE_WIFI);
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// When nothing should appear there is no condition to wait on, so the looper is idled
			// for 1.5 s of wall time before checking that no dialog exists.
			long end = System.currentTimeMillis() + 1500;
			waitFor(() -> System.currentTimeMillis() > end);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			older.stop();
			Files.delete(data);
		}
	}

	@Test
	public void payIsAnsweredUnpaidAndFailsWithoutServerOrNetwork() {
		network(ConnectivityManager.TYPE_MOBILE);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> got = new ArrayList<>();
		// The callback records "code data", so "-1 " means code -1 with empty data.
		UserControler.StringDataCallBack callback = (code, data) -> got.add(code + " " + data);
		new UserControler(main).pay("6", callback);
		waitFor(() -> got.size() == 1);
		assertEquals("0 未支付", got.get(0));

		// Nothing listens on port 1 of localhost, so the connection fails, giving the
		// network-error toast and code -1.
		app.getSharedPreferences(BaseControl.SERVER_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("basePath", "http://127.0.0.1:1/index.php?s=/").commit();
		new UserControler(main).pay("6", callback);
		waitFor(() -> got.size() == 2);
		assertEquals("-1 ", got.get(1));
		assertEquals("网络连接错误~", ShadowToast.getTextOfLatestToast());

		// Offline, pay calls back before returning, so got.get(2) is read without a waitFor.
		network(null);
		new UserControler(main).pay("6", callback);
		assertEquals("-1 ", got.get(2));
		assertEquals("当前无网络连接，请打开网络~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogKindsOpenWithTheirLayouts() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Boolean> clicks = new ArrayList<>();
		// Types 1 to 4 get different layouts: ok_cancel_no exists only in types 2 and 4, the
		// checkbox only in type 3, and the edit box only in type 4.
		for (int type = 1; type <= 4; type++) {
			MyDialog myDialog = new MyDialog(main, type, "", "");
			// The cast makes the method reference implement Dialogcallback; each click appends the
			// boolean that the dialog passes.
			myDialog.setDialogCallback((MyDialog.Dialogcallback) clicks::add);
			myDialog.setContent("内容" + type);
			myDialog.show();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(type == 2 || type == 4, dialog.findViewById(R.id.ok_cancel_no) != null);
			assertEquals(type == 3, dialog.findViewById(R.id.noShowNextCheckBox) != null);
			assertEquals(type == 3, myDialog.noShowNextCheckBox != null);
			assertEquals(type == 4, dialog.findViewById(R.id.etCon) != null);
			if (type == 4) {
				((EditText) dialog.findViewById(R.id.etCon)).setText("新名字");
				assertEquals("新名字", myDialog.getText());
			}
			// Type 2 is answered with the no button and every other type with yes, which gives the
			// expected list true, false, true, true.
			dialog.findViewById(type == 2 ? R.id.ok_cancel_no : R.id.ok_cancel_yes).performClick();
			assertTrue(!dialog.isShowing());
		}
		assertEquals(List.of(true, false, true, true), clicks);
	}
}
