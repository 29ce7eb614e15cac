/*
 * Screen for posting a homework question: the user picks a grade and a course from server-loaded
 * lists, types the question, attaches photos from the gallery or camera, and submits. onCreate
 * restores any pending camera file, initUI wires the buttons and builds the photo-source dialog,
 * and initData loads grades. setGrade then starts a course load that selects the first course.
 * Photos come back through onActivityResult, get shrunk and re-encoded, and are added both to the
 * photos list and as a removable thumbnail. Submitting needs non-empty text plus both a grade and
 * a course, and on success the screen closes with RESULT_OK.
 */
package com.selritia.rrt.activity.question;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.example.android.displayingbitmaps.util.ImageResizer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.base.GradeService;
import com.selritia.rrt.dataservice.question.QuestionService;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.category.Grade;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.photo.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bunny.myqq.Config;
import org.bunny.myqq.Utils;

public class AskQuestionActivity extends ActivityBase {
	private Grade grade;
	private List<Grade> grades;
	private Course course;
	private List<Course> courses;
	private Button btn_grade;
	private Button btn_course;
	private Button btn_ask_question;
	private Button btn_add_photo;
	private LinearLayout ll_add_photo;
	/**
	 * Files that will be uploaded with the question, kept in step with the thumbnails in
	 * ll_add_photo. The add button stops offering new photos once five are held.
	 */
	private List<File> photos = new ArrayList<File>();
	private EditText et_ask_question;
	/**
	 * Built once in initUI and reused on every tap of the add-photo button.
	 */
	private Dialog sendImageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_ask_page);
		// The camera app can cause this activity to be recreated. Restoring the target file path
		// lets onActivityResult find the photo; without it processCameraImage would receive null.
		if (savedInstanceState != null) {
			String capturedPath = savedInstanceState.getString("lastCapturedImageUri");
			if (capturedPath != null) {
				lastCapturedImageUri = new File(capturedPath);
			}
		}
		// Set before initUI and initData because the grade callback and the thumbnail-building
		// code read activity.
		activity = this;
		initUI();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path string is stored; onCreate rebuilds the File from it.
		if (lastCapturedImageUri != null) {
			outState.putString("lastCapturedImageUri", lastCapturedImageUri.getPath());
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		btn_grade = (Button) findViewById(R.id.btn_grade);
		btn_course = (Button) findViewById(R.id.btn_course);
		btn_ask_question = (Button) findViewById(R.id.btn_ask_question);
		btn_add_photo = (Button) findViewById(R.id.btn_add_photo);
		et_ask_question = (EditText) findViewById(R.id.et_ask_question);
		ll_add_photo = (LinearLayout) findViewById(R.id.ll_add_photo);

		btn_grade.setOnClickListener(this);
		btn_course.setOnClickListener(this);
		btn_ask_question.setOnClickListener(this);
		btn_add_photo.setOnClickListener(this);
		sendImageDialog = new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// Item 0 is the gallery and item 1 is the camera. The dialog offers only
						// these two, so requestCode is always replaced before use.
						int requestCode = -1;
						switch (which) {
						case 0:
							intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							requestCode = REQUEST_SELECT_IMAGE;
							break;

						case 1:
							// Must run before the intent is built, because EXTRA_OUTPUT reads
							// lastCapturedImageUri. The camera writes the full image to that file,
							// and onActivityResult later reads the same field.
							setSaveImagePath();
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(lastCapturedImageUri));
							requestCode = REQUEST_CAPTURE_IMAGE;
							break;
						}
						startActivityForResult(intent, requestCode);
					}
				}).create();

	}

	/**
	 * Chooses the external cache directory when storage is mounted, otherwise the private cache,
	 * and names the file by the current millisecond time plus .jpg. It creates the empty file up
	 * front. If creation throws, the error is only printed and the field is still set.
	 */
	private void setSaveImagePath() {

		File path = null;
		String fileName = null;
		path = getExternalCacheDir();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 有SD卡时将照片缓存在SD卡
			if (!path.exists()) {
				path.mkdirs();
			}
			fileName = path.getPath() + "/" + System.currentTimeMillis() + ".jpg";
		} else {
			// 私有缓存目录
			path = getCacheDir();
			fileName = path.getPath() + "/" + System.currentTimeMillis() + ".jpg"; // 文件名
		}
		File imagefile = new File(fileName); // 创建文件
		if (!imagefile.exists()) {
			try {
				imagefile.createNewFile(); // 创建一个文件
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		lastCapturedImageUri = imagefile;
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("问作业"));
	}

	/**
	 * A failed load is retried by running the whole grade load again.
	 */
	@Override
	public void errorReload() {
		initData();
	}

	@Override
	public void initData() {
		super.initData();

		// The grade list is requested with no parameters; the response picks the initial grade.
		GradeService.beginGetList(new ArrayList<Param>(), new ResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				grades = GradeService.getListDataFormString(content);
				if (grades != null && !grades.isEmpty()) {
					// The remembered grade id from preferences wins when it matches a loaded grade
					// by id. For example, with ids g1, g2, g3, a saved g2 selects g2, while a
					// saved g9 or an empty id falls back to g1.
					CustomChoise customChoise = CustomChoise.getFormPreference(activity);
					String gradeId = customChoise.getGradeId();
					if (!TextUtils.isEmpty(gradeId)) {
						int size = grades.size();
						boolean result = false;
						for (int i = 0; i < size; i++) {
							if (grades.get(i).getId().equals(gradeId)) {
								setGrade(grades.get(i));
								result = true;
								break;
							}
						}
						if (!result) {
							setGrade(grades.get(0));
						}
					} else {
						setGrade(grades.get(0));
					}
				} else {
					// A null or empty list leaves grade null, so grade and course stay unset and
					// submitting only flashes the progress dialog.
					Util.showToast(AskQuestionActivity.this, R.string.network_abnormal);
				}
			}
		});
	}

	private static final int REQUEST_SELECT_IMAGE = 0;
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	private File lastCapturedImageUri;

	void processImage(final Uri uri) {
		// Decodes the selected image and stores the decoded bitmap as a
		// viewing copy, then shows it in the photo list.
		try {
			File imagefile = Utils.getSelectedImageFile(this, uri);

			// Destination file Save as jpeg
			File viewingImage = Utils.getViewingImageFile(this, imagefile.getAbsolutePath(), ".jpg");

			// Decode the bitmap and save the decoded bitmap_data to another
			// file for
			// viewing.
			int width = 0;
			int height = 0;

			// An existing viewing copy is reused: only its bounds are decoded, so no pixels are
			// loaded. Otherwise the source is decoded with sampling toward 500x500 and saved at
			// quality 70 as the viewing copy.
			if (viewingImage.isFile()) {
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inJustDecodeBounds = true;
				Bitmap b = BitmapFactory.decodeFile(viewingImage.getAbsolutePath(), decodeOptions);
				width = decodeOptions.outWidth;
				height = decodeOptions.outHeight;
			} else {
				Bitmap b = ImageResizer.decodeSampledBitmapFromFile(imagefile.getAbsolutePath(), 500, 500, null);
				width = b.getWidth();
				height = b.getHeight();

				viewingImage.getParentFile().mkdirs();

				OutputStream out = new FileOutputStream(viewingImage);
				b.compress(Config.imageCompressFormat, 70, out);
				out.close();
				b.recycle();
			}
			// The viewing copy, not the original selection, is what gets uploaded.
			photos.add(viewingImage);
			ImageView im = new ImageView(this);
			im.setScaleType(ScaleType.CENTER_CROP);
			im.setImageBitmap(BitmapFactory.decodeFile(viewingImage.getPath()));

			FrameLayout fLayout = new FrameLayout(activity);

			LayoutParams iParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iParams.gravity = Gravity.TOP | Gravity.RIGHT;

			ImageView img_cancel = new ImageView(activity);
			img_cancel.setBackgroundResource(R.drawable.img_cancel);
			img_cancel.setLayoutParams(iParams);

			fLayout.addView(im);
			fLayout.addView(img_cancel);
			// The tile is 50 dp converted to pixels; at density 2.0 that gives 100 px. The margins
			// of 10 are raw pixels.
			int dimen = (int) (50 * getResources().getDisplayMetrics().density);
			LayoutParams layout = new FrameLayout.LayoutParams(dimen, dimen);
			layout.setMargins(10, 0, 10, 0);
			fLayout.setLayoutParams(layout);

			// The tag carries the file so the click handler can remove the matching entry from
			// photos. Tapping anywhere on the tile removes it, not just the cancel icon.
			fLayout.setTag(viewingImage);
			ll_add_photo.addView(fLayout);
			fLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ll_add_photo.removeView(v);
					photos.remove(v.getTag());
				}
			});
		} catch (IOException e) {
			// A read or write failure is reported to the user and the photo is not added.
			e.printStackTrace();
			Util.showToast(this, "图片处理失败");
		}

	}

	/**
	 * Decodes the camera file scaled toward 500x500 and overwrites the same file with a quality-70
	 * re-encode, so the upload is the smaller version. A null decode shows a toast and adds
	 * nothing.
	 */
	void processCameraImage(File imagefile) {
		try {
			Bitmap b = ImageUtil.decodeBitmapFromFile(imagefile.getPath(), 500, 500);
			if (b == null) {
				Util.showToast(this, "拍照失败");
				return;
			}

			imagefile.getParentFile().mkdirs();
			// Writes over the camera's original output in place.
			OutputStream out = new FileOutputStream(imagefile);
			b.compress(Config.imageCompressFormat, 70, out);
			out.close();
			b.recycle();

			photos.add(imagefile);

			ImageView im = new ImageView(this);
			im.setScaleType(ScaleType.CENTER_CROP);
			im.setImageBitmap(BitmapFactory.decodeFile(imagefile.getPath()));

			FrameLayout fLayout = new FrameLayout(activity);

			LayoutParams iParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iParams.gravity = Gravity.TOP | Gravity.RIGHT;

			ImageView img_cancel = new ImageView(activity);
			img_cancel.setBackgroundResource(R.drawable.img_cancel);
			img_cancel.setLayoutParams(iParams);

			fLayout.addView(im);
			fLayout.addView(img_cancel);
			int dimen = (int) (50 * getResources().getDisplayMetrics().density);
			LayoutParams layout = new FrameLayout.LayoutParams(dimen, dimen);
			layout.setMargins(10, 0, 10, 0);
			fLayout.setLayoutParams(layout);

			fLayout.setTag(imagefile);
			ll_add_photo.addView(fLayout);
			fLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ll_add_photo.removeView(v);
					photos.remove(v.getTag());
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			Util.showToast(this, "图片处理失败");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and captures are ignored. A gallery result carries its Uri in data. A
		// camera result does not, because the image was written to the file passed through
		// EXTRA_OUTPUT.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_IMAGE:
				processImage(data.getData());
				break;

			case REQUEST_CAPTURE_IMAGE:
				processCameraImage(lastCapturedImageUri);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_grade:
			// grades stays null until the load succeeds, so until then the tap does nothing.
			if (grades != null) {
				String[] gradeStrings = new String[grades.size()];
				for (int i = 0; i < gradeStrings.length; i++) {
					gradeStrings[i] = grades.get(i).getName();
				}
				new AlertDialog.Builder(this).setTitle("选择年级")
						.setItems(gradeStrings, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Grade grade = grades.get(which);
								// This is a reference comparison. Picking the already selected
								// grade skips the course reload and keeps the current course.
								if (grade != AskQuestionActivity.this.grade) {
									setGrade(grade);
								}
							}
						}).show();
			}
			break;
		case R.id.btn_course:
			if (courses != null) {
				String[] courseStrings = new String[courses.size()];
				for (int i = 0; i < courseStrings.length; i++) {
					courseStrings[i] = courses.get(i).getName();
				}
				new AlertDialog.Builder(this).setTitle("选择科目")
						.setItems(courseStrings, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Course course = courses.get(which);
								setCourse(course);
							}
						}).show();
			}
			break;
		case R.id.btn_add_photo:
			// Caps attachments at five. The count is checked before the source dialog opens.
			if (photos.size() < 5) {
				sendImageDialog.show();
			} else {
				Util.showToast(this, "最多只能上传5张照片");
			}
			break;
		case R.id.btn_ask_question:
			// The text is trimmed, so input made only of whitespace is rejected.
			String content = et_ask_question.getText().toString().trim();
			if (content.length() == 0) {
				Util.showToast(this, "请输入问题内容！");
				return;
			} else {
				final ProgressDialog progressDialog = Utils.newProgressDialog(this, "提交", "正在提交问题...", false, false);
				progressDialog.show();
				// The same text is sent as both title and content. gradeCourseName joins the two
				// names with a slash, for example "Grade 7/Math". The photos list is passed as the
				// attachments.
				if (grade != null && course != null) {
					QuestionService.beginAdd(new ArrayList<Param>(Arrays.asList(new Param("gradeId", grade.getId()),
							new Param("courseId", course.getId()), new Param("gradeCourseName", String.format("%s/%s",
									grade.getName(), course.getName())), new Param("title", content), new Param("content", content))),
							photos, new ResponseHandler() {

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									progressDialog.dismiss();
									// Tells the caller a question was posted. On failure only the
									// dialog closes and the screen stays so the user can retry.
									setResult(RESULT_OK);
									AskQuestionActivity.this.finish();
								}

								@Override
								public void onFailure(Throwable error) {
									super.onFailure(error);
									progressDialog.dismiss();
								}
							});
				} else {
					// nothing is submitted, so the non-cancelable dialog must not stay open
					progressDialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	private void setGrade(Grade grade) {
		this.grade = grade;
		btn_grade.setText(grade.getName());
		// Clears the course and the course list before the new list loads so a course from the
		// previous grade can never be picked or submitted with the new grade id. Until the list
		// arrives, course stays null and submitting does nothing.
		setCourse(null);
		courses = null;
		// Captured so the callback can tell whether its grade is still current. If grade A is
		// picked and then B, a late response for A returns early and cannot overwrite B's courses.
		final Grade requestedGrade = grade;
		CourseService.beginGetList(
				new ArrayList<Param>(Arrays.asList(new Param("gradeId", grade.getId()))),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (requestedGrade != AskQuestionActivity.this.grade) {
							return;
						}
						courses = CourseService.getListDataFormString(content);
						// A null or empty course list leaves course null, which blocks submission.
						if (courses != null && !courses.isEmpty()) {
							setCourse(courses.get(0));
						}
					}
				});
	}

	/**
	 * Passing null clears both the selection and the button label.
	 */
	private void setCourse(Course course) {
		this.course = course;
		btn_course.setText(course != null ? course.getName() : null);
	}
}
