/*
 * Saves a string to an app-private file and reads it back, both as UTF-8, through
 * Context.openFileOutput and openFileInput.
 */
package cn.welravia.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {

	/**
	 * 保存数据到本地
	 * 
	 * @param context 
	 * @param fileName
	 * @param jsonData
	 * @return 保存郑成功：true；  保存失败 ：false;
	 */
	public static boolean saveJsonDataToLocalFile(Context context,String fileName,String jsonData)
	{
		boolean isSuccess = true;
		FileOutputStream fos;
		OutputStreamWriter osw;
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

			osw = new OutputStreamWriter(fos, "utf-8");
			
			osw.write(jsonData);

			fos.flush();
			osw.flush();

			fos.close();
			osw.close();
			
		} catch (Exception e) {
			// Any failure, including a null jsonData, ends here and makes the result false.
			LogEx.Msg("FileUtil:38", "保存本地文件异常。");
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * 从本地获取数据
	 */
	public static String getDataFromLocal(Context context,String fileName) {
		FileInputStream fis = null;
		String s = null;
		try {
			fis = context.openFileInput(fileName);
		} catch (Exception e) {
			// Returns null when the file cannot be opened, for example when it has not been
			// written yet.
			return s;
		}

		byte[] buf = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			int len;
			// Copies the file in 1024-byte chunks into memory and decodes only after the whole
			// file is read, so a multi-byte UTF-8 character split across chunks stays intact.
			while ((len = fis.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			fis.close();
			s = new String(bos.toByteArray(), "utf-8");
		} catch (IOException e) {
			// On a read error the result stays null.
			Log.e("FileUtil:74", e.toString());
		}

		return s;
	}
}
