/*
 * Acts as the game's Android activity and the bridge between Unity scripts, a login and payment
 * SDK reached through OneSDKManagerAPI, and a second platform used for permissions, picture
 * sharing and analytics events. onCreate stores the instance in the static current field before
 * initSdk registers init, login and logout callbacks, which then write the user id and token into
 * that instance. Many public methods hop to the UI thread with runOnUiThread before calling the
 * SDKs, and results go back to Unity through UnityPlayer.UnitySendMessage to the object named
 * "Client". Local notifications use AlarmManager with up to three numbered broadcast actions.
 * SubmitUserInfoOnLoginGame must run before PaymentSDKPay, because payment parses the zone id it
 * stores.
 */
package com.jalrevo.sdyxz.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IExitCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IInitCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ILoginCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ILogoutCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IPayCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.unity3d.player.UnityPlayer;
import com.tortatix.SDMobile.PushService;
import com.tortatix.SDMobile.ScreenShotListenManager;
import com.tortatix.SDMobile.UnzipHelper;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import tw.com.solnerex.sd.UnityPlayerActivity;

/**
 * Inherits mUnityPlayer and the Unity lifecycle from UnityPlayerActivity; the SDK lifecycle calls
 * in onStop, onDestroy and onActivityResult run after the super call.
 */
public class SDMobile extends UnityPlayerActivity{
	
	/**
	 * Holds this activity so inner classes can reach it; it is the same object as current once
	 * onCreate has run.
	 */
	private Activity mContext = this;
	/**
	 * Passed with COMMON_APPKEY to onesdkInit in initSdk.
	 */
	private static final int COMMON_APPID = 0;
	private static final String COMMON_APPKEY = "YOUR_APP_KEY";
	
	private static final String TAG = SDMobile.class.getName();
	
	/**
	 * Set in onCreate; SDK callbacks and several methods read the user fields and pass the context
	 * through it, so it must be set before initSdk runs.
	 */
	public static SDMobile current = null;
	/**
	 * Set by the login callback to the SDK user id and cleared to empty on logout; the login
	 * callback treats empty as nobody logged in.
	 */
	public String mUserIdentity = "";
	public String mAccountToken = "";

	ScreenShotListenManager mScreenShotManager = null;
	
    AlarmManager mAlarms;
    PendingIntent mAlarmIntent;
    /**
     * Counts notifications scheduled in this session; it supplies the action suffix and caps
     * StartNotification at three, matching the three actions CancelNotification clears.
     */
    private int mNotificationCount;
	PushService.MyBinder mBinder;
	
	/**
	 * Zone id text saved by SubmitUserInfoOnLoginGame and parsed as the server id in
	 * PaymentSDKPay.
	 */
	String mzoneID = null;
	int mFrameCount = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate and initSdk so the callbacks registered there can use
    	// current.
    	current = this;
        super.onCreate(savedInstanceState);
        mUnityPlayer.setKeepScreenOn(true);
        initSdk();
        // The counter restarts at zero and, when the launch mode check passes, all three alarm
        // slots are cleared, so alarms left from a previous run are dropped on each create.
        mNotificationCount = 0;
        CancelNotification();
    }
    
    /**
     * Shared by ShowAlert and its button listeners; the listeners read mCallbackfunc when clicked,
     * not when built, so they use whatever the last ShowAlert call stored.
     */
    AlertDialog mAlertDialog1 = null;
    String mTitle = null;
    String mDesc = null;
    String mCallbackfunc = null;
    
    /**
     * Opens strUrl with any activity that handles ACTION_VIEW; if none resolves, it retries with a
     * market link for this package, and if that also fails it shows a toast with empty text.
     */
    public void LinkAndroidStore(String strUrl){
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUrl));
        if (intent.resolveActivity(getPackageManager()) != null) {  
            startActivity(intent);  
        }else  
        {  
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));  
            if (intent.resolveActivity(getPackageManager()) != null) {  
                startActivity(intent);  
            } else {  
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();  
            }  
        }
    }
    
    /**
     * Builds a token of three dot-separated parts: the fixed channel iwag, the UUID string from
     * getMacAddress, and a final 2.
     */
    public String GetPlatformArg(){
		String pChannel="iwag";
		String pDeiveid = getMacAddress();
		String pToken=pChannel+"."+pDeiveid+".2";
		return pToken;
	}
    /**
     * Returns the stored user id without its first two characters, but only when it contains an
     * underscore, so "x_123" gives "123"; without an underscore, including before login, the
     * result is empty.
     */
    public String GetUserIdentity() {
    	String ret = "";
		if(current.mUserIdentity.contains("_")){
			ret = current.mUserIdentity.substring(2);
		}
		return ret;
    }
    
    public String GetAccountToken() {
    	return current.mAccountToken;
    }

    /**
     * Works only in singleTask mode and while fewer than three notifications were scheduled, so a
     * fourth call in a session does nothing. The string array sent as the data extra holds the app
     * label twice, then pContent; triggerTimeInMs is wall-clock time for RTC_WAKEUP.
     */
    public void StartNotification(String pContent,long triggerTimeInMs,int isRepeatDay) {
        if(CheckSingleTaskConfig()&&mNotificationCount<3)
        {
            String pAppName = getPackageName();
            String applicationName= getApplicationName(mContext,pAppName);
            String[] msgInfo = new String[]{
                applicationName,
                applicationName,
                pContent
            };

            // Action names end in 0, 1 or 2, so each slot has its own PendingIntent; reusing one
            // action with FLAG_UPDATE_CURRENT would overwrite the earlier alarm's extras and
            // replace it.
            String actionDef = "com.tortatix.SDMobile.AlarmReceiver" + mNotificationCount;
            
            CreatNotify(msgInfo,triggerTimeInMs,actionDef,isRepeatDay);
            
			++mNotificationCount;
        }
    }
    
    /**
     * Rebuilds an Intent for each of the three numbered actions and cancels its alarm; nothing
     * happens unless the launch mode is singleTask.
     */
    public void CancelNotification() {
        if(CheckSingleTaskConfig())
        {
            for (int i=0;i<3;++i) {
                AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                String actionDef = "com.tortatix.SDMobile.AlarmReceiver" + i;
                Intent intentToFire = new Intent(actionDef);
                // The same action and request code 0 as in CreatNotify give a matching
                // PendingIntent, which is what lets am.cancel find the alarm; a null result stops
                // the loop and leaves later slots alone.
                PendingIntent pIntent =PendingIntent.getBroadcast(this, 0,intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
                if (pIntent == null) {
                    return;
                }

                am.cancel(pIntent);
                Log.i(TAG, "CancelNotification at action : " + actionDef);
            }
        }
    }

    /**
     * Resolves this activity through the PackageManager and reads launchMode from its manifest
     * entry; the result is false when nothing resolves.
     */
    private Boolean CheckSingleTaskConfig()
    {
        Boolean b = false;
        PackageManager pkgMgt = getPackageManager();
        Intent it = new Intent(this, SDMobile.class);
        List<ResolveInfo> ra = pkgMgt.queryIntentActivities(it, 0);
        if(ra.size() > 0)
        {
            ResolveInfo rInfo = ra.get(0);
            Log.i(TAG, "android:launchMode=" + rInfo.activityInfo.launchMode);
            // Notifications are scheduled and cancelled only when the activity is declared
            // singleTask; otherwise both calls do nothing.
            b=rInfo.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        }
        return b;
    }
    
    /**
     * Wraps pAction and msgInfo in a broadcast PendingIntent and registers it with AlarmManager; a
     * nonzero isRepeatDay repeats it every INTERVAL_DAY from triggerTimeInMs, zero makes it fire
     * once.
     */
    private void CreatNotify(String[] msgInfo,long triggerTimeInMs,String pAction,int isRepeatDay) {   
        Log.i(TAG, "CreatNotify at action : " + pAction);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentToFire = new Intent(pAction); 
        intentToFire.putExtra("data", msgInfo);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);

        Boolean bRepeatDay = isRepeatDay!=0;
        if(bRepeatDay)
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimeInMs, AlarmManager.INTERVAL_DAY, pIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, triggerTimeInMs, pIntent);
    }
    
    /**
     * Reads the label from the package's ApplicationInfo; it returns null when the package is not
     * found, so the notification text would then be null.
     */
    private String getApplicationName(Context context,String packageName) {    
        PackageManager packageManager = context.getPackageManager();    
        String applicationName = null;    
        try {    
            applicationName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();    
        } catch (PackageManager.NameNotFoundException e) {    
            e.printStackTrace();    
        }    
        return applicationName;    
    }
    
    /**
     * Sets up the SDK, the screenshot listener and the storage permission request, then registers
     * the init, login and logout callbacks; it relies on current, which onCreate sets first.
     */
    private void initSdk(){
    	OneSDKManagerAPI.INSTANCE.initOneSDKAPI(current);
    	OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSetDebug(false);
    	
    	// The listener is started on login and stopped on logout or exit; its onShot handler does
    	// nothing with the image path.
    	mScreenShotManager = ScreenShotListenManager.newInstance(this);
    	mScreenShotManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                    }
        
                }
            );
    	
    	//权限申请回调  
        RITAIPWRDPlatform.getInstance().initSinglePermission(current, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "申請儲存權限是為了放置遊戲更新資源，如果拒絕遊戲將無法運行。",
                "您拒絕了儲存權限，遊戲將無法運行，是否重新申請權限？",
                "請您至設定頁面應用程式權限，開啟射鵰英雄傳3D儲存資料權限後，方能進入遊戲。",
        		
            new ZenriZaPwrdCallBack.ZenriZaPwrdSinglePermissionCallBack() {
            @Override
            public void success() {
            }
        
            @Override
            public void fail(boolean isNeverAskPermission) {
            	Intent intent= new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
	    
	    Log.d(TAG, "Persmiision Got");
	    // Init results are only logged; login stores the identity and token, and logout clears
	    // them.
	    OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(COMMON_APPID, COMMON_APPKEY,
                new IInitCallback() {
                    @Override
                    public void onInitSucceed() {
                    	Log.d(TAG, "initSucceed");
                    }
                    @Override
                    public void onInitFailed(String msg) {
                    	Log.d(TAG, "initFailed"+msg);
                    }
                }, new ILoginCallback() {
                    @Override
                    public void onLoginSucceed(String userId, String token) {
                    	Log.d(TAG, "onLoginSucceed"+userId);
                    	// A different, nonempty stored id means another account was logged in, so
                    	// Unity first gets CallBack_LogoutSucceeded; the first login after start,
                    	// with the id still empty, sends nothing.
                    	if(!userId.equals(current.mUserIdentity))
                    	{
							if(!current.mUserIdentity.equals(""))
							{
								UnityPlayer.UnitySendMessage("Client", "CallBack_LogoutSucceeded", "");
							}
                    	}
                        current.mUserIdentity = userId;
                        current.mAccountToken = token;
                        if(mScreenShotManager!=null){
                        	mScreenShotManager.startListen();
                        }
            
                        // The advertising id is read on a worker thread, since
                        // getAdvertisingIdInfo may not run on the main thread; the id is only
                        // logged.
                        new Thread(new Runnable() {
                    			@Override
                    			public void run() {
                    				try {
                    					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(current);
                    					String pid =adInfo.getId();
                        					Log.d(TAG, "adInfo.getId:"+pid);
                    				}catch (ClassCastException e) {
                        					Log.e(TAG, "adInfo.getId",e);
                    				}
                    				catch (Exception e) {
                    					Log.e(TAG, "adInfo.getId",e);
                    				}
                    			}
                    	}).start();
                    }
                    @Override
                    public void onLoginFailed(String msg) {
                    	Log.d(TAG, "onLoginFailed"+msg);
                    }
                    @Override
                    public void onLoginCancelled() {
                    	Log.d(TAG, "onLoginCancelled");
                    }
                }, new ILogoutCallback() {
                    @Override
                    public void onLogoutSucceed() {
                    	Log.d(TAG, "logout succeed");
                    	// Unity is told before the fields are cleared, and screenshot listening
                    	// stops until the next login.
                    	UnityPlayer.UnitySendMessage("Client", "CallBack_LogoutSucceeded", "");
                    	current.mUserIdentity = "";
                        current.mAccountToken = "";
                        if(mScreenShotManager!=null){
                        	mScreenShotManager.stopListen();
                        }
                    }
                    @Override
                    public void onLogoutFailed(String msg) {
                    	Log.d(TAG, "logout failed");
                    }
                });
    }
    
    /**
     * Shows a progress dialog that a touch outside cannot close on the UI thread, unpacks Data.zip
     * into persistentDataPath on a separate thread, then closes the dialog.
     */
    protected void Unzip(final String persistentDataPath) {
    	 runOnUiThread(new Runnable() {
             @Override
             public void run() {
            	 final ProgressDialog dialog = new ProgressDialog(SDMobile.this);
                 dialog.setTitle("解压文件");
                 dialog.setMessage("解压文件,此过程不会产生流量");
                 dialog.setCanceledOnTouchOutside(false);
                 dialog.show();
                 // 耗时操作
                 new Thread() {
                     @Override
                     public void run() {
                    	 try {
        					 UnzipHelper.unZip(SDMobile.this, "Data.zip", persistentDataPath);
        				} catch (IOException e) {
        					e.printStackTrace();
        					dialog.cancel();
        					return;
        				}
                         dialog.cancel();
                         // OnAssetsReady is sent only when unpacking finished without an IOException.
                         UnityPlayer.UnitySendMessage("Client", "OnAssetsReady", "");
                     };
                 }.start();
                 
             }
         });
    	
    }
    
    public void ToolBarHide() {
    }

    public void ToolBarShow() {
    	
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to the platform that made the storage request before the default
        // handling runs.
        RITAIPWRDPlatform.getInstance().onRequestPermissionsResult(current, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    
    /**
     * Decodes the image at path on the UI thread and shares it through the platform only when
     * decoding works; a missing file or an OutOfMemoryError leaves bitmap null, and nothing is
     * shared.
     */
    public void ShareToLine(final String path){
    	runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
 					Bitmap bitmap = null;
    					try {
						bitmap = BitmapFactory.decodeFile(path);
    					} catch (OutOfMemoryError e) {
    					}

    					if (bitmap != null) {
    						RITAIPWRDPlatform.getInstance().lineSharePictrue(current, bitmap);
							return;
						}
    				
    			}
		});
    }
    
    public void ShareToFacebook(final String path){
    	runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
 					Bitmap bitmap = null;
    					try {
						bitmap = BitmapFactory.decodeFile(path);
    					} catch (OutOfMemoryError e) {
    					}
    			}
		});
    }
    
    /**
     * Login runs on the UI thread; its outcome arrives in the login callback registered in
     * initSdk.
     */
    public void OnLogin(){
    	// Landscape is applied again before the login screen appears.
    	super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
            }
        });
    }

	/**
	 * Maps the game's product id to a store product id, then places the order on the UI thread
	 * with price, order number and product name. pProductID must parse as an int, and the server
	 * id comes from mzoneID.
	 */
	public void PaymentSDKPay(final int price,final String orderNumber,final String pProductName,final String pGameServerID,final String pExtInfo,final String pRoleInfo,final String pProductID,final String pProductOrignalPrice, final String pProductCount){
		runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	String pID=null;
	            	int iProductID = Integer.parseInt(pProductID);
	            	String pCount=pProductCount;
	            	// Each paired case sends two game ids to one store product, so 3000 and
	            	// 5003000 both buy "tw.com.solnerex.sd.rd60". A new id needs its own case here
	            	// or it falls to default.
	            	switch (iProductID){
	            	case 3000:
	            	case 5003000:
	            		{
	            			pID = "tw.com.solnerex.sd.rd60";
	            		}
	            		break;
	            	case 15000:
	            	case 5015000:
	            		{
	            			pID = "tw.com.solnerex.sd.rd300";
	            		}
	            		break;
	            	case 49000:
	            	case 5049000:
	            		{
	            			pID = "tw.com.solnerex.sd.rd980";
	            		}
	            		break;
	            	case 99000:
	            	case 5099000:
	            		{
	            			pID = "tw.com.solnerex.sd.rd1980";
	            		}
	            		break;
	            	case 179000:
	            	case 5179000:
	            		{
	            			pID = "tw.com.solnerex.sd.rd3580";
	            		}
	            		break;
	            	case 299000:
	            	case 5299000:
	            		{
	            			pID = "tw.com.solnerex.sd.rd5980";
	            		}
	            		break;
	            	// The vp2 and vp3 products each have a single game id rather than a pair.
	            	case 1015000:
	            		{
	            			pID = "tw.com.solnerex.sd.vp2";
	            		}
	            		break;
	            	case 2033000:
	            		{
	            			pID = "tw.com.solnerex.sd.vp3";
	            		}
	            		break;
	            	case 3003000:
	            	case 6003000:
	            		{
	            			pID = "tw.com.solnerex.sd.vp1";
	            		}
	            		break;
	            	default:
	            		// Ids from 4000000 to 4999999 map to "vp" plus the offset, so 4000012
	            		// becomes "tw.com.solnerex.sd.vp12". Ids from 7000000 to 7999999 map to
	            		// "sdvp" plus the offset in the same way.
	            		if(iProductID>=4000000&&iProductID<5000000)
	            		{
	            			// pCount becomes the same offset, so 4000012 gives a count of 12.
	            			pCount = "" +(iProductID%4000000);
	            			pID = "tw.com.solnerex.sd.vp"+(iProductID%4000000);
	            		}
	            		else if(iProductID>=7000000&&iProductID<8000000)
	            		{
	            			// pCount is the offset plus 1000, so 7000005 gives a count of 1005 and
	            			// the product sdvp5.
	            			pCount = "" +(iProductID%7000000+1000);
	            			pID = "tw.com.solnerex.sd.sdvp"+(iProductID%7000000);
	            		}
	            		else if(iProductID>=8000000&&iProductID<9000000)
	            		{
	            			// pCount is the offset plus 2000, so 8000003 gives a count of 2003.
	            			pCount = "" +(iProductID%8000000+2000);
	            			// This range builds the product id from price rather than from the id,
	            			// so price 9900 gives "tw.com.solnerex.sd.czvp99". Any id matching no
	            			// case or range leaves pID null.
	            			pID = "tw.com.solnerex.sd.czvp"+(price/100);
	            		}
	            		break;
	            				
	            	}
	            	
	            	// Description and ext are fixed at "-1"; mzoneID must be set by
	            	// SubmitUserInfoOnLoginGame before a purchase, because Integer.parseInt throws
	            	// NumberFormatException on null.
	            	OneSDKOrderParams orderParams = new OneSDKOrderParams();  
            		orderParams.setOrderNum(orderNumber);
            		orderParams.setPrice(price); 
            		orderParams.setProductId(pID);  
            		orderParams.setServerId(Integer.parseInt(mzoneID));
            		orderParams.setProductName(pProductName);
            		orderParams.setProductDesc("-1");
            		orderParams.setExt("-1");
            		
            		// Pay outcomes are only logged and a cancel is silent; nothing is sent back to
            		// Unity from here.
            		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkPay(orderParams, new IPayCallback() {
                        @Override
                        public void onPaySucceed(String commonOrderId) {
                        	Log.i(TAG, "pay Success");
                        }
                        @Override
                        public void onPayFailed(String commonOrderId, String msg) {
                        	Log.i(TAG, "onPayFailed"+msg);
                        }
                        @Override
                        public void onPayCancelled(String commonOrderId) {
                        }
                        @Override
                        public void onPayUnkown(String commonOrderId, String msg) {
                        	Log.i(TAG, "onPayUnkown"+msg);
                        }
                    });

	            	
	            }
	        });
		}
	
	/**
	 * Reports a newly created role to the SDK on the UI thread; zoneID must parse as an int.
	 */
	public void SubmitUserInfoOnCreatRole(final String roleID,final String roleName,final String roleLv,final String zoneID,final String zoneName,final String partyName,final String accountBalance,final String vipLv){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	OneSDKUserInfo newUser = new OneSDKUserInfo();
				newUser.setRoleId(roleID);
				newUser.setRoleName(roleName);
				newUser.setZoneId(Integer.parseInt(zoneID));
				newUser.setZoneName(zoneName);
				newUser.setLv(roleLv);
				newUser.setVip(vipLv);
            	
            	OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSubmitCreateRoleUserinfo(newUser, new ICompleteCallback() {
					@Override
					public void onComplete() {
				}
			});
            }
        });
	}
	
	public void SubmitUserInfoOnLoginGame(final String roleID,final String roleName,final String roleLv,final String zoneID,final String zoneName,final String partyName,final String accountBalance,final String vipLv){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Stores the zone id for later payments before reporting that the role entered the
            	// server.
            	mzoneID = zoneID;
               OneSDKUserInfo userInfo = new OneSDKUserInfo();
				userInfo.setRoleId(roleID);
				userInfo.setRoleName(roleName);
				userInfo.setZoneId(Integer.parseInt(zoneID));
				userInfo.setZoneName(zoneName);
				userInfo.setLv(roleLv);
				userInfo.setVip(vipLv);
				
            	OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSubmitEnterServerUserinfo(userInfo,new ICompleteCallback(){
            		@Override
					public void onComplete() {
				}

            	});
            	
            }
        });
	}
	
	
	/**
	 * Sends a platform event only at levels 4, 7, 20, 30 and 40; the name pads the level to two
	 * digits, so level 4 becomes Level04 and level 20 Level20, and that name is also the single
	 * key in the extra map.
	 */
	public void SubmitUserInfoOnRoleLvChange(final String roleID,final String roleName,final String roleLv,final String zoneID,final String zoneName,final String partyName,final String accountBalance,final String vipLv){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(roleLv.equals("4")||roleLv.equals("7")||roleLv.equals("20")||roleLv.equals("30")||roleLv.equals("40"))
            	{
            		String levelID=String.format("Level%02d",Integer.parseInt(roleLv));
            		java.util.HashMap<String,Object>  extend = new java.util.HashMap<String,Object>();
                    extend.put(levelID,"1");
		    		RITAIPWRDPlatform.getInstance().event(current, levelID,extend);
            	}
            }
        });
	}	

	
	public void SubmitUserInfoOnYuanbaoChange(final String valueDelta){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
	}	

    /**
     * Maps three event names to platform events, each sent with a one-entry map whose key is the
     * event name and value "1"; any other name is ignored.
     */
    public void SendEvent(final String eventName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(eventName.equals("EVENT_CREATE_ROLE")){
					java.util.HashMap<String,Object>  extend = new java.util.HashMap<String,Object>();
                    extend.put("Create_role","1");
		    		RITAIPWRDPlatform.getInstance().event(current, "Create_role", extend);
            	}
	    		else if(eventName.equals("EVENT_GETGIFT2")){
					
					java.util.HashMap<String,Object>  extend = new java.util.HashMap<String,Object>();
                    extend.put("getgift2","1");
		    		RITAIPWRDPlatform.getInstance().event(current, "getgift2", extend);
            	}
            	else if(eventName.equals("EVENT_GETGIFT7")){
            		
            		java.util.HashMap<String,Object>  extend = new java.util.HashMap<String,Object>();
                    extend.put("getgift7","1");
		    		RITAIPWRDPlatform.getInstance().event(current, "getgift7", extend);
            	}
            	
            }
        });
    }
    
    @Override 
	protected void onStart() { 
		super.onStart(); 
	} 
 
	@Override 
	protected void onPause() { 
		super.onPause(); 
	} 
 
	@Override 
	protected void onResume() {
		// Landscape is requested before super.onResume on every resume, and the SDK is notified
		// afterwards.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		super.onResume(); 
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new ICompleteCallback() {
					@Override
					public void onComplete() {
				}
		});
	} 
	 
	@Override 
	protected void onRestart() { 
		super.onRestart(); 
	} 
	 
	@Override 
	protected void onStop() { 
		super.onStop();
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new ICompleteCallback() {
					@Override
					public void onComplete() {
				}
		});
	} 
	 
	@Override 
	protected void onDestroy() { 
		super.onDestroy();
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new ICompleteCallback() {
					@Override
					public void onComplete() {
				}
		});
	}
	
	//Multiple Dex Files
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs right after super.attachBaseContext so classes in secondary dex
		// files can load before onCreate.
		MultiDex.install(this);
	}
    	
	//NONE = 0; WIFI = 1; 2G = 2; 3G = 3; 4G = 4;
	public int GetNetworkStatus() {
		// Wi-Fi is checked before the subtype. Mobile subtypes map to generations, so LTE gives 4,
		// HSPAP gives 3 and GPRS gives 2, while an UNKNOWN subtype counts as 2; no active network,
		// or a subtype not listed, returns 0.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			}

			switch (activeNetInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return 2;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return 2;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return 2;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return 3;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return 2;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return 3;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return 3;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return 2;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return 3;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return 3;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return 3;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return 2;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return 3;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return 4;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return 3;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return 3;
			}
		}
		return 0;
    }
	
	/**
	 * Stores title, message and callback name in fields, then builds the dialog on the UI thread;
	 * OK sends "1" and Cancel sends "0" to the named method on Client.
	 */
	public void ShowAlert(String title, String desc, String callbackfunc) {
		mTitle = title;
		mDesc = desc;
		mCallbackfunc = callbackfunc;

		mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               
				mAlertDialog1 = new AlertDialog.Builder(SDMobile.this)
	            .setTitle(mTitle)
	            .setMessage(mDesc)
	            .setPositiveButton("確定",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                            	UnityPlayer.UnitySendMessage("Client", mCallbackfunc, "1");
	                            }
	                        })
	            .setNegativeButton("取消",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                            	UnityPlayer.UnitySendMessage("Client", mCallbackfunc, "0");
	                            }
	                        })
	             .create();
					
				mAlertDialog1.show();
            }
        });
	}
	
	/**
	 * Builds and shows the exit confirmation on the calling thread; OnKeyDownEsc reaches it
	 * through the SDK's onRelease callback. Confirming stops screenshot listening, opens the home
	 * screen and kills the process.
	 */
	public void ShowExitTips(){
	    mAlertDialog1 = new AlertDialog.Builder(SDMobile.this)
        .setTitle("退出遊戲")
        .setMessage("確定退出遊戲？")
        .setPositiveButton("確定", 
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                        if(mScreenShotManager!=null){
                        	mScreenShotManager.stopListen();
                    	}
						Intent intent= new Intent(Intent.ACTION_MAIN);
	                    intent.addCategory(Intent.CATEGORY_HOME);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(intent);
	                    android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					mAlertDialog1.dismiss();
				}
			}).create();
			
		mAlertDialog1.show();
				
	}
	
	/**
	 * Hands the back key to the SDK on the UI thread; onGameHasExitView releases the SDK and then
	 * calls ShowExitTips, while onChannelHasExitView just finishes the activity.
	 */
	public void OnKeyDownEsc(){
		mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK), new IExitCallback(){
                  @Override
				public void onGameHasExitView() {
                      OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new ICompleteCallback() {
                          @Override
                          public void onComplete() {
							ShowExitTips();
                          }
					});
                   }

                  //渠道退出提示框自己已经展示完毕，游戏可在此方法中退出
                  @Override
				public void onChannelHasExitView() {
					finish();
                   }
                 });
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, data, new ICompleteCallback() {
					@Override
					public void onComplete() {
				}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * Builds a UUID whose high 64 bits are the hashCode of ANDROID_ID and whose low 64 bits are
	 * the hashCode of Build.SERIAL, each sign-extended from int, so the same device values give
	 * the same string on every run; the "" prefix turns a null ANDROID_ID into the text "null".
	 */
	public String getMacAddress(){
		String m_szLongID;
   		m_szLongID = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	   		UUID deviceUuid = new UUID(m_szLongID.hashCode(), Build.SERIAL.hashCode());

		return deviceUuid.toString();
	}
}
