/*
 * Turns a server reply held in a RetObj into a result map with the reply's "ret" code and "msg"
 * text and, when ret is 0, a payload under "list" or "audit_flag". Each method reads
 * ret.getObj().toString() as a JSON object and stores the status fields before building the
 * payload. Any failure is printed and the map filled so far is returned, so callers must check
 * which keys are present rather than assume a full result. Two methods hand the raw list string to
 * JsonUtils with a TypeToken type; the others walk the JSONArray by hand.
 */
package com.melsarel.child.json.parse;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.entity.MarketBlackEntity;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftwareManagerJsonParse extends RetStatus
{
    private static final String TAG = SoftwareManagerJsonParse.class.getSimpleName();

    /**
     * These are JSON keys of the server reply. LIST, AUDIT_FLAG and COUNT are also the keys of the
     * returned maps, so callers can look results up with the same constants.
     */
    public static final String LIST      = "list";
    public static final String SERVICE_ID= "id";
    public static final String AUDIT_FLAG= "audit_flag";
    private static final String TITLE = "title";
    private static final String ICON_URL = "icon_url";
    private static final String ICON_PACKAGE = "proc_name";
    public static final String COUNT = "record_count";

    public SoftwareManagerJsonParse()
    {
    }

    /**
     * Reads "list" back as a string and converts it through JsonUtils into an
     * ArrayList<ApplicationInfo>. A null getObj() or a non-JSON body throws inside the try, so an
     * empty map comes back.
     */
    public Map<String, Object> parseSoftwareApp(RetObj ret)
    {
        Map<String, Object> mapRet = new HashMap<String, Object>();
        try
        {
            // The body is logged before parsing, so a reply that is not JSON still shows up in the
            // log.
            Log.v(TAG, ret.getObj().toString());
            JSONObject json = new JSONObject(ret.getObj().toString());
            int result = json.getInt("ret");
            mapRet.put("ret", result);
            // If "msg" is missing, getString throws after "ret" was stored, and the caller gets a
            // map holding only "ret".
            mapRet.put("msg", json.getString("msg"));
            if (result == 0)
            {
                String value = json.getString("list");
                // The anonymous subclass keeps the element type ArrayList<ApplicationInfo>, which
                // a plain class literal cannot express.
                Type type = new TypeToken<ArrayList<ApplicationInfo>>()
                {
                }.getType();
                ArrayList<ApplicationInfo> list = (ArrayList<ApplicationInfo>) JsonUtils.parseJson2Object(value, type);
                mapRet.put("list", list);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mapRet;
    }

    /**
     * Builds one ApplicationEntity per list item, each wrapping a fresh ApplicationInfo. It fills
     * id, title, audit flag, icon url and package name, and also returns the server's record_count
     * under COUNT.
     */
    public Map<String,Object> softwareAppAuditFlagJsonParse(RetObj ret)
    {
        Map<String,Object> mapRet = new HashMap<String, Object>();
        try
        {
            JSONObject json = new JSONObject(ret.getObj().toString());
            Log.i(TAG, ret.getObj().toString());
            int result = json.getInt("ret");
            mapRet.put("ret", result);
            mapRet.put("msg", json.getString("msg"));
            if (result == 0)
            {
                ArrayList<ApplicationEntity> list = new ArrayList<ApplicationEntity>();
                // The list goes into the map before it is filled. If item three of five lacks
                // "title", the caller receives a two-entity list next to the full record_count.
                mapRet.put(LIST, list);
                mapRet.put(COUNT, json.getInt(COUNT));

                JSONArray jsonArray = json.getJSONArray(LIST);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    ApplicationEntity entity = new ApplicationEntity(new ApplicationInfo());
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ApplicationInfo appInfo = entity.getApplicationInfo();
                    appInfo.serviceId       = jsonObject.getString(SERVICE_ID);
                    appInfo.title           = jsonObject.getString(TITLE);
                    appInfo.reviewStatus    = jsonObject.getInt(AUDIT_FLAG);
                    appInfo.imageUrl        = jsonObject.getString(ICON_URL);
                    appInfo.iconPackage     = jsonObject.getString(ICON_PACKAGE);

                    // Only audit_flag 1 marks the entity checked; 0, 2 or any other value leaves
                    // it unchecked.
                    if(appInfo.reviewStatus ==1)
                    {
                        entity.setChecked(true);
                    }
                    else
                    {
                        entity.setChecked(false);
                    }
                    list.add(entity);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mapRet;
    }

    /**
     * 解析所有应用的审核状态(serviceId与审核标志)的集合
     *
     * @param retObj
     * @return
     */
    public Map<String, Object> allAppAuditStateJsonParse(RetObj retObj)
    {
        // Unlike the other parsers, this returns null when the body is null or an empty string,
        // and a map otherwise.
        Map<String, Object> mapRet = null;

        if(retObj.getObj() != null)
        {
            String jsonStr = retObj.getObj().toString();
            if(!StringUtil.isEmpty(jsonStr))
            {
                mapRet = new HashMap<String, Object>();

                try
                {
                    JSONObject json = new JSONObject(jsonStr);
                    int result = json.getInt("ret");
                    mapRet.put("ret", result);
                    mapRet.put("msg", json.getString("msg"));
                    if (result == 0)
                    {
                        JSONArray packageNameArray = json.getJSONArray("list");
                        // An empty array leaves "list" out of the map, the same result as a reply
                        // without the key.
                        if (packageNameArray != null && packageNameArray.length() > 0)
                        {
                            ArrayList<ApplicationInfo> listAppEntities = new ArrayList<ApplicationInfo>();

                            for (int i = 0; i < packageNameArray.length(); i++)
                            {
                                JSONObject dataObject = packageNameArray.getJSONObject(i);
                                ApplicationInfo appInfo = new ApplicationInfo();
                                // Only id and audit flag are read; every other ApplicationInfo
                                // field keeps its default.
                                appInfo.serviceId = dataObject.getString(SERVICE_ID);
                                appInfo.reviewStatus = dataObject.getInt(AUDIT_FLAG);

                                listAppEntities.add(appInfo);
                            }

                            mapRet.put("list", listAppEntities);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return mapRet;
    }
    /**
     * 解析应用审核结果:应用列表或审核状态
     * @param ret
     * @return
     */
    public Map<String, Object> appVerifyJsonParse(RetObj ret)
    {
        // A successful reply carries either an int array under "list" or one "audit_flag", and
        // "list" wins if both exist. {"ret":0,"msg":"ok","list":[3,7]} gives list [3,7];
        // {"ret":0,"msg":"ok","audit_flag":1} gives audit_flag 1; a reply with neither gives just
        // ret and msg.
        Map<String, Object> mapRet = new HashMap<String, Object>();
        try
        {
            JSONObject json = new JSONObject(ret.getObj().toString());
            int result = json.getInt("ret");
            mapRet.put("ret", result);
            mapRet.put("msg", json.getString("msg"));
            if (result == 0)
            {
                if(json.has(LIST))
                {
                    JSONArray jsonArray = json.getJSONArray(LIST);
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for(int i = 0;i<jsonArray.length();i++)
                    {
                        list.add(jsonArray.getInt(i));
                    }
                    mapRet.put(LIST, list);
                }
                else if(json.has(AUDIT_FLAG))
                {
                    mapRet.put(AUDIT_FLAG, json.getInt(AUDIT_FLAG));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mapRet;
    }

    /**
     * 黑名单列表解析
     * @param ret
     * @return
     */
    public Map<String, Object> parseMarketBlack(RetObj ret)
    {
        // Same steps as parseSoftwareApp, with MarketBlackEntity as the element type of the
        // returned "list".
        Map<String, Object> mapRet = new HashMap<String, Object>();
        try
        {
            JSONObject json = new JSONObject(ret.getObj().toString());
            int result = json.getInt("ret");
            mapRet.put("ret", result);
            mapRet.put("msg", json.getString("msg"));
            if (result == 0)
            {
                String value = json.getString("list");
                Type type = new TypeToken<ArrayList<MarketBlackEntity>>()
                {
                }.getType();
                ArrayList<MarketBlackEntity> list = (ArrayList<MarketBlackEntity>) JsonUtils.parseJson2Object(value, type);
                mapRet.put("list", list);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mapRet;
    }
}
