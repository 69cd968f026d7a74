/*
 * Multipart entity that counts bytes as the body is written and reports the running total to a
 * ProgressListener. writeTo wraps the destination stream so that every write passes through the
 * counter before it goes to the real stream.
 */
package cn.welravia.wisdom.base.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/** 带上传进度的MultipartEntity，每写出一段数据就通知已上传的字节数 */
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(HttpMultipartMode mode,
			ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counter is created on each writeTo call, so writing the entity again starts the
		// count from 0.
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writing the chunk straight to out avoids FilterOutputStream's default, which
				// would push the array one byte at a time through write(int). The listener, which
				// must be non-null, gets the cumulative total rather than the chunk size. Example:
				// chunks of 4096 and 100 bytes report 4096 and then 4196.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
