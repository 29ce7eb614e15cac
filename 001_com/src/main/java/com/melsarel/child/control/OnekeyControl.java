/*
 * Fetches one-key commands through OnekeyFactory and turns each into a local time-strategy mode,
 * stored with the command's send time. Unlock maps to 4, lock to 1, connect to 5 and disconnect to
 * 2. Any other command, or a send time that cannot be parsed, is skipped.
 */
package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.entity.OnekeyEntity;
import com.melsarel.child.factory.OnekeyFactory;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class OnekeyControl {
	
	private String cmdTypeUnlock = "unlock";
	private String cmdTypeLock = "lock";
	private String cmdTypeConnect = "connect";
	private String cmdTypeDisconnect = "disconnect";
	
	
	public boolean syncServiceOnekeyInfo(Context context){
		boolean ret = false;
		Map<String, Object> map = new OnekeyFactory().getOneKey(context);
		// Returns true whenever the answer has ret 0, even if the list is empty or every entry is
		// skipped.
		if( map != null && map.get("ret") != null && Integer.parseInt(map.get("ret").toString()) == 0){
			ArrayList<OnekeyEntity> list = (ArrayList<OnekeyEntity>) map.get("list");
			ret = true;
			if( list != null && !list.isEmpty() ){
				for( OnekeyEntity entity : list ){
					int mode = -1;
					Date date = DateTimeUtil.stringConvertDateTime(entity.getSendTime());
					if( cmdTypeUnlock.equals(entity.getCmd()) ){
						mode = 4;
					} else if( cmdTypeLock.equals(entity.getCmd()) ){
						mode = 1;
						String strManually = ChildConstantSharedPreference.getManuallyUnlockDatetime(context);
						// A lock is dropped when a manual unlock saved in preferences is later
						// than the command's send time. If either time is missing or cannot be
						// parsed, the lock still applies.
						if (!StringUtil.isEmpty(strManually)) {
							Date dateManually = DateTimeUtil.stringConvertDateTime(strManually);
							if (dateManually!=null&&date!=null) {
								// 如果手动解锁的时间在一键锁机时间之后的话, 则无须执行一键锁机操作
								if (dateManually.after(date)) {
									mode = -1;
								}
							}
						}
					} else if( cmdTypeConnect.equals(entity.getCmd()) ){
						mode = 5;
					} else if( cmdTypeDisconnect.equals(entity.getCmd()) ){
						mode = 2;
					}
					// A mode of -1 marks an entry that is skipped.
					if( mode > -1 && date != null ){
						TimeStrategy.getInstance().setLocalSp(context, mode, date);
					}
				}
			}
		}
		
		return ret;
	}
	
}
