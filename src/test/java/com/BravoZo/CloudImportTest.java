/*
 * Checks importing devices from a cloud account. This covers the login popup reached from the
 * device list's add sheet and the requests sent to the local service on CloudService.PORT. It also
 * covers the device list screen that marks rows already added, and the defaults used for blank
 * fields. The service is started from an XML accounts file; one test replaces it with its own
 * HttpServer on the same port to inspect the queries. await polls the main looper while answers
 * arrive. setUp empties the device file, StreamData.nodeList and StreamData.ivPlayNodes so each
 * import starts from nothing.
 */
package com.BravoZo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.ReadRecord;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudService;

/** Importing devices from a cloud account (stand-in service cloudstub.CloudService). */
@RunWith(RobolectricTestRunner.class)
public class CloudImportTest {
	/**
	 * Started per test from an accounts file. tearDown stops it if it is still running.
	 */
	private CloudService cloud;
	/**
	 * Temporary accounts file written by one test and deleted in tearDown.
	 */
	private File data;

	@Before
	public void setUp() {
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		new File(StreamData.DeviceXmlname).delete();
		StreamData.nodeList = new ArrayList<PlayNode>();
		StreamData.ivPlayNodes.clear();
	}

	@After
	public void tearDown() {
		if (cloud != null) {
			cloud.stop();
		}
		if (data != null) {
			data.delete();
		}
		new File(StreamData.DeviceXmlname).delete();
	}

	private void startCloud(File file) throws Exception {
		cloud = new CloudService(file);
		cloud.start();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 s. The final assert fails the test if the condition
		// never held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	private static AcLiveList openList() {
		AcLiveList ac = Robolectric.buildActivity(AcLiveList.class).setup().get();
		// Enters edit mode, where the add button is shown.
		ac.findViewById(R.id.btnEdit).performClick();
		return ac;
	}

	/** Opens the login popup from the list's add sheet. */
	private static View openLogin(AcLiveList ac) {
		ac.findViewById(R.id.menu_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yidiantong).performClick();
		// The login form is the content of the most recent popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void signIn(View pop, String name, String password) {
		((EditText) pop.findViewById(R.id.iv_name)).setText(name);
		((EditText) pop.findViewById(R.id.iv_password)).setText(password);
		pop.findViewById(R.id.iv_login).performClick();
	}

	private static View row(ListView lv, int position) {
		// Lays out the rows so getChildAt can return them. The position must be on screen.
		shadowOf(lv).populateItems();
		return lv.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void signInListsAccountDevicesAndTapAddsThem() throws Exception {
		startCloud(new File("stubs/cloud-accounts.xml"));
		AcLiveList ac = openList();
		View pop = openLogin(ac);
		// A blank password is refused with a toast.
		signIn(pop, "demo", " ");
		assertTrue(toasted(ac.getString(R.string.ivview_notnull)));
		signIn(pop, "demo", "demo123");
		// Sign-in counts as done once the device list screen is started for a result.
		await(() -> shadowOf(ac).peekNextStartedActivityForResult() != null);
		Intent it = shadowOf(ac).getNextStartedActivityForResult().intent;
		assertEquals(IvViewDeviceListActivity.class.getName(), it.getComponent().getClassName());

		IvViewDeviceListActivity iv = Robolectric.buildActivity(IvViewDeviceListActivity.class, it).setup().get();
		ListView lv = iv.findViewById(R.id.iv_domainlist);
		View first = row(lv, 0);
		assertEquals("Demo DVR", text(first, R.id.domainName));
		assertEquals("admin", text(first, R.id.item_userName));
		assertEquals("8101", text(first, R.id.item_port));
		// The password is shown masked.
		assertEquals("******", text(first, R.id.item_password));
		assertEquals("DVR", text(first, R.id.item_type));
		assertEquals("NVR", text(row(lv, 1), R.id.item_type));

		// The first tap on a new device writes it to the device file, with the account name as its
		// affiliation, and then asks a question. The negative answer keeps the screen open.
		lv.performItemClick(first, 0, 0);
		PlayNode added = ReadRecord.readRecord(StreamData.DeviceXmlname).get(0);
		assertEquals("127.0.0.1", added.getAddress());
		assertEquals("123456", added.getPasswrod());
		assertEquals("demo", added.getAffiliation());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(iv.isFinishing());

		lv.performItemClick(row(lv, 0), 0, 0);
		// A second tap on the same device only toasts and shows the row's added mark. Nothing is
		// added.
		assertTrue(toasted(iv.getString(R.string.ivview_had)));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.hadadd).getVisibility());
		assertEquals(1, StreamData.nodeList.size());

		lv.performItemClick(row(lv, 1), 1, 1);
		// Adding the second device and confirming closes the screen. The device list then shows
		// both devices.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(iv.isFinishing());
		shadowOf(ac).receiveResult(it, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(2, ((ListView) ac.findViewById(R.id.lvNode)).getAdapter().getCount());
	}

	@Test
	public void wrongPasswordShowsServiceErrorAndNoServiceShowsRandomFail() throws Exception {
		startCloud(new File("stubs/cloud-accounts.xml"));
		AcLiveList ac = openList();
		signIn(openLogin(ac), "demo", "nope");
		// The service's own error text is shown as is.
		await(() -> toasted("Wrong account or password"));
		cloud.stop();
		cloud = null;
		// With the service stopped, sign-in fails with ivview_randomFail, and no screen is
		// started.
		signIn(openLogin(ac), "demo", "demo123");
		await(() -> toasted(ac.getString(R.string.ivview_randomFail)));
		assertNull(shadowOf(ac).getNextStartedActivity());
	}

	@Test
	public void signInSendsNoPasswordAndABrokenAnswerEndsTheWait() throws Exception {
		List<String> queries = new CopyOnWriteArrayList<String>();
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", CloudService.PORT), 0);
		cut.createContext("/", ex -> {
			queries.add(ex.getRequestURI().getRawQuery());
			// The first reply is in the "rand:" form. The second is a device list cut off in the
			// middle of an element.
			byte[] body = (queries.size() == 1 ? "rand:AB12" : "<devices><device><name>Cut").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		cut.start();
		try {
			AcLiveList ac = openList();
			signIn(openLogin(ac), "demo", "demo123");
			// A device list that can't be read gives the ivview_deviceFail toast.
			await(() -> toasted(ac.getString(R.string.ivview_deviceFail)));
			assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the busy dialog
			// The second request must not carry the password in plain text.
			assertFalse(queries.get(1), queries.get(1).contains("demo123"));
		} finally {
			cut.stop(0);
		}
	}

	@Test
	public void emptyTypeAndPortTakeDefaultsAndDevicesWithoutAddressAreSkipped() throws Exception {
		data = File.createTempFile("cloud", ".xml");
		// Bare has an empty type and an empty port. Ghost has an empty domain.
		Files.writeString(data.toPath(), "<accounts><account name=\"t\" password=\"p\">"
				+ "<device><type></type><name>Bare</name><appport></appport><domain>127.0.0.5</domain></device>"
				+ "<device><type>4</type><name>Ghost</name><domain></domain></device></account></accounts>");
		startCloud(data);
		AcLiveList ac = Robolectric.buildActivity(AcLiveList.class).setup().get();
		// Calls the fetch directly, skipping the popup.
		ac.getIVviewDevice("t", "p");
		await(() -> shadowOf(ac).peekNextStartedActivityForResult() != null);
		// Ghost, with no address, is skipped.
		assertEquals(1, StreamData.ivPlayNodes.size());
		PlayNode node = StreamData.ivPlayNodes.get(0);
		// The empty type gives 0 channels, and the empty port gives 8101.
		assertEquals(0, node.getMaxChannel());
		assertEquals(8101, node.getPort());
		assertEquals("t", node.getAffiliation());
	}

	@Test
	public void alreadyAddedMeansSameAccountAndAddress() {
		StreamData.nodeList.addAll(Arrays.asList(new PlayNode("Mine", "127.0.0.1", 8101, "admin", ""),
				new PlayNode("Old name", "127.0.0.2", 9000, "x", "", "demo")));
		StreamData.ivPlayNodes.addAll(Arrays.asList(new PlayNode("Demo DVR", "127.0.0.1", 8101, "admin", "", "demo"),
				new PlayNode("Shop NVR", "127.0.0.2", 8102, "admin", "", "demo")));
		IvViewDeviceListActivity iv = Robolectric.buildActivity(IvViewDeviceListActivity.class).setup().get();
		ListView lv = iv.findViewById(R.id.iv_domainlist);
		lv.performItemClick(row(lv, 0), 0, 0);
		// Demo DVR is added even though Mine has its address, since Mine's affiliation differs.
		assertEquals(3, StreamData.nodeList.size());
		lv.performItemClick(row(lv, 1), 1, 1);
		// Shop NVR matches Old name on both account and address, so it counts as already added
		// despite the other name and port.
		assertTrue(toasted(iv.getString(R.string.ivview_had)));
		assertEquals(3, StreamData.nodeList.size());
	}
}
