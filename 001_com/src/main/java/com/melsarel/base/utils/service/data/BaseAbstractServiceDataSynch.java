package com.melsarel.base.utils.service.data;

import android.content.Context;

import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.HttpUtils;
import com.melsarel.base.utils.httputil.RetObj;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 与服务器同步数据的基类：下载(POST 请求)、上传文件，子类按需覆盖同步和保存数据的方法
 */
public abstract class BaseAbstractServiceDataSynch {

	/** 连接超时 */
	public static final int CONNECT_TIMEOUT = 15 * 1000;

	/** 读取超时 */
	public static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * 同步数据(子类实现)
	 */
	public void serviceDataInteraction(Context context) {
	}

	/**
	 * 按类型下载数据(子类实现)
	 */
	public Map<String, Object> downloadServiceDataByFunction(Context context, int type) {
		return null;
	}

	/**
	 * 向服务器 POST 请求
	 * @param url 完整地址
	 * @param params 参数
	 * @param contentType 参数格式：1 json，2 表单
	 * @return RetObj
	 */
	public Object downloadServiceDataByFunction(Context ctx, String url, Map<String, Object> params, int contentType) {
		return HttpUtils.conn(url, params, ctx, contentType, CONNECT_TIMEOUT, READ_TIMEOUT, 1, "POST");
	}

	/**
	 * 上传文件(multipart：file、path、bind_id)
	 * @param url 完整地址
	 * @param filePath 本地文件绝对路径
	 * @param icPath 服务器上的路径 /path/filename
	 * @return RetObj
	 */
	public Object uploadFileByFunction(Context ctx, String url, String filePath, String icPath, int bindId) {
		RetObj retObj = new RetObj();
		try {
			Charset charset = Charset.forName("UTF-8");
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("file", new FileBody(new File(filePath)));
			entity.addPart("path", new StringBody(icPath, charset));
			entity.addPart("bind_id", new StringBody(String.valueOf(bindId), charset));
			HttpPost post = new HttpPost(url);
			post.setHeader("token", ConstantSharedPreference.getTokenStringValue(ctx));
			post.setHeader("sn", ConstantSharedPreference.getSnAndroid(ctx));
			post.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(client.getParams(), READ_TIMEOUT);
				HttpResponse response = client.execute(post);
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					retObj.setState(0);
					retObj.setObj(EntityUtils.toString(response.getEntity(), "UTF-8"));
				} else {
					retObj.setState(code);
					retObj.setMsg("服务器异常(" + code + ")");
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			e.printStackTrace();
			retObj.setState(HttpUtils.STATE_CONNECT_FAIL);
			retObj.setMsg("网络连接失败，请稍后重试");
		}
		return retObj;
	}

	/**
	 * 保存下载的数据(子类实现)
	 */
	public void operateDatabase(Object object) {
	}

	/**
	 * 按类型保存下载的数据(子类实现)
	 */
	public Map<String, Object> operateDatabase(Context context, Map<String, Object> serviceDatas, int type) {
		return null;
	}
}
