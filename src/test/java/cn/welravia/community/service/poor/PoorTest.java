package cn.welravia.community.service.poor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.help.activity.HelpEditActivity;
import cn.welravia.community.service.module.poor.activity.PoorDetailActivity;
import cn.welravia.community.service.module.poor.activity.PoorEditActivity;
import cn.welravia.community.service.module.poor.activity.PoorListActivity;
import cn.welravia.community.service.module.poor.activity.PoorMemberActivity;
import cn.welravia.community.service.module.poor.activity.PoorMemberAddActivity;
import cn.welravia.community.service.module.poor.activity.PoorMemberListActivity;
import cn.welravia.community.service.module.poor.activity.PoorMemberNoResultActivity;
import cn.welravia.community.service.module.poor.activity.PoorSearchActivity;
import cn.welravia.community.service.module.poor.activity.PoorSearchDialogActivity;
import cn.welravia.community.service.module.poor.activity.PopulationAddActivity;
import cn.welravia.community.service.module.poor.activity.PopulationDetailActivity;
import cn.welravia.community.service.module.poor.activity.PopulationEditActivity;

/** The poor-household and population screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PoorTest {

	private Activity home;

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
		home = TestSupport.login("zhangsan", "123456");
	}

	/** Several hits open the list, one hit (an ID number) opens the household's detail. */
	@Test
	public void searchByNameOrIdNumber() {
		Activity search = openSearch();
		((EditText) search.findViewById(R.id.q)).setText("王");
		search.findViewById(R.id.btn_search).performClick();
		Intent list = TestSupport.awaitStarted(search);
		assertEquals(PoorListActivity.class.getName(), list.getComponent().getClassName());
		final Activity rows = TestSupport.open(list);
		TestSupport.awaitText(rows, "王福");
		assertTrue(TestSupport.texts(rows).contains("王贵"));

		((EditText) search.findViewById(R.id.q)).setText("320500196505050012");
		search.findViewById(R.id.btn_search).performClick();
		Intent detail = TestSupport.awaitStarted(search);
		assertEquals(HelpDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7001", detail.getStringExtra("registryId"));
	}

	/** An empty search is refused with the code's message; no hit gives a tip. */
	@Test
	public void emptySearchIsRefused() {
		Activity search = openSearch();
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(TestSupport.dialogTexts().contains("请输入姓名或者身份证"));
		((EditText) search.findViewById(R.id.q)).setText("无此人");
		search.findViewById(R.id.btn_search).performClick();
		TestSupport.await(() -> "查无结果，请重新输入".equals(TestSupport.tip()));
		assertEquals(null, TestSupport.nextStarted(search));
	}

	/** The picker lists the current year's households whatever year the caller passes (SUZHOU hides the year picker) and returns the picked one. */
	@Test
	public void pickHouseholdOfCurrentYear() {
		Intent intent = new Intent(home, PoorSearchDialogActivity.class);
		intent.putExtra("recYear", "2025");
		intent.putExtra("fromModule", "officePoor");
		Activity picker = TestSupport.open(intent);
		final ListView list = (ListView) picker.findViewById(R.id.list_view);
		TestSupport.await(() -> list.getAdapter().getCount() > 1);
		assertEquals(6, list.getAdapter().getCount()); // the five of this year (not 陈旧 of 2025) and the footer
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals("7001", picked.getStringExtra("registryId"));
		assertEquals("刘大", picked.getStringExtra("name"));
		assertEquals(String.valueOf(java.time.Year.now().getValue()), picked.getStringExtra("recYear"));
	}

	/** The household detail shows the stored fields; a field edited through PoorEditActivity is saved. */
	@Test
	public void editHouseholdField() {
		Activity detail = openDetail("7004");
		ExpandText houseNo = (ExpandText) detail.findViewById(android.R.id.tabcontent).findViewWithTag("registHouseNo");
		assertEquals("12号", houseNo.getValue());
		Activity edit = editThrough(detail, houseNo, "15号");
		assertEquals("修改门牌号", ((TextView) edit.findViewById(R.id.top_title)).getText().toString());
		TestSupport.await(() -> "15号".equals(TestSupport.record("poorHolds", "registryId", "7004").get("registHouseNo").getAsString()));
		// an area that is not a number is saved and leaves the forest area as it was
		ExpandText forest = (ExpandText) detail.findViewById(R.id.forestArea);
		TestSupport.await(() -> "1".equals(forest.getValue()));
		editThrough(detail, (ExpandText) detail.findViewById(R.id.returnFarmland), ".");
		TestSupport.await(() -> ".".equals(TestSupport.record("poorLives", "rgLiveId", "7304").get("returnFarmland").getAsString()));
		assertEquals("1", forest.getValue());
		assertEquals("15号", ((ExpandText) openDetail("7004").findViewById(android.R.id.tabcontent)
				.findViewWithTag("registHouseNo")).getValue());
	}

	/** A member row opens the member's detail, whose field edit is saved. */
	@Test
	public void editMemberField() {
		Activity detail = openDetail("7004");
		ListView members = (ListView) detail.findViewById(R.id.lv_hcy);
		assertEquals(2, members.getAdapter().getCount());
		members.performItemClick(members.getChildAt(1), 1, 1);
		final Activity member = TestSupport.open(TestSupport.nextStarted(detail));
		assertTrue(member instanceof PoorMemberActivity);
		final ExpandText phone = (ExpandText) member.findViewById(R.id.poor_member).findViewWithTag("mobilePhone");
		TestSupport.awaitText(member, "李秀");
		editThrough(member, phone, "13900000009");
		TestSupport.await(() -> "13900000009".equals(TestSupport.record("poorMembers", "ciRsId", "7405").get("mobilePhone").getAsString()));
	}

	/** A person found by name is added to the household with the relation picked. */
	@Test
	public void addExistingPerson() {
		Activity detail = openDetail("7004");
		detail.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.nextStarted(detail));
		assertTrue(add instanceof PoorMemberAddActivity);
		((EditText) add.findViewById(R.id.q)).setText("赵散");
		add.findViewById(R.id.btn_search).performClick();
		Activity found = TestSupport.open(TestSupport.awaitStarted(add));
		assertTrue(found instanceof PoorMemberListActivity);
		ListView list = (ListView) found.findViewById(R.id.list_view);
		list.performItemClick(list.getChildAt(1), 1, 1);
		TestSupport.pickItem("子女");
		Intent back = TestSupport.awaitStarted(found);
		assertEquals(PoorDetailActivity.class.getName(), back.getComponent().getClassName());
		JsonObject person = TestSupport.record("poorMembers", "ciRsId", "7406");
		assertEquals("7004", person.get("registryId").getAsString());
		assertEquals("子女", person.get("holderRelationCN").getAsString());
		assertTrue(TestSupport.texts(openDetail("7004")).contains("赵散"));
	}

	/** Nobody found, so a new member is entered (the ID number fills birthday and gender); the household, reopened, lists it. */
	@Test
	public void addNewMember() {
		Activity form = openNewMemberForm();
		((ExpandEditText) form.findViewById(R.id.name)).setValue("王小");
		((ExpandEditText) form.findViewById(R.id.certNumber)).setValue("320500201005050019");
		assertTrue(TestSupport.texts(form).contains("2010-05-05"));
		TestSupport.await(() -> !((ExpandSelectText) form.findViewById(R.id.holderRelation)).getSpinnerItem().isEmpty());
		TestSupport.pick(form.findViewById(R.id.holderRelation), "子女");
		form.findViewById(R.id.bottombar).findViewById(R.id.button).performClick();
		Intent next = TestSupport.awaitStarted(form);
		assertEquals(HelpEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7001", next.getStringExtra("registryId"));
		JsonObject added = TestSupport.record("poorMembers", "name", "王小");
		assertEquals("M", added.get("gender").getAsString());
		assertEquals("子女", added.get("holderRelationCN").getAsString());
		Activity household = TestSupport.open(next);
		TestSupport.awaitText(household, "王小");
	}

	/** A bad ID number is refused with the code's message and nothing is sent. */
	@Test
	public void badIdNumberIsRefused() {
		Activity form = openNewMemberForm();
		((ExpandEditText) form.findViewById(R.id.name)).setValue("王小");
		((ExpandEditText) form.findViewById(R.id.certNumber)).setValue("320500201005050018");
		form.findViewById(R.id.bottombar).findViewById(R.id.button).performClick();
		assertEquals("证件号格式不正确", TestSupport.tip());
		assertEquals(null, TestSupport.nextStarted(form));
	}

	/** A member row of the household's edit screen → the member's details → edited and saved after the stand-in's check. */
	@Test
	public void viewAndEditMember() {
		Activity edit = openMemberEdit();
		((ExpandEditText) edit.findViewById(R.id.name)).setValue("李秀英");
		edit.findViewById(R.id.bottombar).findViewById(R.id.button).performClick();
		Intent next = TestSupport.awaitStarted(edit);
		assertEquals("李秀英", TestSupport.record("poorMembers", "ciRsId", "7405").get("name").getAsString());
		TestSupport.awaitText(TestSupport.bringBack(household, next), "李秀英");
	}

	/** Stored clothing sizes fill the member's form as their items and are saved unchanged. */
	@Test
	public void editMemberKeepsSizes() {
		TestSupport.record("poorMembers", "ciRsId", "7405").addProperty("waistSize", "25");
		TestSupport.record("poorMembers", "ciRsId", "7405").addProperty("sheoSize", "38");
		Activity edit = openMemberEdit();
		assertEquals("2.5尺", ((ExpandSelectText) edit.findViewById(R.id.waistSize)).getValue());
		assertEquals("38码", ((ExpandSelectText) edit.findViewById(R.id.sheoSize)).getValue());
		edit.findViewById(R.id.bottombar).findViewById(R.id.button).performClick();
		TestSupport.awaitStarted(edit);
		JsonObject saved = TestSupport.record("poorMembers", "ciRsId", "7405");
		assertEquals("25", saved.get("waistSize").getAsString());
		assertEquals("38", saved.get("sheoSize").getAsString());
	}

	/** An ID number another person already has fails the stand-in's check; nothing is saved. */
	@Test
	public void takenIdNumberIsRefused() {
		Activity edit = openMemberEdit();
		((ExpandEditText) edit.findViewById(R.id.certNumber)).setValue("32050019900101001X");
		edit.findViewById(R.id.bottombar).findViewById(R.id.button).performClick();
		TestSupport.await(() -> "家庭成员验证失败！".equals(TestSupport.tip()));
		assertEquals(null, TestSupport.nextStarted(edit));
		assertEquals("320500197205050022", TestSupport.record("poorMembers", "ciRsId", "7405").get("certNumber").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** The household edit screen openMemberEdit opened. */
	private Activity household;

	/** Household 7004's edit screen (help module) → its second member row → the details → 修改, relation picked again. */
	private Activity openMemberEdit() {
		Intent help = new Intent(home, HelpEditActivity.class);
		help.putExtra("registryId", "7004");
		help.putExtra("recYear", String.valueOf(java.time.Year.now().getValue()));
		household = TestSupport.open(help);
		final ListView members = (ListView) household.findViewById(R.id.lv_hcy);
		TestSupport.await(() -> members.getAdapter().getCount() == 2);
		members.performItemClick(members.getChildAt(1), 1, 1);
		Activity detail = TestSupport.open(TestSupport.nextStarted(household));
		assertTrue(detail instanceof PopulationDetailActivity);
		assertTrue(TestSupport.texts(detail).contains("李秀"));
		detail.findViewById(R.id.top_right).performClick();
		final Activity edit = TestSupport.open(TestSupport.nextStarted(detail));
		assertTrue(edit instanceof PopulationEditActivity);
		TestSupport.awaitText(edit, "李秀");
		// the form shows the relation's name where it looks for its value, so it is picked again
		TestSupport.pick(edit.findViewById(R.id.holderRelation), "配偶");
		return edit;
	}

	/** 综合查询 as the Suzhou home screen starts it: its 查询 button. */
	private Activity openSearch() {
		home.findViewById(R.id.btn_sz_query).performClick();
		Activity search = TestSupport.open(TestSupport.nextStarted(home));
		assertTrue(search instanceof PoorSearchActivity);
		return search;
	}

	private Activity openDetail(String registryId) {
		Intent intent = new Intent(home, PoorDetailActivity.class);
		intent.putExtra("registryId", registryId);
		final Activity detail = TestSupport.open(intent);
		final ListView members = (ListView) detail.findViewById(R.id.lv_hcy);
		TestSupport.await(() -> members.getAdapter().getCount() > 0);
		return detail;
	}

	/** Household 7001's "+" → a search with no hit → the no-result screen's button → the new-member form. */
	private Activity openNewMemberForm() {
		Activity detail = openDetail("7001");
		detail.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.nextStarted(detail));
		((EditText) add.findViewById(R.id.q)).setText("无此人");
		add.findViewById(R.id.btn_search).performClick();
		Activity none = TestSupport.open(TestSupport.awaitStarted(add));
		assertTrue(none instanceof PoorMemberNoResultActivity);
		none.findViewById(R.id.btnToAdd).performClick();
		final Activity form = TestSupport.open(TestSupport.nextStarted(none));
		assertTrue(form instanceof PopulationAddActivity);
		return form;
	}

	/** Clicks an input field, types the value into PoorEditActivity and hands its result back. */
	private Activity editThrough(Activity screen, ExpandText field, String value) {
		field.findViewById(R.id.exp_text).performClick();
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity edit = TestSupport.open(started);
		assertTrue(edit instanceof PoorEditActivity);
		((EditText) edit.findViewById(R.id.et_value)).setText(value);
		edit.findViewById(R.id.bottombar).findViewById(R.id.button).performClick();
		shadowOf(screen).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		return edit;
	}
}
