/*
 * A form view for writing a question of up to 300 characters and attaching up to five images, each
 * picked from the gallery or taken with the camera and then cropped by the system crop activity.
 * When the header's record button is tapped and problemId is null, check() counts the set image
 * paths. Each image is then uploaded on its own, and the handler sends the question once every
 * upload has returned an id. When problemId is set, the text is posted as an answer instead and no
 * images are involved. Camera, gallery and crop run as activities on the host with request codes
 * 11, 12 and 13, and their results reach this view only through result(). Network work posts
 * MessageReceiverEvent 15 when it starts and 14 on each completion path.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.LibIOUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.UploadUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The constructors cast the context to Activity, so the view can only be built inside an Activity,
 * and that Activity has to forward onActivityResult to result().
 */
public class ZenriZaPwrdSubmitQuestionView extends RelativeLayout {

	SdkHeadTitleView head;

	public Activity context;

	public DisplayImageOptions avatarOptions = null;

	/**
	 * The image views and the bg containers are paired by index through imgList and list: slot i
	 * shows the image whose path is held in imagePath(i+1).
	 */
	public ImageView one, two, three, four, five;

	private LinearLayout bg1, bg2, bg3, bg4, bg5;

	public TextView upload, tip;

	public EditText edt;

	/**
	 * outputImage and imageUri are the file and file Uri that the camera and the crop write into;
	 * startCropView reassigns them for gallery picks.
	 */
	File outputImage;

	private Uri imageUri;

	private String imgId;

	public boolean isSetImg = false;

	/**
	 * num is the count of non-null image paths when check() last ran; the handler submits only
	 * when imgIds reaches this count.
	 */
	private int num;

	private List<LinearLayout> list = new ArrayList<LinearLayout>(5);

	private List<ImageView> imgList = new ArrayList<ImageView>(5);

	/**
	 * imgIds holds the upload ids in the order the uploads finish, not in slot order; check()
	 * clears it before each round.
	 */
	private List<String> imgIds = new ArrayList<String>(5);
	
	private String imagePath1,imagePath2,imagePath3,imagePath4,imagePath5;

	/**
	 * The Handler is bound to the looper of the thread that built the view, and each successful
	 * upload sends it message 0.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				LogUtil.debugLog(imgIds.size() + "   " + num);

				// For example, with num 2 and ids a and b, the loop builds the string ["a","b"]
				// and passes it to submit.
				if (imgIds.size() == num) {

					// Any message 0 still queued is dropped here, so if two uploads finish before
					// the first message is handled, the second message cannot submit a second
					// time.
					handler.removeMessages(0);

					StringBuffer sb = new StringBuffer();

					sb.append("[");

					for (int i = 0; i < imgIds.size(); i++) {

						sb.append("\"" + imgIds.get(i) + "\"");

						if (i != imgIds.size() - 1) {

							sb.append(",");
						}
					}

					sb.append("]");

					LogUtil.debugLog("" + sb.toString());

					submit(sb.toString());
				}

			}

		};
	};

	/**
	 * currentPath is a fresh path taken on each tap of the upload button. The camera writes into
	 * it, a gallery pick is copied into it, and case 13 may replace it with the crop result path.
	 */
	String currentPath;
	
	/**
	 * isShow stays true while an upload-error dialog is open, so that failures from parallel
	 * uploads show only one dialog.
	 */
	private boolean isShow = false;
	/**
	 * type is 1 after the camera is chosen, 2 after the gallery, and 0 before either;
	 * startCropView and case 13 branch on it.
	 */
	private int type = 0;

	public ZenriZaPwrdSubmitQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		initView();
	}

	public ZenriZaPwrdSubmitQuestionView(Context context) {
		super(context);
		this.context = (Activity) context;
		initView();
	}

	private void initView() {
		avatarOptions = AssistManager.getInstance().getOptions(context);
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_submit_question"),
				this, true);
		head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));

		head.setLeftVisibility(View.VISIBLE);
		head.setActivityRecordVisibility(View.VISIBLE);

		head.setRecordText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_submit"));
		head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_title"));

		// With no problemId, the form is validated first; then it is either submitted at once or
		// each image is uploaded, leaving the submit to the handler. With a problemId, the text is
		// sent as an answer.
		head.setClickActivityRecordListener(new SdkHeadTitleView.ClickActivityRecordListener() {

			@Override
			public void clickActivityRecord() {

				/**
				 * 问题不等于null，则提交答案
				 */
				if (problemId == null) {

					// check() has to run before any getImgUrl call, because it sets num and clears
					// imgIds, which the handler compares.
					if (check()) {

						// With no images, submit(null) sends the form without an "images" key.
						// Otherwise each non-null path starts a separate upload, and these may
						// finish in any order.
						if (imagePath1 == null && imagePath2 == null && imagePath3 == null && imagePath4 == null && imagePath5 == null) {

							submit(null);
						}
						
						if (imagePath1 != null) {

							getImgUrl(imagePath1);
						}

						if (imagePath2 != null) {

							getImgUrl(imagePath2);
						}

						if (imagePath3 != null) {

							getImgUrl(imagePath3);
						}

						if (imagePath4 != null) {

							getImgUrl(imagePath4);
						}

						if (imagePath5 != null) {

							getImgUrl(imagePath5);
						}

					}
				}

				else {

					if (TextUtils.isEmpty(edt.getText())) {

						tip(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_problemisnil") + "");

						return;
					}

					answer();

				}

			}
		});

		one = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "question_img_one"));
		two = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "question_img_two"));
		three = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "question_img_three"));
		four = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "question_img_four"));
		five = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "question_img_five"));

		imgList.add(one);
		imgList.add(two);
		imgList.add(three);
		imgList.add(four);
		imgList.add(five);

		bg1 = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bg1"));
		bg2 = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bg2"));
		bg3 = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bg3"));
		bg4 = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bg4"));
		bg5 = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bg5"));

		list.add(bg1);
		list.add(bg2);
		list.add(bg3);
		list.add(bg4);
		list.add(bg5);

		upload = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "upload_img"));
		tip = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "tip"));
		edt = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(context, "question_desc"));

		upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (problemId == null) {

					// The camera/gallery choice is not offered when all five paths are set, so
					// there can never be more than five images.
					if (imagePath1 != null && imagePath2 != null && imagePath3 != null && imagePath4 != null && imagePath5 != null) {

						tip(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_outofphotocount") + "");

						return;
					}

					// A new path is stored in the currentPath field because startPhoto, the
					// gallery copy and the crop all read it later.
					currentPath = LibIOUtil.getUploadCameraPath(context.getApplicationContext());

					LogUtil.debugLog("产生的路径 = " + currentPath);

					showImageClickDailog(currentPath, context);

				}

			}

		});

		// The scrolling movement method lets long text scroll inside the EditText.
		edt.setMovementMethod(ScrollingMovementMethod.getInstance());

		edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				LogUtil.debugLog(" hahah  " + edt.getText().length());

				// Every edit rewrites the tip, so the remaining-character count stays current.
				update();
			}
			
		});

		// Tapping a filled slot clears the image, hides the container so case 13 can reuse the
		// slot, and nulls the path so it is neither uploaded nor counted.
		bg1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				one.setImageResource(0);

				bg1.setVisibility(View.GONE);

				imagePath1 = null;
			}
		});

		bg2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				two.setImageResource(0);

				bg2.setVisibility(View.GONE);

				imagePath2 = null;
			}
		});

		bg3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				three.setImageResource(0);

				bg3.setVisibility(View.GONE);

				imagePath3 = null;
			}
		});

		bg4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				four.setImageResource(0);

				bg4.setVisibility(View.GONE);

				imagePath4 = null;
			}
		});

		bg5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				five.setImageResource(0);

				bg5.setVisibility(View.GONE);
				
				imagePath5 = null;
			}
		});

		// The tip string's placeholder A is replaced by 300 and B by 0, matching empty text and no
		// images.
		tip.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_tip").replace("A", "300").replace("B", "0"));

	}

	public boolean check() {

		// The count and the reset run before the text test, so num and imgIds are fresh even when
		// false is returned.
		num = 0;
		imgIds.clear();
		
		List<String> list = new ArrayList<String>();
		list.add(imagePath1);
		list.add(imagePath2);
		list.add(imagePath3);
		list.add(imagePath4);
		list.add(imagePath5);
		
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i) != null) {

				num++;
			}
		}

		// Empty text shows the warning and returns false, which stops the submit in the header
		// listener.
		if (TextUtils.isEmpty(edt.getText())) {

			tip(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_problemisnil") + "");

			return false;
		}

		return true;
	}

	/**
	 * 获取上传的图片id
	 * 
	 * @param path
	 */
	public void getImgUrl(String path) {

		LogUtil.debugLog("开始上传图片");
		EventBus.getDefault().post(new MessageReceiverEvent(15));

		// The upload sends a file part named "file" that points at the local path, together with
		// the gameId and type form fields.
		final Map<String, String> uploadFileMap = new HashMap<String, String>();
		uploadFileMap.put("file", path);

		UploadUtil uploadUtil = new UploadUtil(context);

		/** 设置请求参数 */
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("gameId", "" + RITAIPWRDPlatform.getInstance().getGameId(context));
		reqMap.put("type", "wholesale");

		uploadUtil.excute(ZenrizaPwrdSharePreferencUtil.getUpLoapPictrueUrl(context), reqMap, uploadFileMap,

				new UploadUtil.UploadListener() {

					@Override
					public void Success(String jsonStr) {
						LogUtil.debugLog("---大R上传图片成功 ----" + jsonStr);

						// The response is read as a string map. Code 0 with a non-empty imgId adds
						// the id and notifies the handler; an empty imgId adds nothing, so imgIds
						// stays below num.
						Map<String, String> dataMap = new Gson().fromJson(jsonStr, new TypeToken<Map<String, String>>() {
						}.getType());

						if (Integer.valueOf(dataMap.get("code")) == 0) {
							imgId = dataMap.get("imgId");

							LogUtil.debugLog("返回的id = " + imgId);

							if (imgId != null && imgId.length() > 0) {

								imgIds.add(imgId);

								handler.sendEmptyMessage(0);
							}
						} else {
							// A non-zero code takes the same path as a transport failure, with the
							// raw JSON passed in.
							Fail(jsonStr);
						}
					}

					@Override
					public void Fail(String failInfo) {
						LogUtil.debugLog("---大R上传图片失败 ----");
						EventBus.getDefault().post(new MessageReceiverEvent(14));
						// Locking on String.class around the isShow test-and-set lets only the
						// first of several failing uploads open the error dialog. OK clears the
						// flag so a later failure can show again.
						synchronized (String.class) {

							if (isShow) {

								return;
							}
							isShow = true;
						}
						AlertDialogUtil.showSingleAlert(context,
								"" + ZenriZaPwrdResourceUtil.getString(context, "customer_error"),
								new AlertDialogUtil.AlertListener() {

									@Override
									public void onClickOKButton() {
										isShow = false;
										EventBus.getDefault().post(new MessageReceiverEvent(14));
									}

									@Override
									public void onClickCancleButton() {
										EventBus.getDefault().post(new MessageReceiverEvent(14));
									}
								});
					}
				});

	}

	/**
	 * 提交问题
	 */
	public void submit(String array) {

		LogUtil.debugLog("开始提交问题");
		EventBus.getDefault().post(new MessageReceiverEvent(15));

		// Each value is built as "" + value, so a null field is sent as the text "null" instead of
		// being left out.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", "" + ZenrizaPwrdSharePreferencUtil.getAuUserId(context));
		map.put("phoneNum", "" + ZenriZaPwrdUserInfo.getIntantce().mobile);
		map.put("playerId", "" + ZenriZaPwrdUserInfo.getIntantce().playid);
		map.put("serverId", "" + ZenriZaPwrdUserInfo.getIntantce().serverId);
		map.put("roleId", "" + ZenriZaPwrdUserInfo.getIntantce().roleId);
		map.put("problem", "" + edt.getText().toString());
		map.put("gameId", "" + RITAIPWRDPlatform.getInstance().getGameId(context));

		// array is the handler's bracketed list, for example ["a","b"]; null means no images were
		// attached.
		if (array != null) {

			map.put("images", array);
		}

		WalletManager.getInstance().submitQuestion(context, map, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

			@Override
			public void result(Response response) {
				EventBus.getDefault().post(new MessageReceiverEvent(14));

				// Only code 200 counts as success here. On that alert, OK finishes the host
				// Activity, which closes the form.
				if (response != null && Integer.parseInt(response.getCode()) == 200) {

					AlertDialogUtil.showSingleAlert(context,
							"" + ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_tip_success"),
							new AlertDialogUtil.AlertListener() {

								@Override
								public void onClickOKButton() {

									context.finish();

									EventBus.getDefault().post(new MessageReceiverEvent(14));

								}

								@Override
								public void onClickCancleButton() {
									EventBus.getDefault().post(new MessageReceiverEvent(14));

								}
							});
				}

			}

			@Override
			public void failByDialog(Response response) {

				EventBus.getDefault().post(new MessageReceiverEvent(14));

			}
		});
	}

	/**
	 * 提交回答
	 */
	public void answer() {

		LogUtil.debugLog("开始提交问题");

		Map<String, String> map = new HashMap<String, String>();

		// The answer sends the problem id and the text with type "player"; images are not sent on
		// this path.
		map.put("playerProblemId", "" + problemId);
		map.put("questionAndAnswer", "" + edt.getText().toString());
		map.put("type", "player");

		WalletManager.getInstance().answer(context, map, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

			@Override
			public void result(Response response) {
				EventBus.getDefault().post(new MessageReceiverEvent(14));

				// Unlike submit, an answer accepts either code 200 or code 0 as success.
				if (response != null && (Integer.parseInt(response.getCode()) == 200 || Integer.parseInt(response.getCode()) == 0)) {

					AlertDialogUtil.showSingleAlert(context,
							"" + ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_tip_success"),
							new AlertDialogUtil.AlertListener() {

								@Override
								public void onClickOKButton() {

									// The flag is set on WalletManager.getInstance() before the
									// Activity finishes, so code reading haveAnsewr after this
									// screen sees that an answer was sent.
									WalletManager.getInstance().haveAnsewr = true;

									context.finish();

									EventBus.getDefault().post(new MessageReceiverEvent(14));

								}

								@Override
								public void onClickCancleButton() {
									EventBus.getDefault().post(new MessageReceiverEvent(14));

								}
							});
				}

			}

			@Override
			public void failByDialog(Response response) {

				EventBus.getDefault().post(new MessageReceiverEvent(14));

			}
		});
	}

	public void tip(String info) {
		// A one-button alert shows the message, and both listener callbacks post event 14.
		AlertDialogUtil.showSingleAlert(context, "" + info, new AlertDialogUtil.AlertListener() {

			@Override
			public void onClickOKButton() {

				EventBus.getDefault().post(new MessageReceiverEvent(14));

			}

			@Override
			public void onClickCancleButton() {
				EventBus.getDefault().post(new MessageReceiverEvent(14));

			}
		});
	}

	/* 问题提交情况 */
	public String problemId;

	/**
	 * 更新上传界面
	 * 
	 * @param hint
	 */
	public void updateHint(String hint) {

		// Hiding the upload button blocks new images, and it also makes update() use the shortened
		// tip from then on.
		upload.setVisibility(View.GONE);

		ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_tip").indexOf(",");

		LogUtil.debugLog("n");

		// Only the first eight characters of the tip are kept before A is replaced, so the
		// resource string must have at least eight characters or substring throws.
		tip.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_tip").substring(0, 8).replace("A", "300"));

		edt.setHint(hint);
	}

	/**
	 * 显示图片点击对话框
	 * 
	 * @param currentPath
	 */
	protected void showImageClickDailog(final String currentPath, final Activity context) {

		// The positive button opens the gallery (type 2) and the negative button opens the camera
		// (type 1). type is set before launching so the later crop knows which source it is
		// handling.
		new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(ZenriZaPwrdResourceUtil.getString(context, "customer_select_image"))
				.setPositiveButton(ZenriZaPwrdResourceUtil.getString(context, "customer_loca"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								type = 2;

								openGallery();
							}
						})
				.setNegativeButton(ZenriZaPwrdResourceUtil.getString(context, "customer_camera"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								type = 1;

								startPhoto();
							}
						}).create().show();
	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// 调用系统图库选取图片
		context.startActivityForResult(photoPickerIntent, 12);
	}

	private void startPhoto() {
		/*
		 * 系统调用相机所需，可不用管
		 */

		outputImage = new File(currentPath);

		try {

			// The file at currentPath is deleted and recreated, so the camera writes into a new
			// empty file.
			if (outputImage.exists()) {

				outputImage.delete();
			}

			outputImage.createNewFile();

		} catch (IOException e) {

		}

		// The file Uri is passed as EXTRA_OUTPUT so the photo is saved to that file; case 11
		// therefore reads imageUri rather than the result intent.
		imageUri = Uri.fromFile(outputImage);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照程序

		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 将拍照结果保存至imageUri中

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		context.startActivityForResult(intent, 11);

	}

	/**
	 * 句柄回调结果处理
	 * 
	 * @param requestCode
	 *            句柄
	 * @param resultCode
	 *            回调结果
	 * @param data
	 *            结果中数据
	 */
	public void result(int requestCode, int resultCode, final Intent data) {
		// Results other than RESULT_OK, such as a cancel, are ignored and leave every slot as it
		// was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// 拍照
			case 11:

				LogUtil.debugLog("QQQ");

				/*
				 * 拍照是将结果保存到指定路径下，故需要获得file与Uri 再将其进行裁剪
				 */
				LogUtil.debugLog("-----take_photo-------");

				/*
				 * 该语句表示通知相册进行更新，否则部分版本在相机中无论如何都无法在相册中查看图片
				 */
				Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

				// The media scanner is asked to index the new photo file before the crop starts on
				// the same imageUri.
				intentBc.setData(imageUri);

				context.sendBroadcast(intentBc);

				startCropView(imageUri);

				break;

			case 12:
				/*
				 * 选择相册后回调，是内容返回 需要从中获得图片的Uri，再进行裁剪。
				 */

				LogUtil.debugLog("AAA");

				if (data.getData() != null) {

					// selectedUri is kept in a field because startCropView uses it as the crop
					// input when type is not 1.
					selectedUri = data.getData();
				}

				LogUtil.debugLog("-----REQUEST_CODE_GALLERY-------");

				// The picked image is copied into the file at currentPath on a separate thread;
				// for type 2 the crop writes its output to that same file. startCropView is called
				// from this thread once the copy ends.
				Thread copyThread = new Thread() {

					@Override
					public void run() {
						try {
							InputStream inputStream = context.getContentResolver().openInputStream(data.getData());

                            //将图片写到本地
							FileOutputStream fileOutputStream = new FileOutputStream(currentPath);
							
							copyStream(inputStream, fileOutputStream);

							fileOutputStream.close();
							inputStream.close();
							
							startCropView(selectedUri);

						} catch (Exception e) {

							LogUtil.debugLog("Error while creating temp file");

						}

					}
				};
				
				copyThread.start();

				break;

			// 裁剪回调，根据最终结果显示
			case 13:

				LogUtil.debugLog("CCC");

				if (data != null) {

					// The "image-path" extra is only logged; the slot path comes from
					// data.getDataString().
					final String path = data.getStringExtra("image-path");

					try {

						LogUtil.debugLog(data.toString());

						LogUtil.debugLog(data.getDataString() + "   " + path);
						LogUtil.debugLog("两个路径   =   " + path + "     " + currentPath + "         " + selectedUri);

						if (data != null) {

							LogUtil.debugLog("裁剪的结果 = " + data.getDataString());

							if (data.getDataString() != null) {

								if(type!=1)
								
								    currentPath = data.getDataString().substring(7);

								// The image goes into the first hidden slot, and the break after
								// the switch fills only one slot per crop. If all five slots are
								// visible, nothing is stored.
								for (int i = 0; i < list.size(); i++) {

									if (list.get(i).getVisibility() == View.GONE) {

										isSetImg = true;
										// isSetImg is raised, and the cropped result is shown in
										// the slot's ImageView straight from its URI string.
										ImageLoader.getInstance().displayImage(data.getDataString(), imgList.get(i));

										list.get(i).setVisibility(View.VISIBLE);

										switch (i) {
										case 0:
											
											imagePath1 = currentPath;

											// update() runs after the path is set so that B counts
											// the new image.
											update();

											break;

										case 1:
											
											imagePath2 = currentPath;

											update();

											break;

										case 2:
											
										    imagePath3 = currentPath;
	
											update();

											break;

										case 3:
											
									        imagePath4 = currentPath;
	
											update();

											break;

										case 4:
											
									        imagePath5 = currentPath;
	
											update();

											break;

										default:
											
										break;

									}
										
										break;
									}

								}

							}
						}
					
					}

					catch (Exception e) {

					}
				}

				break;

			default:
				break;
			}
		}
	}

	Uri selectedUri;

	public void startCropView(Uri uri) {

		// The system crop action is used. Its input is a content Uri for the camera file when type
		// is 1, or the picked gallery Uri otherwise.
		Intent intent = new Intent("com.android.camera.action.CROP"); // 裁剪
		
		if(type==1){
			
		    intent.setDataAndType(AssistManager.getImageContentUri(context, outputImage), "image/*");
		    
		}else{
			
			intent.setDataAndType(selectedUri, "image/*");
			
		}

		// The crop box is fixed at 1:1 and the output is scaled to 270 by 180. With return-data
		// false, the result is written to EXTRA_OUTPUT instead of being returned as a bitmap in
		// the intent.
		intent.putExtra("crop", "true");// 图片是可以滚动，可以放大裁减框
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 270);
		intent.putExtra("outputY", 180);

		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		
		// A camera crop overwrites the photo file itself. A gallery crop writes into the
		// currentPath file that case 12 copied into, and imageUri is reassigned to it.
		if(type == 1){
			
			/* 保存路径 */
			imageUri = Uri.fromFile(outputImage);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			
		}else{
			
			outputImage = new File(currentPath);
			imageUri = Uri.fromFile(outputImage);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		
		}

		// The crop output format is passed as the name of Bitmap.CompressFormat.PNG.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

		intent.putExtra("noFaceDetection", true);

		// Request code 13 brings the crop result back to case 13 of result().
		context.startActivityForResult(intent, 13);

	}

	/**
	 * The stream is copied in 1024-byte chunks until read returns -1. Neither stream is closed
	 * here, so the caller must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * update counts the non-null image paths and rewrites the tip with the remaining characters
	 * and the image count.
	 */
	public void update(){
		
		int imageCount = 0;
		
		if(imagePath1 != null){
			
			imageCount ++;
		}
		
		if(imagePath2 != null){
			
			imageCount ++;
		}
		
		if(imagePath3 != null){
			
			imageCount ++;
		}
		
		if(imagePath4 != null){
			
			imageCount ++;
		}
		
		if(imagePath5 != null){
			
			imageCount ++;
		}
		
		if(upload.getVisibility() == View.GONE){
			

			// With the upload button hidden, only the first eight characters are used and A
			// becomes the remaining count; for example, 50 typed characters give 250.
			tip.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_tip").substring(0, 8).replace("A", (300-edt.getText().length())+""));

		}else{
			
			// With the upload button shown, 120 typed characters and two images turn A into 180
			// and B into 2.
			tip.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customuploadinfo_tip").replace("A", (300-edt.getText().length())+"").replace("B", imageCount+""));
		}

	}
	
}
