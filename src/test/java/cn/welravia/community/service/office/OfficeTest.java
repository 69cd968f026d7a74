/*
 * Drives the office screens reached from the menu after logging in: the document list and a
 * document's reply, the new information release form with its group, person-tree and photo
 * pickers, the form's refusal messages, and editing a poverty-relief log draft. Each picker dialog
 * is fetched with ShadowDialog.getLatestDialog right after the click that opens it, so a picker
 * must be read before another dialog opens. Outcomes are checked against the records the back end
 * holds, read through TestSupport.record and StandInServer.records, and against the toast text
 * TestSupport.tip returns. tearDown closes whatever dialogs a test leaves open.
 */
package cn.welravia.community.service.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.module.office.activity.OfficePoorDetailActivity;
import standin.StandInServer;

/** My office, from the leader's menu (lisi). */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	/** Closes the dialogs a test leaves open, so that their windows do not outlive it. */
	@After
	public void tearDown() {
		TestSupport.closeDialogs();
	}

	/** The list shows the user's information releases; one is read and replied to. */
	@Test
	public void listOpensDocumentAndReplies() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "我的办公");
		TestSupport.awaitRow(list, "关于开展年度走访的通知");
		// The status labels sit in views inside each row, so allTexts of the row is searched; a
		// null row for the third title means that entry is not listed here.
		assertTrue(TestSupport.allTexts(TestSupport.rowView(list, "关于开展年度走访的通知")).contains("待批阅"));
		assertTrue(TestSupport.allTexts(TestSupport.rowView(list, "帮扶工作小结")).contains("草稿"));
		assertTrue(TestSupport.rowView(list, "东山村走访日志") == null);
		Activity detail = TestSupport.open(TestSupport.clickRow(list, "关于开展年度走访的通知"));
		TestSupport.awaitText(detail, "请各帮扶责任人本月完成走访。");
		assertTrue(TestSupport.texts(detail).contains("张三"));
		// footer_right asks for confirmation; only after the dialog's button is pressed is the
		// reply stored in record 3001's replies array.
		detail.findViewById(R.id.footer_right).performClick();
		TestSupport.clickDialog("确定");
		TestSupport.await(() -> doc("3001").getAsJsonArray("replies").toString().contains("已阅"));
		// The detail screen then starts another screen, and the test waits for that before ending.
		TestSupport.awaitStarted(detail);
	}

	/** A new information release sent to a person and a group picked in the dialogs. */
	@Test
	public void newInformationReleaseWithPickers() throws Exception {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "我的办公");
		TestSupport.awaitRow(list, "帮扶工作小结");
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.awaitStarted(list));
		setText(add.findViewById(R.id.title), "春节慰问安排");
		setText(add.findViewById(R.id.content), "各组于节前完成慰问。");

		// The click helper falls back to an inner view when the select itself opens no dialog.
		click(add.findViewById(R.id.readGroup));
		final Dialog groups = ShadowDialog.getLatestDialog();
		// Group rows load after the dialog opens, so the row is awaited before its check box is
		// ticked.
		TestSupport.await(() -> TestSupport.rowView(groups.getWindow().getDecorView(), "吴中区帮扶组") != null);
		((CheckBox) TestSupport.rowView(groups.getWindow().getDecorView(), "吴中区帮扶组").findViewById(R.id.checkButton)).setChecked(true);
		groups.findViewById(R.id.top_right).performClick();

		click(add.findViewById(R.id.readPerson));
		final Dialog people = ShadowDialog.getLatestDialog();
		TestSupport.await(() -> TestSupport.texts(people.getWindow().getDecorView()).contains("苏州市扶贫办"));
		// The person picker is a tree that expands one level per arrow tap, so each level's label
		// is awaited before the next arrow is tapped: city office, then district office, then the
		// person.
		clickArrowOf(people, "苏州市扶贫办");
		TestSupport.await(() -> TestSupport.texts(people.getWindow().getDecorView()).contains("吴中区扶贫办"));
		clickArrowOf(people, "吴中区扶贫办");
		TestSupport.await(() -> TestSupport.texts(people.getWindow().getDecorView()).contains("张三"));
		((CheckBox) unitOf(people.getWindow().getDecorView(), "张三").findViewById(R.id.chk)).setChecked(true);
		people.findViewById(R.id.sureBtn).performClick();
		assertTrue(TestSupport.texts(add).contains("张三"));

		// The photo is attached before submitting so the upload can be tied to the saved flow.
		attachPhoto(add);

		add.findViewById(R.id.footer_right).performClick();
		TestSupport.await(() -> TestSupport.record("docFlows", "title", "春节慰问安排") != null);
		JsonObject saved = TestSupport.record("docFlows", "title", "春节慰问安排");
		// Picking the person and group gives recvUserIds 1001 and recvGroupIds 301; submitting
		// with footer_right stores commitType 2.
		assertEquals("1001", saved.get("recvUserIds").getAsString());
		assertEquals("301", saved.get("recvGroupIds").getAsString());
		assertEquals("2", saved.get("commitType").getAsString());
		TestSupport.await(() -> "提交成功".equals(TestSupport.tip()));
		// Any file record whose ownerId is the saved flow's insFlowId and whose name ends in .jpg
		// sets attached; |= keeps it true once one matches.
		boolean attached = false;
		for (JsonObject file : StandInServer.records("files")) {
			attached |= saved.get("insFlowId").getAsString().equals(file.get("ownerId").getAsString())
					&& file.get("fileName").getAsString().endsWith(".jpg");
		}
		assertTrue(attached);
	}

	/** An empty title is refused with the form's message; nothing is sent. */
	@Test
	public void emptyTitleIsRefused() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "我的办公");
		TestSupport.awaitRow(list, "帮扶工作小结");
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.awaitStarted(list));
		// With the title left empty, footer_left is refused at once with a toast, so no wait is
		// needed.
		add.findViewById(R.id.footer_left).performClick();
		assertEquals("标题不能为空", TestSupport.tip());
	}

	/** Submitting needs a reader person or group; a group dialog confirmed with none ticked picks none. */
	@Test
	public void submitWithoutReaderIsRefused() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "我的办公");
		TestSupport.awaitRow(list, "帮扶工作小结");
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.awaitStarted(list));
		setText(add.findViewById(R.id.title), "标题");
		setText(add.findViewById(R.id.content), "内容");
		add.findViewById(R.id.footer_right).performClick();
		assertEquals("请选择阅办人或者阅办群组", TestSupport.tip());

		click(add.findViewById(R.id.readGroup));
		final Dialog groups = ShadowDialog.getLatestDialog();
		TestSupport.await(() -> TestSupport.rowView(groups.getWindow().getDecorView(), "吴中区帮扶组") != null);
		// Confirming the group dialog with nothing ticked must leave the reader choice empty.
		groups.findViewById(R.id.top_right).performClick();
		// Clearing earlier toasts means tip can only return the toast shown by the second submit.
		ShadowToast.reset();
		add.findViewById(R.id.footer_right).performClick();
		assertEquals("请选择阅办人或者阅办群组", TestSupport.tip());
	}

	/** A poverty-relief log draft is viewed, edited with a project picked, and saved. */
	@Test
	public void povertyLogDraftEdited() {
		TestSupport.login("lisi", "123456");
		// The draft is opened straight from an intent carrying insFlowId 3004; login runs first
		// and its returned activity is not used.
		Activity detail = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OfficePoorDetailActivity.class)
				.putExtra("insFlowId", "3004"));
		TestSupport.awaitText(detail, "何二");
		detail.findViewById(R.id.top_right).performClick();
		Activity edit = TestSupport.open(TestSupport.awaitStarted(detail));
		TestSupport.await(() -> TestSupport.texts(edit).contains("走访何二家。"));
		setText(edit.findViewById(R.id.xtzy), "协调危房改造");

		click(edit.findViewById(R.id.prjLib));
		final Dialog projects = ShadowDialog.getLatestDialog();
		TestSupport.await(() -> TestSupport.rowView(projects.getWindow().getDecorView(), "香雪村果园提升") != null);
		// Choosing this project row is what sets prjLibId to 9502 on the saved draft.
		TestSupport.clickRow(projects.getWindow().getDecorView(), "香雪村果园提升");

		// Saving with footer_left stores commitType 1 on record 3004.
		edit.findViewById(R.id.footer_left).performClick();
		TestSupport.await(() -> "协调危房改造".equals(doc("3004").get("xtzy").getAsString()));
		assertEquals("9502", doc("3004").get("prjLibId").getAsString());
		assertEquals("1", doc("3004").get("commitType").getAsString());
		// Holding docFlows to at most four records checks that the save updated 3004 instead of
		// adding a record.
		assertFalse(StandInServer.records("docFlows").size() > 4);
		TestSupport.await(() -> "保存成功".equals(TestSupport.tip()));
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the image grid's add cell and hands back one photo as the picture screen does when it closes. */
	private static void attachPhoto(Activity form) throws java.io.IOException {
		android.widget.GridView grid = (android.widget.GridView) form.findViewById(R.id.uploadImg).findViewById(R.id.imageGrid);
		// The last adapter item is the add cell; getView builds it afresh with no convertView, and
		// clickFirst taps its first clickable child.
		clickFirst((ViewGroup) grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid));
		TestSupport.awaitStarted(form);
		java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
		// A four-byte file with a .jpg name is enough for the upload's file-name check.
		java.nio.file.Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		cn.welravia.community.service.po.UploadImage image = new cn.welravia.community.service.po.UploadImage();
		image.filePath = photo.getPath();
		image.fileName = photo.getName();
		image.fileId = "0";
		java.util.Map<String, Object> result = new java.util.HashMap<String, Object>();
		result.put("upImage", new ArrayList<Object>(java.util.Collections.singletonList(image)));
		result.put("delImage", new ArrayList<Object>());
		// The map with upImage and delImage lists is published through
		// FileUploadListActivity.observable, which the form observes in place of the picture
		// screen's result; fileId "0" marks the image as new.
		cn.welravia.community.service.common.activity.FileUploadListActivity.observable.notifyObservers(result);
	}

	private static JsonObject doc(String id) {
		// Looks up the docFlows record whose insFlowId equals id.
		return TestSupport.record("docFlows", "insFlowId", id);
	}

	/**
	 * Form fields here are ExpandEditText; another view type throws ClassCastException.
	 */
	private static void setText(View field, String text) {
		((cn.welravia.community.service.common.widget.ExpandEditText) field).setValue(text);
	}

	/** Clicks the inner view an ExpandSelectText opens its dialog from. */
	private static void click(View select) {
		// Counting shown dialogs before and after tells whether the outer click opened one; if
		// not, the first clickable inner view is tapped.
		int before = ShadowDialog.getShownDialogs().size();
		select.performClick();
		if (ShadowDialog.getShownDialogs().size() == before && select instanceof ViewGroup) {
			clickFirst((ViewGroup) select);
		}
	}

	/**
	 * Depth-first, in child order, clicks the first view that has a click listener and reports
	 * whether any was found.
	 */
	private static boolean clickFirst(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.hasOnClickListeners()) {
				child.performClick();
				return true;
			}
			if (child instanceof ViewGroup && clickFirst((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first search for the TreeViewUnit whose labelView text equals label; returns null if
	 * none matches.
	 */
	private static View unitOf(View view, String label) {
		if (view instanceof cn.welravia.community.service.module.office.dialog.TreeViewUnit) {
			TextView name = (TextView) view.findViewById(R.id.labelView);
			if (label.equals(name.getText().toString())) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = unitOf(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void clickArrowOf(Dialog dialog, String label) {
		// The unit's arrImg expands it to show its children; a missing label makes unitOf return
		// null and this call throw.
		unitOf(dialog.getWindow().getDecorView(), label).findViewById(R.id.arrImg).performClick();
	}
}
