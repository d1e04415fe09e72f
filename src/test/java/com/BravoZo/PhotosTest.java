/*
 * Robolectric tests for the snapshot photo grid (AcPhotosList), the full-screen viewer
 * (ImageViewerActivity) and the LocalFile helpers, all working on JPEGs written into one snapshot
 * folder. Each test starts from an emptied folder and a cleared viewer drawable. jpeg() writes the
 * files, and openList() polls the main looper until every thumbnail has reached the grid. The
 * grid's controller is kept in a static field so a test can bring the list back after the viewer
 * has changed the shared AcPhotosList.data. openViewer() clicks a cell and builds the viewer from
 * the intent the grid started.
 */
package com.BravoZo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZo.utils.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	static final String DIR = "/sdcard/snapshot";

	@Before
	public void setUp() {
		// clean also runs before each test, so leftovers from a test that failed midway are
		// removed first; it deletes only the folder's direct entries.
		clean();
		new File(DIR).mkdirs();
		// Clearing the viewer's static drawable keeps an image from an earlier test from
		// satisfying openViewer's wait.
		ImageViewerActivity.setDrawable(null);
	}

	@After
	public void clean() {
		File[] fs = new File(DIR).listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			fs[i].delete();
		}
	}

	/**
	 * Writes a w by h solid blue image at JPEG quality 90 under the given name; the name's
	 * extension decides whether the grid picks the file up.
	 */
	static void jpeg(String name, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(DIR + "/" + name);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	interface Cond { boolean ok(); }

	/**
	 * Polls at most 500 times, sleeping 10 ms and idling the main looper each round, so roughly 5
	 * seconds at most. It then runs 100 ms more of posted work and asserts, so a condition that
	 * never holds fails the test instead of hanging it.
	 */
	static void waitFor(Cond c) throws Exception {
		for (int i = 0; i < 500 && !c.ok(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The extra idle lets work posted just as the condition turned true finish before the
		// caller inspects views.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertTrue(c.ok());
	}

	/**
	 * Kept static so deleteShowsNeighbourAndLastOneClosesViewer can pause and resume the same list
	 * after the viewer deletes files.
	 */
	static ActivityController<AcPhotosList> listCtl;

	/** Opens the list and waits until the grid holds every thumbnail. */
	static AcPhotosList openList() throws Exception {
		listCtl = Robolectric.buildActivity(AcPhotosList.class).setup();
		final AcPhotosList ac = listCtl.get();
		final GridView grid = ac.findViewById(R.id.gridview);
		waitFor(new Cond() { public boolean ok() {
			// Ready means an adapter is set, one child view exists per data entry, and every entry
			// has its bitmap. This relies on all cells being laid out at once.
			if (grid.getAdapter() == null || grid.getChildCount() < AcPhotosList.data.size()) return false;
			for (int i = 0; i < AcPhotosList.data.size(); i++) if (AcPhotosList.data.get(i).bmp == null) return false;
			return true; } });
		return ac;
	}

	/**
	 * Reads the name from the i-th child view, so it only works for cells currently laid out.
	 */
	static String cellName(GridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void gridListsJpegsWithNamesAndThumbnails() throws Exception {
		openList();
		// An empty folder yields the "No photos" toast.
		assertEquals("No photos", ShadowToast.getTextOfLatestToast());
		jpeg("a.jpeg", 64, 48);
		jpeg("b.jpeg", 64, 48);
		// c.jpg does not end in jpeg, so only the two .jpeg files reach the grid and the count is
		// 2.
		new File(DIR, "c.jpg").createNewFile();
		GridView grid = openList().findViewById(R.id.gridview);
		assertEquals(2, grid.getCount());
		assertEquals("a.jpeg", cellName(grid, 0));
		assertEquals("b.jpeg", cellName(grid, 1));
		Bitmap thumb = AcPhotosList.data.get(1).bmp;
		// The 64-pixel-wide source comes back as a 50-pixel-wide thumbnail.
		assertEquals(50, thumb.getWidth());
		// The cell shows the very bitmap object held in data, not a second decode.
		assertSame(thumb, ((android.graphics.drawable.BitmapDrawable) ((ImageView) grid.getChildAt(1)
				.findViewById(R.id.gp_img)).getDrawable()).getBitmap());
	}

	@Test
	public void editDeletesTickedFilesAndBackLeavesEditThenGoesToMenu() throws Exception {
		jpeg("a.jpeg", 32, 32);
		jpeg("b.jpeg", 32, 32);
		AcPhotosList ac = openList();
		final GridView grid = ac.findViewById(R.id.gridview);
		View edit = ac.findViewById(R.id.btnEdit);
		// The first click enters edit mode, which shows the select-all bar and the cells' check
		// boxes.
		edit.performClick();
		assertEquals(View.VISIBLE, ac.findViewById(R.id.layout_choose_all).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		View box = grid.getChildAt(1).findViewById(R.id.gp_ck);
		assertEquals(View.VISIBLE, box.getVisibility());
		// Clicking again with nothing ticked gives a toast and leaves edit mode.
		edit.performClick();
		assertEquals("Select at least one", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, ac.findViewById(R.id.layout_choose_all).getVisibility());

		edit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(1).findViewById(R.id.gp_ck).performClick();
		edit.performClick();
		// While the list reloads after b.jpeg is deleted, each single main-looper task is followed
		// by a check that the grid and its adapter report the same count.
		for (int i = 0; i < 500 && grid.getCount() != 1; i++) { // grid and adapter agree while the list reloads
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).runOneTask();
			assertEquals(grid.getCount(), grid.getAdapter().getCount());
		}
		waitFor(new Cond() { public boolean ok() { return grid.getCount() == 1; } });
		assertFalse(new File(DIR, "b.jpeg").exists());
		assertTrue(new File(DIR, "a.jpeg").exists());
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

		// In edit mode the back key only leaves edit mode: the button reads "Edit" again and
		// nothing is started. Only btnBack then goes to the menu.
		edit.performClick();
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Edit", ((TextView) edit).getText().toString());
		assertNull(shadowOf(ac).getNextStartedActivity());
		ac.findViewById(R.id.btnBack).performClick();
		assertEquals(AcMenu.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ac.isFinishing());
	}

	@Test
	public void editWorksWhenTheSnapshotFolderCannotBeMade() throws Exception {
		File dir = new File(DIR);
		dir.delete();
		// A plain file at the folder's path keeps the folder from being created, yet the list must
		// still toast and let edit run with nothing selected. The finally block restores a real
		// folder.
		new FileOutputStream(dir).close(); // a file where the folder should be
		try {
			AcPhotosList ac = Robolectric.buildActivity(AcPhotosList.class).setup().get();
			waitFor(new Cond() { public boolean ok() { return ShadowToast.getLatestToast() != null; } });
			View edit = ac.findViewById(R.id.btnEdit);
			edit.performClick();
			edit.performClick();
			assertEquals("Select at least one", ShadowToast.getTextOfLatestToast());
		} finally {
			dir.delete();
			dir.mkdirs();
		}
	}

	static ImageViewerActivity openViewer(int position) throws Exception {
		AcPhotosList list = openList();
		GridView grid = list.findViewById(R.id.gridview);
		// The clicked cell's view, position and id are all passed, with the id equal to the
		// position.
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent it = shadowOf(list).getNextStartedActivity();
		final ImageViewerActivity v = Robolectric.buildActivity(ImageViewerActivity.class, it).setup().get();
		waitFor(new Cond() { public boolean ok() { return ((ImageView) v.findViewById(R.id.img)).getDrawable() != null; } });
		return v;
	}

	static String page(ImageViewerActivity v) {
		return ((TextView) v.findViewById(R.id.number_photos)).getText().toString();
	}

	/**
	 * The drawable's intrinsic width is compared with the screen width, so the viewer is expected
	 * to scale the image to fill the screen's width.
	 */
	static int shownWidth(ImageViewerActivity v) {
		return ((ImageView) v.findViewById(R.id.img)).getDrawable().getIntrinsicWidth();
	}

	/**
	 * Builds one MotionEvent from x,y pairs, one pointer per pair with ids 0 upward; for example,
	 * 50,100,250,100 gives two pointers at x 50 and x 250.
	 */
	static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// The arguments after the coordinates are meta state, button state, x and y precision of
		// 1, then device id, edge flags, source and flags, all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void viewerShowsStepsSavesAndDragsZooms() throws Exception {
		jpeg("a.jpeg", 64, 48);
		jpeg("b.jpeg", 64, 48);
		jpeg("c.jpeg", 64, 48);
		ImageViewerActivity v = openViewer(1);
		int screen = v.getResources().getDisplayMetrics().widthPixels;
		assertEquals("2/3", page(v));
		assertEquals(screen, shownWidth(v));
		// From 2/3, two next clicks go to 3/3 and then wrap to 1/3; last_photo from 1/3 wraps back
		// to 3/3.
		v.findViewById(R.id.next_photo).performClick();
		v.findViewById(R.id.next_photo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/3", page(v));
		v.findViewById(R.id.last_photo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", page(v));
		v.findViewById(R.id.save).performClick();
		// Save reports the full path of the image currently shown.
		assertEquals(DIR + "/c.jpeg", ShadowToast.getTextOfLatestToast());

		ImageView img = v.findViewById(R.id.img);
		// A one-finger drag from (10,10) to (40,30) must move the image matrix by 30 in x and 20
		// in y.
		touch(img, MotionEvent.ACTION_DOWN, 10, 10);
		touch(img, MotionEvent.ACTION_MOVE, 40, 30);
		touch(img, MotionEvent.ACTION_UP, 40, 30);
		float[] m = new float[9];
		img.getImageMatrix().getValues(m);
		assertEquals(30f, m[Matrix.MTRANS_X], 0.01);
		assertEquals(20f, m[Matrix.MTRANS_Y], 0.01);
		touch(img, MotionEvent.ACTION_DOWN, 100, 100);
		// A second finger goes down 100 pixels from the first. The move spreads them to 200 apart
		// (50 to 250), so the scale doubles to 2.
		touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(img, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		img.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void deleteShowsNeighbourAndLastOneClosesViewer() throws Exception {
		jpeg("a.jpeg", 64, 48);
		jpeg("b.jpeg", 64, 48);
		jpeg("c.jpeg", 64, 48);
		ImageViewerActivity v = openViewer(0);
		int screen = v.getResources().getDisplayMetrics().widthPixels;
		// Trace: the viewer opens on a.jpeg. Deleting it leaves b and c, showing b as 1/2. Next
		// moves to c, and deleting it leaves b alone as 1/1. The third delete removes b, so the
		// viewer closes with "No photos".
		String[] pages = { "1/2", "1/1" };
		String[] shown = { "b.jpeg", "b.jpeg" };
		for (int i = 0; i < 3; i++) {
			if (i == 1) v.findViewById(R.id.next_photo).performClick();
			v.findViewById(R.id.delete).performClick();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (i < 2) {
				assertEquals(pages[i], page(v));
				assertEquals(screen, shownWidth(v));
				assertEquals(DIR + "/" + shown[i], AcPhotosList.data.get(0).fileName);
			}
			if (i == 0) { // the list, back on screen, still deletes by the shorter data
				// Pausing and resuming brings the list back on screen after the viewer has shrunk
				// data; two edit clicks with nothing ticked must still give the usual toast.
				listCtl.pause().resume();
				View edit = listCtl.get().findViewById(R.id.btnEdit);
				edit.performClick();
				edit.performClick();
				assertEquals("Select at least one", ShadowToast.getTextOfLatestToast());
			}
		}
		assertEquals("No photos", ShadowToast.getTextOfLatestToast());
		assertTrue(v.isFinishing());
		assertEquals(0, new File(DIR).list().length);
	}

	@Test
	public void matchExtFilesFiltersByExtensionAndDeleteReportsResult() throws Exception {
		// Only a.jpeg and b.JPEG should match: the comparison ignores case, and c.jpg, d.mjpeg and
		// ejpeg do not end in the .jpeg extension. The f.jpeg directory is left out, and the
		// assertion expects a before b even though b was created first.
		for (String n : new String[] { "b.JPEG", "a.jpeg", "c.jpg", "d.mjpeg", "ejpeg" }) {
			new File(DIR, n).createNewFile();
		}
		new File(DIR, "f.jpeg").mkdir();
		assertEquals(Arrays.asList(DIR + "/a.jpeg", DIR + "/b.JPEG"), LocalFile.GetMatchExtFiles(DIR, "jpeg"));
		// A missing folder yields an empty list rather than null.
		assertTrue(LocalFile.GetMatchExtFiles(DIR + "/none", "jpeg").isEmpty());
		// deleteFile reports true when it removes the file and false once the file is gone.
		assertTrue(LocalFile.deleteFile(DIR + "/a.jpeg"));
		assertFalse(LocalFile.deleteFile(DIR + "/a.jpeg"));
	}
}
