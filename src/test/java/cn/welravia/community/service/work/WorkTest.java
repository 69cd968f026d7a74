/*
 * Tests the 计划总结 and 工作台帐 screens: listing the user's records, deleting by long press, opening
 * details, adding with validation and a photo, and editing an entry into the archive. Each test
 * starts the back end, opens a list through TestSupport.openList, and checks both the screens and
 * StandInServer's workSums, workDetails and files records. photo drives the image field's upload
 * screen with a picture the test writes to FileUploadListActivity.photoPath. has tells whether any
 * record of a set carries a field value.
 */
package cn.welravia.community.service.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.activity.FileUploadListActivity;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.module.work.WorkDetailAddActivity;
import cn.welravia.community.service.module.work.WorkDetailDetailActivity;
import cn.welravia.community.service.module.work.WorkSumAddActivity;
import cn.welravia.community.service.module.work.WorkSumDetailActivity;
import standin.StandInServer;

/** 计划总结 and 工作台帐: list, delete, detail, add and edit against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	/** The user's plans are listed; a draft is deleted after the confirm, an archived one is refused. */
	@Test
	public void sumListDeletesDraftOnly() {
		final Activity list = TestSupport.openList("计划总结");
		assertTrue(TestSupport.texts(list).contains("周计划"));
		assertTrue(TestSupport.texts(list).contains("[已归档]"));
		assertFalse(TestSupport.texts(list).contains("月计划")); // zhangsan's

		TestSupport.longPress(list, 2); // 5002, archived
		// The archived row is refused with a tip and no confirm, so its record stays.
		assertEquals("归档数据无法删除！", TestSupport.tip());
		assertTrue(has("workSums", "wsId", "5002"));

		TestSupport.longPress(list, 1); // 5001, draft
		// Only the draft asks for a confirm; after the delete reply the list drops 周计划 while 月总结
		// stays.
		TestSupport.confirm();
		TestSupport.await(() -> !has("workSums", "wsId", "5001") && !TestSupport.texts(list).contains("周计划"));
		assertTrue(TestSupport.texts(list).contains("月总结"));
	}

	/** A row opens its detail with the type's text; a draft offers the edit button. */
	@Test
	public void sumDetailShowsRecord() {
		Activity list = TestSupport.openList("计划总结");
		Activity detail = TestSupport.openRow(list, 1);
		assertTrue(detail instanceof WorkSumDetailActivity);
		TestSupport.await(() -> TestSupport.texts(detail).contains("走访结对户三户，核实收入台账。"));
		assertTrue(TestSupport.texts(detail).contains("周计划"));
		assertTrue(TestSupport.texts(detail).contains("2026-12-07"));
		// The edit button top_right is visible for this draft record.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.top_right).getVisibility());
	}

	/** A new plan with a photo saved as draft is stored with its fields and shows in the list it was added from. */
	@Test
	public void sumAddSavesDraft() throws Exception {
		final Activity list = TestSupport.openList("计划总结");
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.nextStarted(list));
		assertTrue(add instanceof WorkSumAddActivity);
		// 月总结 is stored as wsType 4, as the assertions below check.
		TestSupport.pick(add.findViewById(R.id.wsType), "月总结");
		((ExpandSelectText) add.findViewById(R.id.fillTimeStr)).setValue("2026-12-10");
		((ExpandEditText) add.findViewById(R.id.wsContent)).setValue("十二月走访二十户。");
		// The photo is attached before saving, so the record gets isAttachment 1 and a files
		// record owned by the new wsId.
		photo(add);
		// footer_left saves as a draft, which gives status 1 in the record.
		add.findViewById(R.id.footer_left).performClick();

		Intent next = TestSupport.awaitStarted(add);
		JsonObject saved = TestSupport.record("workSums", "wsContent", "十二月走访二十户。");
		assertEquals("4", saved.get("wsType").getAsString());
		assertEquals("1", saved.get("status").getAsString());
		assertEquals("1002", saved.get("fillUser").getAsString());
		assertEquals("1", saved.get("isAttachment").getAsString());
		// The first files record's ownerId must equal the saved record's wsId.
		assertEquals(saved.get("wsId").getAsString(), StandInServer.records("files").get(0).get("ownerId").getAsString());
		// bringBack returns to the list with the next intent, and the list then shows the new
		// record's date.
		TestSupport.bringBack(list, next);
		TestSupport.await(() -> TestSupport.texts(list).contains("2026-12-10"));
		assertFalse(TestSupport.texts(list).contains("月计划")); // zhangsan's
	}

	/** An empty required field gives the code's message and nothing is sent. */
	@Test
	public void sumAddNeedsTypeDateAndContent() {
		Activity list = TestSupport.openList("计划总结");
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.nextStarted(list));
		// footer_right checks the type, then the time, then the content, and stops at the first
		// empty one with its tip; the three clicks fill them one at a time.
		add.findViewById(R.id.footer_right).performClick();
		assertEquals("请选择 类型", TestSupport.tip());
		TestSupport.pick(add.findViewById(R.id.wsType), "周计划");
		add.findViewById(R.id.footer_right).performClick();
		assertEquals("请选择 时间", TestSupport.tip());
		((ExpandSelectText) add.findViewById(R.id.fillTimeStr)).setValue("2026-12-10");
		add.findViewById(R.id.footer_right).performClick();
		assertEquals("请输入 内容", TestSupport.tip());
		// Still three workSums records and no started screen, so nothing was sent.
		assertEquals(3, StandInServer.records("workSums").size());
		assertNull(TestSupport.nextStarted(add));
	}

	/** The ledger list shows the user's entries and refuses to delete an archived one. */
	@Test
	public void detailListRefusesArchivedDelete() {
		Activity list = TestSupport.openList("工作台帐");
		assertTrue(TestSupport.texts(list).contains("入户走访"));
		assertTrue(TestSupport.texts(list).contains("会议培训"));
		// Row 2 is the archived ledger entry 6002.
		TestSupport.longPress(list, 2);
		assertEquals("归档数据无法删除！", TestSupport.tip());
		assertTrue(has("workDetails", "wdId", "6002"));
	}

	/** A draft entry's detail leads to its edit form, which archives it with the new text. */
	@Test
	public void detailEditArchives() {
		Activity list = TestSupport.openList("工作台帐");
		final Activity detail = TestSupport.openRow(list, 1);
		assertTrue(detail instanceof WorkDetailDetailActivity);
		TestSupport.await(() -> TestSupport.texts(detail).contains("走访王家村贫困户，了解用工需求。"));
		assertTrue(TestSupport.texts(detail).contains("入户走访"));
		// top_right on a draft's detail starts WorkDetailAddActivity, which loads the entry's
		// content and date.
		detail.findViewById(R.id.top_right).performClick();
		final Activity edit = TestSupport.open(TestSupport.nextStarted(detail));
		assertTrue(edit instanceof WorkDetailAddActivity);
		TestSupport.await(() -> "走访王家村贫困户，了解用工需求。"
				.equals(((ExpandEditText) edit.findViewById(R.id.wdContent)).getValue()));
		assertEquals("2026-12-08", ((ExpandSelectText) edit.findViewById(R.id.fillTimeStr)).getValue());
		((ExpandEditText) edit.findViewById(R.id.wdContent)).setValue("走访王家村，落实两人就业。");
		// Saving with footer_right archives the entry: 6001 gets status 2, 已归档 and the new
		// content, and no record is added, so the count stays 2.
		edit.findViewById(R.id.footer_right).performClick();
		TestSupport.bringBack(list, TestSupport.awaitStarted(edit));
		JsonObject saved = TestSupport.record("workDetails", "wdId", "6001");
		assertEquals("2", saved.get("status").getAsString());
		assertEquals("已归档", saved.get("statusCN").getAsString());
		assertEquals("走访王家村，落实两人就业。", saved.get("wdContent").getAsString());
		assertEquals(2, StandInServer.records("workDetails").size());
	}

	// ---------------------------------------------------------------- helpers

	/** Adds a photo through the image field's upload screen: the camera's picture, uploaded. */
	private static void photo(Activity form) throws Exception {
		// Cell 0 of the image grid is built through the adapter directly, and its imageView click
		// starts the upload screen.
		GridView grid = (GridView) form.findViewById(R.id.uploadImg).findViewById(R.id.imageGrid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView).performClick();
		// the extras travel as a parcel, as between activities on a device (the list is copied)
		Parcel parcel = Parcel.obtain();
		TestSupport.nextStarted(form).writeToParcel(parcel, 0);
		// The read position is reset to 0 so createFromParcel reads the intent from its start.
		parcel.setDataPosition(0);
		final Activity upload = TestSupport.open(Intent.CREATOR.createFromParcel(parcel));
		// pz starts the camera intent; the test writes a 40 by 30 JPEG at photoPath itself and
		// then reports RESULT_OK with no data.
		upload.findViewById(R.id.pz).performClick();
		Intent shot = TestSupport.nextStarted(upload);
		File file = new File(FileUploadListActivity.photoPath);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(upload).receiveResult(shot, Activity.RESULT_OK, null);
		// sc uploads the picture; the helper returns once the upload screen is finishing.
		upload.findViewById(R.id.sc).performClick();
		TestSupport.await(() -> upload.isFinishing());
	}

	private static boolean has(String set, String field, String value) {
		// Relies on TestSupport.record giving null when no record matches.
		return TestSupport.record(set, field, value) != null;
	}
}
