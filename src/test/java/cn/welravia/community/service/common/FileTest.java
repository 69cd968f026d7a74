/*
 * Drives the photo upload and attachment download screens under Robolectric against StandInServer,
 * then checks both what the server recorded and what the screens show. Each test logs in through
 * TestSupport and opens a form. It clicks through to the upload or download activity, then answers
 * that activity's own requests with shadowOf(...).receiveResult, because a started activity never
 * runs or returns by itself here. TestSupport.await then polls until the activity finishes or
 * shows its message. The helpers photo and delivered build the inputs: a small JPEG in the
 * activity's cache directory, and an Intent copied through a Parcel.
 */
package cn.welravia.community.service.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.activity.BaseDownloadActivity;
import cn.welravia.community.service.common.activity.PhotoViewActivity;
import cn.welravia.community.service.common.widget.ExpandAttachList;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.module.work.WorkDetailAddActivity;
import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.community.service.module.info.activity.PoorInfoAddActivity;
import standin.StandInServer;

/** Photos up to the stand-in, attachments down from it. */
@RunWith(RobolectricTestRunner.class)
public class FileTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	@Test
	public void uploadsOnePhotoIntoTheForm() throws Exception {
		Activity home = TestSupport.login("zhangsan", "123456");
		Activity form = TestSupport.open(new Intent(home, PoorInfoAddActivity.class));
		final ExpandImageUpload picUrl = (ExpandImageUpload) form.findViewById(R.id.picUrl);
		// Clicking the widget only starts an intent, so nextStarted takes that intent and open
		// launches the upload screen before anything on it is clicked.
		picUrl.findViewById(R.id.image_upload).performClick();
		final Activity upload = TestSupport.open(TestSupport.nextStarted(form));
		// Pressing upload before any photo is chosen must only raise a toast.
		upload.findViewById(R.id.sc).performClick();
		assertEquals("请先拍照", TestSupport.lastToast());

		// The file button asks for ACTION_PICK, and the test hands back a file URI itself, in
		// place of a gallery reply.
		upload.findViewById(R.id.wj).performClick();
		Intent pick = TestSupport.nextStarted(upload);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = photo(upload, "house.jpg");
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// The upload's reply is not in when performClick returns, so the test polls until the
		// screen finishes before it reads the toast or the server records.
		upload.findViewById(R.id.sc).performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return upload.isFinishing();
			}
		});
		assertEquals("文件上传成功！", TestSupport.lastToast());
		List<JsonObject> files = StandInServer.records("files");
		// Records are appended, so the element at files.size() - 1 is the photo this test just
		// sent, even when seeded records come before it.
		JsonObject stored = files.get(files.size() - 1);
		assertEquals("house.jpg", stored.get("fileName").getAsString());
		// The form field must end up holding the URL that the server stored for the file, which
		// ties the widget to that record.
		assertEquals(stored.get("url").getAsString(), picUrl.getValue());
	}

	@Test
	public void uploadsAPhotoWhoseNameHasASpace() throws Exception {
		Activity home = TestSupport.login("zhangsan", "123456");
		Activity form = TestSupport.open(new Intent(home, PoorInfoAddActivity.class));
		form.findViewById(R.id.picUrl).findViewById(R.id.image_upload).performClick();
		final Activity upload = TestSupport.open(TestSupport.nextStarted(form));
		upload.findViewById(R.id.wj).performClick();
		Intent pick = TestSupport.nextStarted(upload);
		// Uri.fromFile percent-encodes the space, so the server's fileName only matches if the
		// upload path decodes the name back to "house 1.jpg".
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(upload, "house 1.jpg"))));
		upload.findViewById(R.id.sc).performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return upload.isFinishing();
			}
		});
		List<JsonObject> files = StandInServer.records("files");
		assertEquals("house 1.jpg", files.get(files.size() - 1).get("fileName").getAsString());
	}

	@Test
	public void uploadsManyPhotosAndPreviewsThem() throws Exception {
		Activity home = TestSupport.login("zhangsan", "123456");
		Activity form = TestSupport.open(new Intent(home, WorkDetailAddActivity.class));
		ExpandImageShow images = (ExpandImageShow) form.findViewById(R.id.uploadImg);
		GridView grid = (GridView) images.findViewById(R.id.imageGrid);
		// the last cell is the "add" cell
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView).performClick();
		// With no photos yet, cell 0 is the add cell. Its intent goes through delivered, so the
		// list screen reads parcelled copies of the extras, as it would after a real start.
		final Activity list = TestSupport.open(delivered(TestSupport.nextStarted(form)));

		list.findViewById(R.id.wj).performClick();
		Intent select = TestSupport.nextStarted(list);
		// On this screen the file button starts the multi-image selector rather than ACTION_PICK.
		assertEquals(MultiImageSelectorActivity.class.getName(), select.getComponent().getClassName());
		Activity selector = TestSupport.open(select);
		assertTrue(TestSupport.texts(selector).contains("完成(0/9)"));
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo(list, "field1.jpg").getAbsolutePath());
		picked.add(photo(list, "field2.jpg").getAbsolutePath());
		// The list screen reads the picked files as absolute path strings under "select_result",
		// which is why the test passes paths here and not URIs.
		shadowOf(list).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		// The list holds one row beyond the photos, so a count of 3 minus 1 gives the two picked
		// paths.
		assertEquals(2, ((android.widget.ListView) list.findViewById(R.id.list_view)).getAdapter().getCount() - 1);

		// before lets the count check below see only the two records this upload adds.
		int before = StandInServer.records("files").size();
		list.findViewById(R.id.sc).performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.isFinishing();
			}
		});
		List<JsonObject> files = StandInServer.records("files");
		assertEquals(before + 2, files.size());
		// Records arrive in pick order, so field2 is last and field1 is second to last. The
		// widget's first value is that record's id, not its URL as in the single-photo form.
		assertEquals("field2.jpg", files.get(files.size() - 1).get("fileName").getAsString());
		assertEquals(2, images.getValue().size());
		assertEquals(files.get(files.size() - 2).get("id").getAsString(), images.getValue().get(0));

		// preview the second photo
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView).performClick();
		// Cells 0 and 1 now hold the two photos. Clicking cell 1 opens PhotoViewActivity on the
		// second image, and its title reads "2/2".
		Intent preview = TestSupport.nextStarted(form);
		assertEquals(PhotoViewActivity.class.getName(), preview.getComponent().getClassName());
		Activity photos = TestSupport.open(preview);
		assertEquals("2/2", ((TextView) photos.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void downloadsAndOpensAnAttachment() throws Exception {
		// Registers the txt extension so the open intent below can carry the text/plain type that
		// the test asserts.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		Activity home = TestSupport.login("zhangsan", "123456");
		home.findViewById(R.id.tv_sz_gg_more).performClick();
		Activity notices = TestSupport.open(TestSupport.nextStarted(home));
		final ListView list = (ListView) notices.findViewById(R.id.list_view);
		// The adapter has a header and a footer row, so a count above 2 means at least one notice,
		// and item position 1 is the first notice.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 2;
			}
		});
		list.performItemClick(null, 1, 1);
		final Activity detail = TestSupport.open(TestSupport.nextStarted(notices));
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The detail loads asynchronously; the attachment's name showing means the
				// attachment list has been filled and can be clicked.
				return TestSupport.texts(detail).contains("work-plan.txt");
			}
		});
		ExpandAttachList attachments = (ExpandAttachList) detail.findViewById(R.id.attach_list);
		attachments.findViewById(R.id.attach_layout).performClick();
		final Activity download = TestSupport.open(TestSupport.nextStarted(detail));
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.texts(download).contains("附件下载完成！");
			}
		});
		download.findViewById(R.id.download_open).performClick();
		Intent view = TestSupport.nextStarted(download);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		// The opened file must match, byte for byte, the file under
		// stubs/data/standin/files/notice that the server serves.
		byte[] served = Files.readAllBytes(new File("stubs/data/standin/files/notice/work-plan.txt").toPath());
		assertArrayEquals(served, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
	}

	@Test
	public void tellsWhenTheAttachmentIsMissing() {
		TestSupport.login("zhangsan", "123456");
		// Starts the download screen directly, with a filePath under the server's base URL that
		// the test expects to be missing, so the reply is a miss.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDownloadActivity.class)
				.putExtra("filePath", StandInServer.baseUrl() + "/zhsq/files/notice/gone.txt").putExtra("fileName", "gone.txt");
		final Activity download = TestSupport.open(intent);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.texts(download).contains("附件不存在，请联系管理员!");
			}
		});
		// No open button is shown when nothing was downloaded.
		assertFalse(download.findViewById(R.id.download_open).isShown());
	}

	/** The intent as the system hands it over: its extras are copies (a parcel), not the sender's objects. */
	static Intent delivered(Intent sent) {
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// writeToParcel leaves the position at the end, so it is rewound to 0 before
		// createFromParcel reads. recycle only comes after the copy has been built.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/**
	 * Writes a blank 64 by 48 ARGB bitmap as a JPEG at quality 90 under the given name, spaces
	 * included. An existing file of that name is overwritten. The file gives the upload screens a
	 * real, decodable image.
	 */
	static File photo(Activity activity, String name) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
