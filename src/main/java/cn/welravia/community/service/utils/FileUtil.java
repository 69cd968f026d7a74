/*
 * Helpers for file paths and sizes. They rewrite a stored file URL onto the configured service
 * host, format byte counts as B/K/M, strip the scheme and host from a URL, and look up a
 * MediaStore image content Uri from a file path.
 */
package cn.welravia.community.service.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.welravia.community.service.config.ServiceUrlConfig;

import java.text.DecimalFormat;

public class FileUtil {
	
	public static String getFilePath(String filePath) {
		// Null, empty or the literal text "null" all yield an empty string.
		if(filePath == null || "".equals(filePath) || "null".equals(filePath)){
			filePath = "";
			return filePath;
		}
		//只截取://后的字符串
		if(filePath.indexOf("://")>0&&filePath.indexOf(".")>0){
			// serAppName and imaAppName are the spans from "://" up to the first '.', such as
			// "://svc" and "://img". The default branch swaps one for the other inside the service
			// URL, then appends the file's path after its host.
			String serAppName = ServiceUrlConfig.SHEQ_URL.substring(ServiceUrlConfig.SHEQ_URL.indexOf("://"),ServiceUrlConfig.SHEQ_URL.indexOf("."));
			String imaAppName = filePath.substring(filePath.indexOf("://"),filePath.indexOf("."));
			filePath = filePath.substring(filePath.indexOf("://")+3);
			
			// For each service URL compared in this chain, the file's own host is dropped and its
			// path after the first '/' is appended to a fixed file-server base.
			if("http://203.0.113.16:10020".equals(ServiceUrlConfig.SHEQ_URL)){
				filePath = "http://203.0.113.16:10005/" + filePath.substring(filePath.indexOf("/")+1);
			}else
				if("http://203.0.113.15:10020/".equals(ServiceUrlConfig.SHEQ_URL)){
				filePath = "http://203.0.113.15:10005/" + filePath.substring(filePath.indexOf("/")+1);
				}else
					if("http://203.0.113.106:10020".equals(ServiceUrlConfig.SHEQ_URL)){
					filePath = "http://203.0.113.106:10005/" + filePath.substring(filePath.indexOf("/")+1);
					}else
						if("http://203.0.113.35:10020".equals(ServiceUrlConfig.SHEQ_URL)){
						filePath = "http://203.0.113.35:10005/" + filePath.substring(filePath.indexOf("/")+1);
						}else{
							filePath = ServiceUrlConfig.SHEQ_URL.replace(serAppName,imaAppName) + "/" + filePath.substring(filePath.indexOf("/")+1);
						}
			}
		return filePath;
	}
	
	/**
	 * 把文件大小的int 转换成单位K或者M
	 * @param fileSize
	 * @return
	 */
	public static String getFileSize(int fileSize,DecimalFormat df) {
		String allFileSize = "";
		// Sizes below 1024 print in bytes, and sizes above 1048576 print in megabytes. The range
		// from 1024 up to exactly 1048576 prints in kilobytes; for example, 1536 with a "#.##"
		// format gives "1.5K".
		if(fileSize<1024){
			allFileSize = fileSize+"B";
		}else if(fileSize>1024*1024){
			double parseDouble = (double)fileSize/(1024*1024);
			allFileSize = df.format(parseDouble)+"M";
		}else{
			double parseDouble = (double)fileSize/1024;
			allFileSize = df.format(parseDouble)+"K";
		}
		return allFileSize;
	}
	
	/**
	 * 文件路径去掉域名
	 * @description:
	 * @param filePath
	 * @return
	 */
	public static String getFilePathNoDomain(String filePath) {
		String path = "";
		if (filePath != null) {
			// Uri.getPath keeps only the path, dropping scheme, host and query.
			Uri uri = Uri.parse(filePath);
			path = uri.getPath();
		}
		return path;
	}
	
	/**
	 * 根据路径返回媒体uri
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static Uri getFileUriFromFile(Context context,String filePath){
		Uri uri=null;
		if(filePath!=null&&!"".equals(filePath)){
			int index=0;
			// Percent escapes are decoded so the text can match the plain file path stored in the
			// DATA column.
			String s=Uri.decode(filePath);
			ContentResolver cr = context.getContentResolver();
			StringBuffer buff = new StringBuffer();
			buff.append("(")
			.append(MediaStore.Images.ImageColumns.DATA)
			.append("=?")
			.append(")");
			Cursor cur = cr.query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.ImageColumns._ID },
			buff.toString(), new String[] { s }, null);
			if(cur!=null){
			cur.moveToFirst();
			// If several rows match, the last row's _ID wins. With no match, index stays 0 and the
			// method returns null.
			while(!cur.isAfterLast()){
			index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			index = cur.getInt(index);
			cur.moveToNext();
			}
			cur.close();
			}
			System.out.println("index:" + index);
			if(index!=0){
			uri = Uri.parse("content://media/external/images/media/"+index);
			}
		}
		return uri;
	}
	
}
