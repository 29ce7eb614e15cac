package com.lanveno.study.json.parse;

import com.lanveno.study.entity.ExperimentResourceEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses an experiment-pack response into "ret", "msg" and, only when ret is 0 and the pack has a
 * zip path, the pack under ENTITY.
 */
public class ExperimentResourceJsonParse extends RetStatus{

	public static final String ZIP_PATH = "zip_path";						//实验包地址
	public static final String ZIP_SIZE = "zip_size";						//实验包大小(KB)
	public static final String ENTITY = "entity";							//实体
	
	public ExperimentResourceJsonParse(){
		
	}
	
	/**
	 * 实验包json解析
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> experimentResourceJsonParse(RetObj retObj){
		Map<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			if (retObj.getObj() != null) {
				String retStr = retObj.getObj().toString();
				if (!StringUtil.isEmpty(retStr)) {
					int ret = Integer.parseInt(JsonUtils.getJsonValue(retStr, "ret"));
					
					String msg = JsonUtils.getJsonValue(retStr, "msg");
					map.put("ret", ret);
					map.put("msg", msg);
					if (ret == 0) {
						String zipPath = JsonUtils.getJsonValue(retStr, ZIP_PATH);
						if (!StringUtil.isEmpty(zipPath)) {
							ExperimentResourceEntity entity = new ExperimentResourceEntity();
							entity.setZipPath(zipPath);
							String zipSize = JsonUtils.getJsonValue(retStr, ZIP_SIZE);
							entity.setZipSize(StringUtil.isEmpty(zipSize) ? 0L : Long.parseLong(zipSize));
							map.put(ENTITY, entity);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}
}
