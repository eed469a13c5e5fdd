package com.cybezo.network.base;

import com.cybezo.utils.AppDebug;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * Wraps another RequestBody to report upload progress and allow cancelling through the forwarding
 * sink.
 */
public class UploadRequestBody extends RequestBody{
	volatile boolean canceled;
	//代理起来的RequestBody
	private final RequestBody requestBody;
	//保存起来，防止重复创建Sink
	private BufferedSink bufferedSink;
	//创建bufferedSink时所用的目标Sink
	private BufferedSink targetSink;
	final UploadRequestBody$UploadStateListener listener;

	//构造时，传入RequestBody
	public UploadRequestBody(RequestBody requestBody,UploadRequestBody$UploadStateListener listener) {
		this.requestBody = requestBody;
		this.listener = listener;
	}

	public void cancel() {
		canceled = true;
	}

	//返回RequestBody的contentLength
	@Override public long contentLength() throws IOException {
		return requestBody.contentLength();
	}

	//返回RequestBody的contentType
	@Override public MediaType contentType() {
		return requestBody.contentType();
	}

	@Override public void writeTo(BufferedSink sink) throws IOException {
		try{
			// The buffered sink is created once per target sink and reused by later writeTo calls.
			if (bufferedSink == null || targetSink != sink) {
				targetSink = sink;
				//1.通过Okio.buffer将Sink转换为BufferedSink（输出流）
				//2.写到这里面的时候，添加另外一层代理，即自己定义的ForwardingSink，以此来监听写了多少
				bufferedSink = Okio.buffer(new UploadRequestBody$UploadForwardSink(this, sink));
			}
			//写入
			requestBody.writeTo(bufferedSink);
			//记得调用flush
			bufferedSink.flush();
		}catch (Exception e){
			// A "closed" message means the cached sink was closed; unless the upload was
			// cancelled, it is dropped and the write restarts with a new wrapper.
			if(!canceled && "closed".equals(e.getMessage())){
				bufferedSink = null;
				AppDebug.debug("jdoe","UploadRequestBody bufferedSink has been closed");
				writeTo(sink);
			}else if(Thread.interrupted()||canceled){
				return;
			}else {
				throw e;
			}
		}
	}
}
