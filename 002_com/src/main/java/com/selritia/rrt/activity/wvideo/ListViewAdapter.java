/*
 * Renders SyncResource items into rows of learn_lsitview_item, with the constructor's tag choosing
 * among four layouts. Tags 0 and 1 show joined knowledge names, and tag 1 adds a push date. Tag 2
 * shows a video's duration and play count; tag 3 shows a page count and read count. For tags 0 and
 * 1, UserData.userType decides which teacher or course details appear. The static helpers turn
 * epoch milliseconds into a date string through a format-then-parse round trip, which the push
 * date uses.
 */
package com.selritia.rrt.activity.wvideo;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.AsyncImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, and the adapter reads that list live.
	 */
	List<SyncResource> syncResources = new ArrayList<SyncResource>();
	/**
	 * Any value outside 0 to 3 leaves a row with only the image set up and the counted and line
	 * views hidden.
	 */
	int tag;
	Context context;

	public ListViewAdapter(Context context, List<SyncResource> list, int tag) {
		this.context = context;
		this.syncResources = list;
		this.tag=tag;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public int getCount() {
		return syncResources == null ? 0 : syncResources.size();
	}

	public Object getItem(int position) {
		return syncResources.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order and are not stable.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so each tag branch
		// starts from the layout's default visibilities and changes only what it needs.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.learn_lsitview_item, null);

		ImageView img_courseware = (ImageView) view.findViewById(R.id.img_courseware);
		TextView txt_courseware_title = (TextView) view.findViewById(R.id.txt_courseware_title);
		TextView txt_browse_name=(TextView)view.findViewById(R.id.txt_browse_name);
		TextView txt_score = (TextView) view.findViewById(R.id.txt_score);

		TextView txt_counted = (TextView) view.findViewById(R.id.txt_counted);
		TextView txt_line = (TextView) view.findViewById(R.id.txt_line);
		LinearLayout ll_isstudent = (LinearLayout) view.findViewById(R.id.ll_isstudent);
		TextView txt_course_teacher = (TextView) view.findViewById(R.id.txt_course_teacher);
		TextView txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
		LinearLayout ll_pushtime = (LinearLayout) view.findViewById(R.id.ll_pushtime);
		TextView txt_send_time = (TextView) view.findViewById(R.id.txt_send_time);

		final SyncResource syncResource = syncResources.get(position);

		// The counted and line views are hidden for every tag.
		txt_counted.setVisibility(View.GONE);
		txt_line.setVisibility(View.GONE);

		String imageUrl = syncResource.getPreviewPath();
		// This height is overridden when the square LayoutParams below replace the image's params;
		// the image ends up 100 dp square with only a left margin.
		img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 8;
		AsyncImageLoader.load(img_courseware, imageUrl, AsyncImageLoader.screenHeight / 10,false);
		int widthAndHeight = (int) (context.getResources().getDisplayMetrics().density * 100.0F);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				widthAndHeight, widthAndHeight);

		layout.leftMargin = 10;
		layout.gravity = Gravity.CENTER;
		img_courseware.setLayoutParams(layout);
		img_courseware.setScaleType(ScaleType.CENTER_CROP);
		if(tag==0){

			// Here only userType 50 reveals the ll_isstudent block; for any other value the block
			// keeps the layout's default visibility.
			if (UserData.userType == 50) {
				ll_isstudent.setVisibility(View.VISIBLE);
				txt_course_teacher.setText(syncResource.getTeacherCourseName());
				txt_teacher.setText(syncResource.getPusherName());
			}

			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);

			txt_courseware_title.setText(syncResource.getName());
			String[] konwledge = syncResource.getKnowledgeName();
			// Knowledge names are joined with no separator, so {"Fractions","Ratios"} gives
			// "FractionsRatios"; a null array leaves txt_score with the layout's text.
			if (konwledge != null) {
				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < konwledge.length; i++) {
					sb.append(konwledge[i]);
				}
				txt_score.setText(sb);
			}
		}else if(tag==1){
			// userType 40 shows the course and grade names, and 50 shows the teacher's course and
			// the pusher's name; other values leave the block at its default.
			if (UserData.userType == 40) {
				ll_isstudent.setVisibility(View.VISIBLE);
				txt_course_teacher.setText(syncResource.getCourseName());
				txt_teacher.setText(syncResource.getGradeName());
			} else if (UserData.userType == 50) {
				ll_isstudent.setVisibility(View.VISIBLE);
				txt_course_teacher.setText(syncResource.getTeacherCourseName());
				txt_teacher.setText(syncResource.getPusherName());
			}
			ll_pushtime.setVisibility(View.VISIBLE);
			txt_send_time.setVisibility(View.VISIBLE);
			String strTime;
			// The push time in milliseconds is cut to its calendar day through longToDate and then
			// formatted as yyyy-MM-dd. On a ParseException the send-time text is left as inflated.
			try {
				Date date = longToDate(syncResource.getPushTime(),
						"yyyy-MM-dd");
				strTime = dateToString(date, "yyyy-MM-dd");
				txt_send_time.setText(strTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			txt_courseware_title.setText(syncResource.getName());
			String[] konwledge = syncResource.getKnowledgeName();
			if (konwledge != null) {
				Log.i("AAA", "konwledge:" + konwledge);
				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < konwledge.length; i++) {
					sb.append(konwledge[i]);
				}
				txt_score.setText(sb);
			}
		}else if(tag==2){
			// Tag 2 ends with the ll_isstudent block visible and relabelled as a play count, while
			// the push time and score stay hidden.
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
			ll_isstudent.setVisibility(View.GONE);
			txt_courseware_title.setText(syncResource.getName());
			int duration=syncResource.getPagesOrDuration();
			// The duration in seconds is split into minutes and seconds: 125 gives 2 and 5, shown
			// as 时长：2分5秒.
			int min=duration/60;
			int sec=duration%60;
			txt_browse_name.setText("时长："+min+"分"+sec+"秒");
			txt_score.setVisibility(View.GONE);
			ll_isstudent.setVisibility(View.VISIBLE);
			txt_course_teacher.setVisibility(View.VISIBLE);
			txt_teacher.setVisibility(View.VISIBLE);
			txt_course_teacher.setText("播放次数:");
			txt_teacher.setText(syncResource.getBrowseNum()+"");
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
		}else if(tag==3){
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
			ll_isstudent.setVisibility(View.GONE);
			txt_courseware_title.setText(syncResource.getName());
			// Tag 3 reads the same pages-or-duration field as a page count, and the browse number
			// is labelled as a read count.
			int pageNum=syncResource.getPagesOrDuration();
			txt_browse_name.setText("页数："+pageNum);
			txt_score.setVisibility(View.GONE);
			ll_isstudent.setVisibility(View.VISIBLE);
			txt_course_teacher.setVisibility(View.VISIBLE);
			txt_teacher.setVisibility(View.VISIBLE);
			txt_course_teacher.setText("阅读次数:");
			txt_teacher.setText(syncResource.getBrowseNum()+"");
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
		}

		return view;

	}
	/**
	 * This is the same round trip as longToDate followed by formatting, so the result keeps only
	 * the fields in formatType; with "yyyy-MM-dd" the time of day is dropped.
	 */
	public static String longToString(long currentTime, String formatType)
			throws ParseException {
		Date date = longToDate(currentTime, formatType); // long类型转成Date类型
		String strTime = dateToString(date, formatType); // date类型转成String
		return strTime;
	}

	/**
	 * date类型转换为String类型
	 * formatType格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 * data Date类型的时间
	 * @return
	 */
	private static String dateToString(Date data, String formatType) throws ParseException {
		// A new SimpleDateFormat is built on each call, using the default locale and time zone.
		return new SimpleDateFormat(formatType).format(data);
	}

	/**
	 * long类型转换为Date类型
	 * formatType格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 * currentTime要转换的long类型的时间
	 * @return
	 */
	private static Date longToDate(long currentTime, String formatType)
			throws ParseException {
		// Formatting and then parsing with the same pattern truncates the time to that pattern's
		// precision: with "yyyy-MM-dd", 15:40 on a given day comes back as that day at 00:00 in
		// the default time zone.
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}

	/**
	 * string类型转换为date类型
	 * formatType格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 * strTime的时间格式必须要与formatType的时间格式相同
	 * @return
	 * @throws java.text.ParseException
	 */
	private static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		// parse throws ParseException when strTime doesn't match formatType. longToDate passes
		// only strings formatted with the same pattern.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		date = formatter.parse(strTime);
		return date;
	}
}
