package com.melnodex.opreatv.network.okhttp;

import com.progress.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 支持上传进度监听的 RequestBody。
 * 通过重写 writeTo 方法，使用 ForwardingSink 包装输出 Sink 来统计上传字节数。
 */
public class ProgressRequestBody extends RequestBody {

    /** 被包装的原始 RequestBody，实际的数据写入委托给它 */
    private final RequestBody delegate;
    /** 进度监听器 */
    private final ProgressListener progressListener;
    /** 缓冲写入器，每次 writeTo 调用时为 OkHttp 当次给出的 Sink 新建 */
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    /**
     * 包装输出流，统计已写入的字节数并通过 progressListener 回调进度。
     * 在每次 write 操作时累加字节数，并触发 progressListener.onProgress。
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            /** 已写入的字节数 */
            public long bytesWritten = 0;
            /** 请求体总长度（首次写入时设置） */
            public long totalLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after the wrapped sink accepted them, so progress never
                // runs ahead of what was passed on.
                super.write(source, byteCount);
                // The length is read lazily on the first write. Done is reported only when the
                // count equals this length exactly, so an unknown length of -1 never reports
                // completion.
                if (totalLength == 0) {
                    totalLength = contentLength();
                }

                // If a 20000-byte body is written as 8192, 8192 and 3616 bytes, the listener gets
                // 8192, 16384 and then 20000 with done set.
                bytesWritten += byteCount;
                if (progressListener != null) {
                    // 每写入一块数据就触发一次进度回调
                    progressListener.onProgress(
                            bytesWritten, totalLength, bytesWritten == totalLength);
                }
            }
        };
    }

    /**
     * 将 delegate 数据写入到包装后的 BufferedSink 中。
     * OkHttp 实际发送 HTTP 请求时调用此方法，在此过程中触发进度回调。
     *
     * @param originalSink OkHttp 提供的原始 Sink
     */
    @Override
    public void writeTo(BufferedSink originalSink) throws IOException {
        bufferedSink = Okio.buffer(wrapSink(originalSink));
        // 委托给原始 RequestBody 完成实际的数据写入
        delegate.writeTo(bufferedSink);
        // Without this flush the last buffered bytes would stay in the Okio buffer. The body would
        // then not be fully sent, and the final progress call would not fire.
        bufferedSink.flush();
    }
}
