/*
 * Logs in through TestSupport, reaches the notice list either from the home screen's more link or
 * from the menu, and waits for the rows the back end serves before checking their order and
 * publisher text. Rows are then clicked, and either the started intent's extras or the opened
 * detail screen and its attachment link are checked. Every step works on the activity the step
 * before it started, fetched with TestSupport.nextStarted.
 */
package cn.welravia.community.service.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.activity.BaseDownloadActivity;
import cn.welravia.community.service.module.notice.activity.NoticeDetailActivity;
import cn.welravia.community.service.module.notice.activity.NoticeListActivity;
import standin.StandInServer;

/** Notices (通知公告): the list and a notice with its attachment. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	@Test
	public void homeMoreListsTheNoticesNewestFirst() {
		Activity home = TestSupport.login("zhangsan", "123456");
		home.findViewById(R.id.tv_sz_gg_more).performClick();
		Intent open = TestSupport.nextStarted(home);
		assertEquals(NoticeListActivity.class.getName(), open.getComponent().getClassName());
		Activity list = TestSupport.open(open);
		// The list fills in after loading, so texts are read only once a known notice title has
		// appeared.
		TestSupport.await(() -> TestSupport.texts(list).contains("扶贫项目资金公示"));
		List<String> texts = TestSupport.texts(list);
		// texts keeps view order, so a smaller index means the notice is shown higher in the list.
		assertTrue(texts.indexOf("关于开展十二月走访帮扶工作的通知") < texts.indexOf("2026年度脱贫攻坚考核安排"));
		assertTrue(texts.contains("发布者：吴中区扶贫办"));

		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// getChildAt counts visible rows, so child 2 is position 2 only while the list is scrolled
		// to the top; that third row must carry noticeId 3002.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Intent detail = TestSupport.nextStarted(list);
		assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3002", detail.getStringExtra("noticeId"));
	}

	@Test
	public void aNoticeFromTheMenuShowsItsTextAndAttachment() {
		Activity home = TestSupport.login("lisi", "123456");
		Activity list = TestSupport.openMenu(home, "通知公告");
		TestSupport.await(() -> TestSupport.texts(list).contains("关于开展十二月走访帮扶工作的通知"));
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity detail = TestSupport.open(TestSupport.nextStarted(list));
		// The attachment name shows only after the detail has loaded; the texts are joined so the
		// body sentence is found even inside a longer text.
		TestSupport.await(() -> TestSupport.texts(detail).contains("work-plan.txt"));
		assertTrue(String.join("|", TestSupport.texts(detail)).contains("请各帮扶责任人于本月底前完成结对户走访。"));
		assertEquals(View.GONE, detail.findViewById(R.id.webview_layout).getVisibility());

		// The first attach_layout inside attach_list is the attachment row; clicking it starts
		// BaseDownloadActivity with the file's full URL under StandInServer.baseUrl().
		detail.findViewById(R.id.attach_list).findViewById(R.id.attach_layout).performClick();
		Intent download = TestSupport.nextStarted(detail);
		assertEquals(BaseDownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(StandInServer.baseUrl() + "/zhsq/files/notice/work-plan.txt", download.getStringExtra("filePath"));
	}
}
