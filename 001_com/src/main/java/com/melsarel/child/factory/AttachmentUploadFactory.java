package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.rsautil.Coder;
import com.melsarel.base.utils.rsautil.RSACoder;
import com.melsarel.child.json.parse.AttachmentUploadJsonParse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AttachmentUploadFactory {
    
    /**
     * Form field names of the two multipart parts: the encrypted signature and the file.
     */
    private final String SIGN = "sign";
    private final String FILE = "file";

    /**
     * Used both to turn the signature into bytes before encryption and to encode the signature
     * part.
     */
    private final String CHARSET = "utf-8";

    /**
     * 从本机上传文件到服务器
     * 
     * @param context
     *            Context
     * @param uploadFile
     *            File
     */
    public Map<String, Object> attachmentUpload(Context context, File uploadFile) {

        
        Map<String, Object> retMap = null;
        // Nothing is sent for a null or missing file.
        if (uploadFile != null && uploadFile.exists()) {
            String tokenString = ConstantSharedPreference.getTokenStringValue(context);
            // A new random nonce goes into each signature.
            String nonceString = UUID.randomUUID().toString();
            String httpString = "http://"
                    + context.getString(com.melsarel.child.R.string.str_ic_address);
            if (!StringUtil.isEmpty(tokenString) && !StringUtil.isEmpty(nonceString) && !StringUtil.isEmpty(httpString)) {
                AttachmentUploadJsonParse attachmentUploadJsonParse = new AttachmentUploadJsonParse();
                String sign = attachmentUploadJsonParse.generateSignString(tokenString, nonceString, httpString);
                
                if (!StringUtil.isEmpty(sign)) {
                    String encryptSign = null;
                    try {
                        // Encryption failures are printed, and the upload is skipped because
                        // encryptSign stays null.
                        encryptSign = Coder.encryptBASE64(RSACoder.encryptByPublicKey(sign.getBytes(CHARSET)));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    if (!StringUtil.isEmpty(encryptSign)) {
                        retMap = attachmentUpload(context, encryptSign, uploadFile);
                    }
                }
            }
        }
       
        return retMap;
    }

    
    private Map<String, Object> attachmentUpload(Context context, String sign, File uploadFIle) {
        String url = "http://" + context.getString(com.melsarel.child.R.string.str_file_service) + ":"
                + context.getString(com.melsarel.child.R.string.str_file_service_port) +"/upload";
        HttpPost httpRequest = new HttpPost(url);
        httpRequest.setHeader("Connection", "keep-alive");
        MultipartEntity multipartEntity = new MultipartEntity();
        multipartEntity.addPart(FILE, new FileBody(uploadFIle));
        try {
            // If the signature part cannot be built, the request is still sent, with only the file
            // part.
            multipartEntity.addPart(SIGN, new StringBody(sign, Charset.forName(CHARSET)));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        httpRequest.setEntity(multipartEntity);

        HttpClient httpclient = new DefaultHttpClient();

        Map<String, Object> retMap = null;
        
        try {
            // The raw response is written to the sdcard log before AttachmentUploadJsonParse turns
            // it into the result map.
            HttpResponse response = httpclient.execute(httpRequest);
            HttpEntity resEntity = response.getEntity();
            String jsonString = EntityUtils.toString(resEntity);
            
            FileUtil.FileLogUtil.writeLogtoSdcard(this.getClass().getSimpleName(), jsonString, true);
            
            AttachmentUploadJsonParse attachmentUploadJsonParse = new AttachmentUploadJsonParse();
            retMap = attachmentUploadJsonParse.uploadFile(jsonString);
            
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each call creates its own client, and its connections are shut down whatever the
            // outcome.
            httpclient.getConnectionManager().shutdown();
        }
        
        return retMap;
    }
}
